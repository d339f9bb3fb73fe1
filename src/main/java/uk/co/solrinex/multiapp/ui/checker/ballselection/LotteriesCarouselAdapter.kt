/*
 * Binds one carousel card per LotteryCarouselItem, showing that lottery's logo and display name.
 * The item list is fixed at construction.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_lottery_carousel.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.LotteryCarouselItem
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

class LotteriesCarouselAdapter(private val items: List<LotteryCarouselItem>) :
    RecyclerView.Adapter<LotteriesCarouselAdapter.LotteryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LotteryViewHolder(parent.inflate(R.layout.item_lottery_carousel))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LotteryViewHolder, position: Int) = holder.bind(items[position])

    /**
     * A nested class, not an inner one, so holders keep no reference to the adapter; everything
     * they show comes from the bound item.
     */
    class LotteryViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<LotteryCarouselItem> {

        override fun bind(model: LotteryCarouselItem) {
            // getLogo must return a drawable resource id, since it goes to setImageResource.
            containerView.carouselLogo.setImageResource(model.lottery.getLogo())
            containerView.carouselName.text = model.lottery.displayName
        }
    }
}
