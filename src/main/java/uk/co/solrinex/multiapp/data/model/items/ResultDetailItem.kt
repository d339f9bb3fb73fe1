package uk.co.solrinex.multiapp.data.model.items

import java.util.Date
import uk.co.solrinex.multiapp.data.local.db.entities.JackpotEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.toResultDate

data class ResultDetailItem(
    val lottery: Lottery,
    val resultWithBalls: ResultWithBalls,
    val jackpot: JackpotEntity?,
    val localPrizes: ArrayList<PrizeItem>,
    val totalPrizes: ArrayList<PrizeItem>,
    val additionalInformation: ArrayList<AdditionalInformationItem>,
    val lastUpdated: Date?
) {
    val result get() = resultWithBalls.result

    val resultDate get() = toResultDate(result.resultDate, lottery.showTimeForResults)

    private val balls get() = resultWithBalls.balls.orEmpty().map { BallItem.Result(it.value, it.ballId, lottery, it.drawOrder) }

    /** Balls can be shown in drawn order when they carry one. */
    val ballsSortable get() = balls.any { it.drawOrder > 0 }

    /** Grouped by the lottery's ball sets in their order, ascending within a set. */
    fun ballsInSetOrder() = inSetOrder(balls.sortedBy { it.value })

    /** Grouped by the lottery's ball sets in their order, in drawn order within a set. */
    fun ballsInSetOrderSortedByDrawOrder() = inSetOrder(balls.sortedBy { it.drawOrder })

    private fun inSetOrder(sorted: List<BallItem.Result>) =
        sorted.sortedBy { ball -> lottery.ballSets.indexOfFirst { it.id == ball.ballId }.let { if (it < 0) Int.MAX_VALUE else it } }
}
