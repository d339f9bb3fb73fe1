package uk.co.solrinex.multiapp.util

import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.PrizeMatchConfig

/** The lottery's prize tier for the counts of matched main and special balls, or null. */
fun getPrizeMatchConfig(balls: List<BallItem.Match>, lottery: Lottery): PrizeMatchConfig? {
    val special = balls.count { it.match && it.ballId.isSpecialBallId(lottery) }
    val main = balls.count { it.match } - special
    return lottery.prizeMatchConfig.firstOrNull { it.matchedMain == main && it.matchedBonus == special }
}

/** As getPrizeMatchConfig, with the tier chosen by the ticket's multiplier in place of the special count. */
fun getFloridaMatchConfig(balls: List<BallItem.Match>, lottery: Lottery, multiplier: Int): PrizeMatchConfig? {
    val main = balls.count { it.match && !it.ballId.isSpecialBallId(lottery) }
    return lottery.prizeMatchConfig.firstOrNull { it.matchedMain == main && it.matchedBonus == multiplier }
}

fun getCorrespondingPrize(config: PrizeMatchConfig?, prizes: List<PrizeItem>): PrizeItem? =
    config?.let { prizes.firstOrNull { prize -> prize.id == it.prizeId } }

/** A tier's configured text, else the formatted amount. */
fun getPrizeDisplay(lotteryId: Long, prizeId: Int, amount: Double, currency: String, useDecimalPlaces: Boolean): String =
    LotteryList.getLotteries().firstOrNull { it.id == lotteryId }?.prizeMatchConfig
        ?.firstOrNull { it.prizeId == prizeId }?.specificPrize
        ?: formatPrize(amount, currency, useDecimalPlaces)
