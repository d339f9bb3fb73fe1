/*
 * One drawn ball; drawOrder in the key lets a ball id repeat within a result.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity

@Entity(primaryKeys = ["resultId", "ballId", "drawOrder"])
data class ResultBallEntity(
    val resultId: Long = 0,
    val ballId: Int = 0,
    val value: Int = 0,
    val drawOrder: Int = 0
)
