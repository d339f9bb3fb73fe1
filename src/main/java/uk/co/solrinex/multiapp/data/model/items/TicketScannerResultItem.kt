package uk.co.solrinex.multiapp.data.model.items

/** One draw of a scanned ticket. */
data class TicketScannerResultItem(
    val logo: Int,
    val drawNumber: String,
    val date: String,
    val draws: List<TicketScannerResultDrawItem>
)
