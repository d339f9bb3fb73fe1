/*
 * Fills one scanned-ticket block per draw item, building each line's views by hand inside the
 * block's scanLines container.
 */
package uk.co.solrinex.multiapp.ui.scanner.result

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_ticket_scanner_result.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.TicketScannerResultItem
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

/**
 * A block per draw of the scanned ticket: logo, draw number and date, then each line with its
 * balls (matches marked), its letters, or the server's message.
 */
class TicketScannerResultAdapter(private val results: List<TicketScannerResultItem>) :
    RecyclerView.Adapter<TicketScannerResultAdapter.DrawViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DrawViewHolder(parent.inflate(R.layout.item_ticket_scanner_result))

    override fun getItemCount() = results.size

    override fun onBindViewHolder(holder: DrawViewHolder, position: Int) = holder.bind(results[position])

    class DrawViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<TicketScannerResultItem> {

        override fun bind(model: TicketScannerResultItem) {
            val context = containerView.context
            containerView.scanLogo.setImageResource(model.logo)
            containerView.scanDrawNumber.text = context.getString(R.string.screens_scanner_drawNumber, model.drawNumber)
            containerView.scanDate.text = model.date
            // Holders are reused, so the previous draw's lines are removed before this draw's are
            // added; without this they would pile up.
            containerView.scanLines.removeAllViews()
            model.draws.forEach { line ->
                val won = if (line.won == true) context.getString(R.string.screens_scanner_won) else ""
                containerView.scanLines.addView(TextView(context).apply {
                    text = listOf(line.name, line.errorCheckingLine ?: line.errorMessage, won).filter { it.isNotEmpty() }.joinToString("  ")
                })
                // Only lines with balls get a second view: a horizontal list of the line's balls
                // in a ResultBallAdapter, placed under the line's text.
                if (line.hasBalls) containerView.scanLines.addView(RecyclerView(context).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = ResultBallAdapter(line.balls)
                })
            }
        }
    }
}
