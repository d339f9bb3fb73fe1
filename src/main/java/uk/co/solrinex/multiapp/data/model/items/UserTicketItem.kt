package uk.co.solrinex.multiapp.data.model.items

sealed class UserTicketItem {
    /** A ticket to check; days are Calendar day numbers. */
    data class Checker(
        val id: Long,
        val lotteryId: Long,
        val name: String?,
        val balls: List<BallItem.UserTicket>,
        val days: List<Int>
    ) : UserTicketItem()
}
