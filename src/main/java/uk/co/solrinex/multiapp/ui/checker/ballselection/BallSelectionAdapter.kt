/*
 * Lets the user pick lottery balls up to a fixed limit, colouring each ball by its selected and
 * disabled state and reporting save state to a listener. A click on a bound view holder flips the
 * model's selected flag through setColours, then checkIfLimitReached recounts selections across
 * the shared items list. It disables or re-enables every ball when the limit is reached or left,
 * and calls listener.onChange with a saveable flag and a MAIN or SPECIAL type. The item models
 * hold the selected and disabled flags, and the adapter's counts are computed from them on each
 * read.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_ball_selection.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.ballColour
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.isSpecialBallId
import uk.co.solrinex.multiapp.util.strokeColour
import uk.co.solrinex.multiapp.util.textColour

class BallSelectionAdapter(
    val items: List<BallItem.UserTicket>,
    private val listener: BallSelectionFragment.OnDisabilityStateChange,
    private val selectionLimit: Int
) : RecyclerView.Adapter<BallSelectionAdapter.BallSelectionViewHolder>() {

    /**
     * Tracks whether all balls are shown disabled; toggleBallDisabilityState inverts it rather
     * than setting it, so it must stay in step with the items' disabled flags.
     */
    private var ballsDisabled: Boolean = items.any { it.disabled }

    private val totalSelected
        get() = items.count { it.selected }

    private val limitReached get() = selectionLimit == totalSelected

    /**
     * With a limit of 5 and 4 selected this gives 5 <= 5, which is true; with 5 selected it gives
     * 6 <= 5, which is false and blocks further picks in toggle.
     */
    private val canSelect get() = totalSelected + 1 <= selectionLimit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BallSelectionViewHolder(parent.inflate(R.layout.item_ball_selection, false))


    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BallSelectionViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    private fun checkIfLimitReached(lottery: Lottery) {

        // With a limit of 5, the fifth selection disables every ball, and deselecting one while
        // disabled flips them back.
        if (limitReached || ballsDisabled) {
            // Entering the limit with 5 selected flips ballsDisabled to true, and leaving it at 4
            // while it is true flips it back to false.
            toggleBallDisabilityState(!limitReached, lottery)
        }

        if (lottery.isHotpicks) {
            // For hotpicks, the listener gets saveable true once at least one ball is picked,
            // while its third argument is true only when the limit is reached.
            updateSaveFunctionality(totalSelected >= 1, lottery)
        }
    }

    private fun updateSaveFunctionality(saveable: Boolean, lottery: Lottery) {
        val newIsSaveable = if (lottery.isHotpicks) limitReached else saveable
        val type =
            if (items.any { it.ballId.isSpecialBallId(it.lottery) }) {
                SelectionType.SPECIAL
            } else {
                SelectionType.MAIN
            }
        listener.onChange(saveable, type, newIsSaveable)
    }

    private fun toggleBallDisabilityState(enabled: Boolean, lottery: Lottery) {
        ballsDisabled = !ballsDisabled

        items.forEach {
            it.disabled = ballsDisabled
        }

        // A full rebind makes every visible holder recompute its grey or black colours from the
        // new disabled flag.
        notifyDataSetChanged()

        // Passes the new disabled state as saveable, so a list that has just reached the limit
        // reports saveable true.
        updateSaveFunctionality(ballsDisabled, lottery)
    }

    inner class BallSelectionViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<BallItem.UserTicket> {

        private lateinit var model: BallItem.UserTicket

        override fun bind(model: BallItem.UserTicket) {
            this.model = model
            // The listener and model are replaced on every bind because holders are recycled
            // between positions.
            containerView.setOnClickListener { toggle() }

            val ballValue = "${model.value}"
            containerView.ticketBallValue.text = ballValue

            setColours(model.selected)
        }

        /**
         * An unselected ball can only be picked while canSelect holds, but deselecting is always
         * allowed. setColours runs first because it writes model.selected, which totalSelected
         * counts.
         */
        internal fun toggle() {

            if (model.selected) {
                setColours(false)
                checkIfLimitReached(model.lottery)
            } else if (canSelect) {
                setColours(true)
                checkIfLimitReached(model.lottery)
            }
        }

        private fun setColours(selected: Boolean) {
            // Written before the colour lookups, which all read model.selected.
            model.selected = selected
            containerView.ticketBallValue
                .setTextColor(ContextCompat.getColor(containerView.context, getTextColourRes()))
            (containerView.ticketBall.background as GradientDrawable).apply {
                setStroke(model.lottery.resultBallStrokeWidth, ContextCompat.getColor(containerView.context, getStrokeColourRes()))
                setColor(ContextCompat.getColor(containerView.context, getBallColourRes()))
            }
        }

        @ColorRes
        private fun getTextColourRes() = if (model.selected) {
            model.ballId.textColour(model.lottery)
        } else if (model.disabled) {
            R.color.colourDarkerGray
        } else {
            R.color.colourBlack
        }

        @ColorRes
        private fun getStrokeColourRes() = if (model.selected) {
            model.ballId.strokeColour(model.lottery)
        } else if (model.disabled) {
            R.color.colourDarkerGray
        } else {
            R.color.colourBlack
        }

        /**
         * The disabled state does not change the fill, so unselected balls stay white.
         */
        @ColorRes
        private fun getBallColourRes() = if (model.selected) {
            model.ballId.ballColour(model.lottery)
        } else {
            R.color.colourWhite
        }
    }

    enum class SelectionType {
        MAIN, SPECIAL
    }

}
