package uk.co.solrinex.multiapp.data.remote

/** The server's check of a scanned ticket: each draw on the ticket, each line of it in that draw. */
data class TicketCheckResponse(
    val lotteryId: Long = 0,
    val draws: List<Draw> = listOf()
) {
    data class Draw(val drawNumber: Int? = null, val resultDate: String = "", val lines: List<Line> = listOf())

    data class Line(
        val name: String = "",
        val ballsInt: List<BallInt>? = null,
        val ballsNonInt: List<BallNonInt>? = null,
        val message: String? = null,
        val won: Boolean? = null
    )

    data class BallInt(val match: Boolean? = null, val value: Int = 0, val id: Int = 0)

    data class BallNonInt(val value: String = "")
}
