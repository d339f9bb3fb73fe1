/*
 * Shows pairs of header and value. The list passed in is the adapter's own backing list, and
 * update swaps its contents and redraws only when the new items differ from oldItems.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_additional_information.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.AdditionalInformationItem
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

class AdditionalInformationAdapter(private val items: ArrayList<AdditionalInformationItem>) :
    RecyclerView.Adapter<AdditionalInformationAdapter.InformationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        InformationViewHolder(parent.inflate(R.layout.item_additional_information))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: InformationViewHolder, position: Int) = holder.bind(items[position])

    /**
     * The comparison is made against the caller's oldItems, not against items, so the caller must
     * pass what is currently shown. Lists equal element by element skip the refresh.
     */
    fun update(oldItems: List<AdditionalInformationItem>, newItems: List<AdditionalInformationItem>) {
        val replacement = ArrayList(newItems)
        if (oldItems == replacement) return
        // items is the very list given at construction, so clearing it also changes that list for
        // whoever passed it.
        items.clear()
        items.addAll(replacement)
        notifyDataSetChanged()
    }

    class InformationViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<AdditionalInformationItem> {

        override fun bind(model: AdditionalInformationItem) {
            // With usingResourceIds set, header holds a string resource id in text form, which
            // toInt parses back. Otherwise the header is shown as it is.
            containerView.informationHeader.text =
                if (model.usingResourceIds) containerView.context.getString(model.header.toInt()) else model.header
            containerView.informationValue.text = model.value
        }
    }
}
