/*
 * A prize for display: PrizeEntity's fields without its result, revision and country keys; only
 * totalWinners can change.
 */
package uk.co.solrinex.multiapp.data.model.items

data class PrizeItem(
    val id: Int,
    val name: String,
    val amount: Double,
    val currency: String,
    val winners: Double?,
    var totalWinners: Double?,
    val totalAmount: Double?,
    val isTotal: Boolean,
    val rollover: Boolean,
    val specificPrize: String?
)
