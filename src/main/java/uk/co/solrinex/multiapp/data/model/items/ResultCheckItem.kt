package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.lottery.Lottery

/** One stored draw checked against a ticket; prize is "" when nothing is won. */
data class ResultCheckItem(
    val lottery: Lottery,
    val date: String,
    val balls: List<BallItem.Match>,
    val prize: String,
    val raffleMatches: Int,
    val raffleName: String,
    val rafflesChecked: Int
)
