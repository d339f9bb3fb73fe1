package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.lottery.Lottery

sealed class BallItem {
    abstract val value: Int
    abstract val ballId: Int
    abstract val lottery: Lottery

    /** A ball of a ticket being picked; name is its ball set's name. */
    data class UserTicket(
        override val value: Int,
        override val ballId: Int,
        override val lottery: Lottery,
        val name: String,
        var selected: Boolean = false,
        var disabled: Boolean = false
    ) : BallItem()

    /** A drawn ball checked against a ticket. */
    data class Match(
        val match: Boolean,
        val bonus: Boolean,
        override val value: Int,
        override val ballId: Int,
        override val lottery: Lottery
    ) : BallItem()

    data class Result(
        override val value: Int,
        override val ballId: Int,
        override val lottery: Lottery,
        val drawOrder: Int
    ) : BallItem()
}
