/*
 * Lists raffle results with one row per child result. Each row's raffle is found among raffles by
 * the result's lotteryId, and its balls are sorted into draw order and shown as BallItem.Result
 * through ResultBallAdapter.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_raffle.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

/**
 * A row per raffle draw: the raffle's name and its balls.
 */
class RaffleAdapter(private val raffles: List<Lottery>, private val childResults: List<ResultWithBalls>) :
    RecyclerView.Adapter<RaffleAdapter.RaffleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RaffleViewHolder(parent.inflate(R.layout.item_raffle))

    /**
     * The row count follows childResults, not raffles, so several rows can show the same raffle.
     */
    override fun getItemCount() = childResults.size

    override fun onBindViewHolder(holder: RaffleViewHolder, position: Int) = holder.bind(childResults[position])

    inner class RaffleViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<ResultWithBalls> {

        override fun bind(model: ResultWithBalls) {
            // first throws if no raffle in the list has the result's lotteryId, so every child
            // result must belong to one of the given raffles.
            val raffle = raffles.first { it.id == model.result.lotteryId }
            containerView.raffleName.text = raffle.displayName
            containerView.raffleBalls.layoutManager = LinearLayoutManager(containerView.context, RecyclerView.HORIZONTAL, false)
            // Null balls give an empty row. Balls with draw orders 3, 1 and 2 are shown in the
            // order 1, 2, 3.
            containerView.raffleBalls.adapter = ResultBallAdapter(
                model.balls.orEmpty().sortedBy { it.drawOrder }.map { BallItem.Result(it.value, it.ballId, raffle, it.drawOrder) }
            )
        }
    }
}
