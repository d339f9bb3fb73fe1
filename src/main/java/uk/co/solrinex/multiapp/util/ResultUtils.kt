package uk.co.solrinex.multiapp.util

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeEntity
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

fun List<PrizeEntity>.toPrizeItem(): List<PrizeItem> = map {
    PrizeItem(it.prizeId, it.name, it.amount, it.currency, it.winners, it.totalWinners, it.totalAmount,
        it.isTotal, it.rollover, it.specificPrize)
}

/** The currency before the grouped amount, e.g. "$1,000,000", or "$2.50" with decimals shown. */
fun formatPrize(amount: Double, currency: String, showDecimal: Boolean): String =
    currency + DecimalFormat(if (showDecimal) "#,##0.00" else "#,##0").format(amount)

/** An ISO date from the server ("2026-12-15T23:00:00") as shown to the user; "" when it doesn't parse. */
fun toResultDate(date: String, showTime: Boolean): String = try {
    val parsed = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date)!!
    SimpleDateFormat(if (showTime) "EEE d MMM yyyy HH:mm" else "EEE d MMM yyyy", Locale.getDefault()).format(parsed)
} catch (e: ParseException) {
    ""
}

fun Date.toLastUpdated(): String = SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault()).format(this)

/** One row of balls per ball set, in the order the balls come. */
fun getRowItems(balls: List<BallItem.Result>, lottery: Lottery): List<List<BallItem.Result>> =
    balls.groupBy { it.ballId }.values.toList()

fun List<BallItem.Result>.sortByAscending() = sortedBy { it.value }

fun List<BallItem.Result>.sortByDrawOrder() = sortedBy { it.drawOrder }

fun Int.ballColour(lottery: Lottery) = lottery.ballSets.firstOrNull { it.id == this }?.colour ?: lottery.resultBallColour

fun Int.strokeColour(lottery: Lottery) =
    lottery.ballSets.firstOrNull { it.id == this }?.getStrokeColour() ?: lottery.resultBallStrokeColour

fun Int.textColour(lottery: Lottery) = lottery.ballSets.firstOrNull { it.id == this }?.textColour ?: R.color.white

/** Every ball set but the lottery's first holds special balls. */
fun Int.isSpecialBallId(lottery: Lottery) = lottery.ballSets.drop(1).any { it.id == this }
