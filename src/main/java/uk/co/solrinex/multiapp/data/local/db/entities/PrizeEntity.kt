/*
 * One prize tier of a result revision in one country.
 */
package uk.co.solrinex.multiapp.data.local.db.entities

import androidx.room.Entity

/**
 * REPLACE overwrites a prize only when result, revision, country and prize id all match.
 */
@Entity(primaryKeys = ["resultId", "revisionId", "countryId", "prizeId"])
data class PrizeEntity(
    val resultId: Long = 0,
    val revisionId: Long = 0,
    val countryId: Int = 0,
    val prizeId: Int = 0,
    val name: String = "",
    val amount: Double = 0.0,
    val currency: String = "",
    val winners: Double? = null,
    val totalWinners: Double? = null,
    val totalAmount: Double? = null,
    val isTotal: Boolean = false,
    val rollover: Boolean = false,
    val specificPrize: String? = null
)
