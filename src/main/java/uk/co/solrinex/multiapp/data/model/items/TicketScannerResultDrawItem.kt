package uk.co.solrinex.multiapp.data.model.items

/** One line of a scanned ticket in one draw. */
data class TicketScannerResultDrawItem(
    val name: String,
    val hasBalls: Boolean,
    val balls: List<BallItem>,
    val errorMessage: String,
    val errorCheckingLine: String?,
    val won: Boolean?
)
