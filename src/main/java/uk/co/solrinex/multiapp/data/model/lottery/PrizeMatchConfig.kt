/*
 * Pairs counts of matched main and bonus balls with a prize id.
 */
package uk.co.solrinex.multiapp.data.model.lottery

data class PrizeMatchConfig(
    val matchedMain: Int,
    val matchedBonus: Int,
    val prizeId: Int,
    val specificPrize: String? = null
)
