/*
 * One jackpot amount with its currency for each result, revision and country; those three form the
 * key.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity

@Entity(primaryKeys = ["resultId", "revisionId", "countryId"])
data class JackpotEntity(
    val resultId: Long = 0,
    val revisionId: Long = 0,
    val countryId: Int = 0,
    val jackpot: Double = 0.0,
    val currency: String = ""
)
