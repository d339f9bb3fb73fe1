/*
 * Drives the home feed from a flat list of HomeAdapterItem that update replaces whole. Each banner
 * gets a view type of its own built from its index, so onCreateViewHolder can find that banner and
 * build its holder with the banner's position. All other items share text rows, keyed by their
 * type ordinal, which TextRowViewHolder fills with one TextView per line. A tap on a lottery line
 * passes its lottery and result to onLotteryClick.
 */
package uk.co.solrinex.multiapp.ui.home

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.toResultDate

/**
 * The home feed: banner rows through BannerAdViewHolderProvider, every other item as plain text
 * rows. A tap on a lottery's result in the Lotteries row calls onLotteryClick.
 */
class HomeAdapter(
    private val activity: FragmentActivity,
    private val onLotteryClick: (Lottery, ResultWithBalls) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<HomeAdapterItem>()

    /**
     * The new items are copied into the adapter's own list, so later changes to newItems do not
     * reach it, and every row is redrawn.
     */
    fun update(newItems: List<HomeAdapterItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /** A banner's view type carries its index, so its holder is made for that banner's position code. */
    override fun getItemViewType(position: Int) =
        if (items[position] is HomeAdapterItem.BannerAdItem) BANNER_TYPES + position else items[position].type.ordinal

    /**
     * A view type of BANNER_TYPES or more is a banner's index plus 1000. A banner at position 4
     * has type 1004, and its holder is built from items[4]. This relies on items staying unchanged
     * between getItemViewType and this call.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType >= BANNER_TYPES) {
            val banner = items[viewType - BANNER_TYPES] as HomeAdapterItem.BannerAdItem
            BannerAdViewHolderProvider(activity, parent.inflate(R.layout.item_banner_ad), banner.position)
        } else {
            TextRowViewHolder(LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is BannerAdViewHolderProvider) holder.bind(item as HomeAdapterItem.BannerAdItem)
        else (holder as TextRowViewHolder).bind(item)
    }

    inner class TextRowViewHolder(private val row: LinearLayout) :
        RecyclerView.ViewHolder(row), ViewHolderProvider<HomeAdapterItem> {

        override fun bind(model: HomeAdapterItem) {
            // Lines are cleared first, because a recycled row still holds the lines of the last
            // item it showed.
            row.removeAllViews()
            val context = row.context
            when (model) {
                is HomeAdapterItem.PredictionItem -> addLine(context.getString(R.string.home_prediction))
                is HomeAdapterItem.Lotteries -> model.lotteries.forEach { result ->
                    val lottery = Lottery.values().firstOrNull { it.id == result.result.lotteryId } ?: return@forEach
                    // Balls are sorted by drawOrder and joined with spaces, so draw orders 2 and 1
                    // with values 30 and 12 give 12 30. A result whose lotteryId matches no
                    // Lottery was skipped just above.
                    val balls = result.balls.orEmpty().sortedBy { it.drawOrder }.joinToString(" ") { it.value.toString() }
                    addLine("${lottery.displayName}  ${toResultDate(result.result.resultDate, lottery.showTimeForResults)}  $balls")
                        .setOnClickListener { onLotteryClick(lottery, result) }
                }
                is HomeAdapterItem.ResultItem -> with(model) {
                    addLine("$lotteryName  $ball1 $ball2 $ball3 $ball4 $ball5  $drawDate")
                }
                is HomeAdapterItem.MarketplaceAdItem -> addLine(context.getString(R.string.home_marketplace, model.imageUrl))
                is HomeAdapterItem.NativeAd -> addLine(context.getString(R.string.home_native_ad, model.adverts.joinToString(" ") { it.url }))
                is HomeAdapterItem.BannerAdItem -> Unit
            }
        }

        /**
         * Padding is 24 raw pixels on each side, not scaled by density. The line is returned so
         * that callers can attach a click listener.
         */
        private fun addLine(text: String) = TextView(row.context).apply {
            this.text = text
            setPadding(24, 24, 24, 24)
            row.addView(this)
        }
    }

    companion object {
        /**
         * Banner view types start here so they do not clash with item type ordinals, provided
         * there are fewer than 1000 item types.
         */
        private const val BANNER_TYPES = 1000
    }
}
