/*
 * A draw machine's id and name, fetched by id.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MachineEntity(
    @PrimaryKey val id: Int = 0,
    val name: String = ""
)
