/*
 * Shows a lottery draw's prize breakdown in a RecyclerView, using one of two row layouts per item:
 * a prize-tier row or a totals row. The adapter owns the list it displays and a winners-column
 * width. update() stores that width, sends a DiffUtil result for the caller's old and new lists,
 * then replaces the backing list. Both view holders read the width when they are created, so a new
 * width only reaches holders inflated after the call. Every no-data cell goes through
 * getNoDataString, which also reveals the shared pendingValsView; nothing here hides it again.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import java.text.DecimalFormat

import kotlinx.android.extensions.LayoutContainer

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.formatPrize
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.makeVisible

/**
 * items is changed in place by update, and showDecimal is read at bind time, so changing it only
 * affects rows bound afterwards.
 */
class PrizeAdapter(
    private val items: ArrayList<PrizeItem>,
    private val lottery: Lottery,
    private val pendingValsView: TextView,
    var showDecimal: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays 0 until the first update call, so holders created before then get a zero-width winners
     * column.
     */
    private var winnersColWidth: Int = 0
    val NO_DATA_MARKER = "*"

    enum class ViewType {
        PRIZE,
        TOTAL
    }

    override fun getItemCount() = items.size

    /**
     * The enum ordinal serves as the RecyclerView view type, and onCreateViewHolder and
     * onBindViewHolder compare against the same ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return (if (items[position].isTotal) ViewType.TOTAL else ViewType.PRIZE).ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ViewType.TOTAL.ordinal) {
            TotalViewHolderProvider(parent.inflate(R.layout.item_prize_total, false))
        } else {
            PrizeViewHolderProvider(parent.inflate(R.layout.item_prize_detail, false))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch follows the holder's own view type rather than re-reading the item, so each
        // cast matches the class onCreateViewHolder built.
        if (holder.itemViewType == ViewType.TOTAL.ordinal) {
            (holder as TotalViewHolderProvider).bind(items[position])
        } else {
            (holder as PrizeViewHolderProvider).bind(items[position])
        }
    }


    /**
     * The diff is computed from the caller's oldItems, not from items, so oldItems must match what
     * is currently on screen for the notifications to line up with the rows.
     */
    fun update(oldItems: List<PrizeItem>, newItems: List<PrizeItem>, winnersColWidth: Int) {
        this.winnersColWidth = winnersColWidth
        DiffUtil.calculateDiff(
            PrizeDiffUtil(
                oldItems,
                newItems
            )
        ).dispatchUpdatesTo(this)
        // The list is refilled after dispatch, so rebinds that run on the next layout pass read
        // the new data.
        items.clear()
        items.addAll(newItems)
    }


    inner class PrizeViewHolderProvider(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<PrizeItem> {

        /**
         * Sizes the winners column from the adapter's width at inflation time, which keeps it
         * aligned across rows built after the same update.
         */
        init {
            val layout = containerView.findViewById<ConstraintLayout>(R.id.winners_view)
            val params = layout.layoutParams
            params.width = winnersColWidth
            layout.layoutParams = params
        }

        /**
         * For country 52 and prize ids 333..340 or 103..110, the dagger wins over any winners
         * value; null and negative both count as no data. For example, winners 1234.0 gives
         * "1,234".
         */
        fun getWinnersText(model: PrizeItem): String {

            return when {
                AppPreferences.selectedCountry.id == 52 && (model.id in 333..340 || model.id in 103..110) -> {
                    return "✝"
                }
                model.winners == null -> {
                    getNoDataString()
                }
                model.winners < 0 -> {
                    getNoDataString()
                }
                else -> {
                    formatWinners(model.winners)
                }
            }

        }

        @SuppressLint("SetTextI18n")
        override fun bind(model: PrizeItem) {
            containerView.findViewById<TextView>(R.id.prizeName).text = model.name
            Log.e("SHOWING ROW", model.toString())
            containerView.findViewById<TextView>(R.id.winners).text = getWinnersText(model)
            containerView.findViewById<TextView>(R.id.prize).text = getPrizeText(model)
            containerView.findViewById<TextView>(R.id.prizeFund).text =
                getTotalPrizeFundText(model)

            val totalWinners = model.totalWinners
            // Holders are recycled, so the panel is reset here; otherwise a previous row's visible
            // panel would carry over.
            containerView.findViewById<ConstraintLayout>(R.id.totalwinners_view).visibility =
                View.GONE
            if (model.rollover) {
                containerView.findViewById<TextView>(R.id.rolloverWinnersText).visibility =
                    View.VISIBLE
                containerView.findViewById<TextView>(R.id.rolloverTotalWinnersText).visibility =
                    View.VISIBLE
            } else {
                containerView.findViewById<TextView>(R.id.rolloverWinnersText).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.rolloverTotalWinnersText).visibility = View.GONE
            }
            if (totalWinners == null) {
                return
            }
            // A negative total falls back to the row's own winners. For example, totalWinners -1.0
            // with winners 12.0 shows "12", and with winners -1.0 it shows the marker.
            if (totalWinners < 0.0) {
                if (model.winners == null) {
                    return
                }
                if (model.winners < 0.0) {
                    containerView.findViewById<TextView>(R.id.totalWinnersDetail).text =
                        getNoDataString()
                } else {
                    containerView.findViewById<TextView>(R.id.totalWinnersDetail).text =
                        formatWinners(model.winners)
                }
            } else {
                containerView.findViewById<TextView>(R.id.totalWinnersDetail).text =
                    formatWinners(totalWinners)
            }
            containerView.findViewById<ConstraintLayout>(R.id.totalwinners_view).visibility =
                View.VISIBLE
            // When the totals panel shows, only rolloverWinnersText is hidden;
            // rolloverTotalWinnersText keeps what the rollover check set.
            containerView.findViewById<TextView>(R.id.rolloverWinnersText).visibility = View.GONE
        }

        /**
         * Branch order matters: prize id 51 with a zero total shows "-" before the country check
         * runs, and null or negative totals show the marker.
         */
        private fun getTotalPrizeFundText(model: PrizeItem) = when {
            model.id == 51 && model.totalAmount == 0.0 -> "-"
            AppPreferences.selectedCountry.id == 52
                    && (model.id in 333..340 || model.id in 103..110) -> {
                "✝"
            }
            model.totalAmount == null -> getNoDataString()
            model.totalAmount < 0 -> getNoDataString()
            else -> formatPrize(model.totalAmount, model.currency, showDecimal)
        }

        /**
         * A specificPrize from the matching lottery's prize config takes priority, but only when
         * exactly one config matches this prize id, because singleOrNull gives null for none or
         * several. After that come the hard-coded text rows, then negative amounts, then the
         * asterisk rule.
         */
        private fun getPrizeText(model: PrizeItem): String {
            val listLottery = LotteryList.getLotteries().firstOrNull { it.id == lottery.id }
            listLottery?.let {
                val prizeConfigs = it.prizeMatchConfig.filter { it.prizeId == model.id }
                val textConfig = prizeConfigs.singleOrNull()
                textConfig?.specificPrize?.let {
                    return it
                }
            }
            return when {
                lottery.id == 93L && model.id == 4 -> {
                    // This returns the marker itself rather than calling getNoDataString, so this
                    // row never reveals pendingValsView.
                    if (model.amount == -1.0) return NO_DATA_MARKER
                    formatPrize(model.amount, model.currency, showDecimal) + " ✝"
                }

                lottery.id == 690L && model.id == 394 -> {
                    "£10K p/m for life*"
                }

                lottery.id == 690L && model.id == 10 -> {
                    "£10K p/m for a year"
                }

                lottery.id == 392L && model.id == 472 -> {
                    "\$1k a day for life*"
                }

                lottery.id == 392L && model.id == 10 -> {
                    "\$25k a year for life*"
                }

                lottery.id == 68L && model.id == 546 -> {
                    "Free Ticket"
                }

                (lottery.id == 17L || lottery.id == 415L || lottery.id == 439L) && model.id == 4 -> {
                    "Free Ticket"
                }

                lottery.id == 2L && model.id == 27 -> {
                    "Free Ticket"
                }

                // when takes the first match, so lottery 13 with prize 250 always gets this text,
                // and the later branch naming lotteries 13 and 78 only changes the text for
                // lottery 78.
                lottery.id == 13L && model.id == 250 -> {
                    "Xtra Ticket Wins \$2"
                }

                lottery.id == 467L && model.id == 346 -> {
                    "\$1,000 a day for life*"
                }

                lottery.id == 467L && model.id == 10 -> {
                    "\$1,000 a week for life*"
                }

                lottery.id == 740L && (model.id == 474 || model.id == 475) -> {
                    "Free Bet"
                }

                lottery.id == 330L && (model.id == 174 || model.id == 27) -> {
                    "Free Ticket"
                }

                (lottery.id == 10L || lottery.id == 771L) && model.id == 27 -> {
                    "Free Ticket"
                }

                (lottery.id == 10L || lottery.id == 771L) && model.id == 600 -> {
                    "Xtra Ticket Wins Free Ticket"
                }

                (lottery.id == 13L || lottery.id == 78L) && model.id == 250 -> {
                    "Xtra Ticket Wins Free Ticket"
                }

                // Checked after all the fixed-text branches, so those rows show their text even
                // when the amount is negative.
                model.amount < 0 -> {
                    if (AppPreferences.selectedCountry.id == 52
                        && (model.id in 333..340 || model.id in 103..110)
                    ) {
                        "✝"
                    } else {
                        getNoDataString()
                    }
                }

                // append asterisk
                model.id == 51 &&
                        (lottery.id == 8L || lottery.id == 45L || lottery.id == 46L) -> {
                    // Only prize id 51 of lotteries 8, 45 and 46 gets the trailing asterisk on its
                    // formatted amount.
                    formatPrize(model.amount, model.currency, showDecimal) + "*"
                }


                else -> {
                    formatPrize(model.amount, model.currency, showDecimal)
                }
            }
        }
    }

    /**
     * The totals row sizes its local-winners cell to the same width as the prize rows' winners
     * column, so the figures line up.
     */
    inner class TotalViewHolderProvider(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<PrizeItem> {

        init {
            val totalLocalWinners = containerView.findViewById<TextView>(R.id.totalLocalWinners)
            val params = totalLocalWinners.layoutParams
            params.width = winnersColWidth
            totalLocalWinners.layoutParams = params
        }

        @SuppressLint("SetTextI18n")
        override fun bind(model: PrizeItem) {
            // Null and negative winners both show the marker, which also reveals pendingValsView.
            if (model.winners == null) {
                containerView.findViewById<TextView>(R.id.totalLocalWinners).text =
                    getNoDataString()
            } else if (model.winners < 0) {
                containerView.findViewById<TextView>(R.id.totalLocalWinners).text =
                    getNoDataString()
            } else {
                containerView.findViewById<TextView>(R.id.totalLocalWinners).text =
                    formatWinners(model.winners)
            }

            if (model.totalAmount == null) {
                containerView.findViewById<TextView>(R.id.totalPrizeFund).text = getNoDataString()
            } else if (model.totalAmount < 0) {
                containerView.findViewById<TextView>(R.id.totalPrizeFund).text = getNoDataString()
            } else {
                containerView.findViewById<TextView>(R.id.totalPrizeFund).text =
                    formatPrize(model.totalAmount, model.currency, showDecimal)
            }

            // A null total returns before makeVisible, so a recycled holder keeps the previous
            // row's totalWinners text and visibility.
            if (model.totalWinners == null) {
                return
            } else if (model.totalWinners!! < 0.0) {
                containerView.findViewById<TextView>(R.id.totalWinners).text = "-"
            } else {
                // Rollover rows show a bold rollover label in place of a count.
                if (model.rollover) {
                    containerView.findViewById<TextView>(R.id.totalWinners).setTypeface(
                        containerView.findViewById<TextView>(R.id.totalWinners).typeface,
                        Typeface.BOLD
                    )
                    containerView.findViewById<TextView>(R.id.totalWinners).text =
                        containerView.resources.getString(R.string.screens_drawDetail_rollover)
                } else {
                    // The normal style is derived from the current typeface, which clears bold
                    // left over from a recycled rollover row.
                    containerView.findViewById<TextView>(R.id.totalWinners).typeface =
                        Typeface.create(containerView.findViewById<TextView>(R.id.totalWinners).typeface, Typeface.NORMAL)
                    containerView.findViewById<TextView>(R.id.totalWinners).text =
                        formatWinners(model.totalWinners)
                }
            }
            containerView.findViewById<TextView>(R.id.totalWinners).makeVisible()
        }
    }

    /**
     * The pattern groups thousands and drops the fraction by rounding, so 1234567.0 gives
     * "1,234,567". Callers check for null before calling.
     */
    private fun formatWinners(winners: Double?): String {
        return DecimalFormat("#,###").format(winners)
    }


    /**
     * Both callbacks compare whole items with ==, so an item whose fields differ is treated as
     * removed and inserted rather than changed in place.
     */
    private class PrizeDiffUtil(
        private val oldItems: List<PrizeItem>,
        private val newItems: List<PrizeItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldModel = oldItems[oldItemPosition]
            val newModel = newItems[newItemPosition]

            return oldModel == newModel
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldModel = oldItems[oldItemPosition]
            val newModel = newItems[newItemPosition]

            return oldModel == newModel
        }

    }

    /**
     * The marker text is returned, and showing the pending-values notice is a side effect, so any
     * cell that displays the marker through this call also reveals the notice.
     */
    fun getNoDataString(): String {
        pendingValsView.visibility = View.VISIBLE
        return NO_DATA_MARKER
    }
}
