/*
 * A raffle code drawn for a result revision; each code appears once per revision.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity

@Entity(primaryKeys = ["resultId", "revisionId", "code"])
data class ResultRaffleEntity(
    val resultId: Long = 0,
    val revisionId: Long = 0,
    val code: String = ""
)
