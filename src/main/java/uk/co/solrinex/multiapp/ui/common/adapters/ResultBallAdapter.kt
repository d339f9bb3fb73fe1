/*
 * Draws each BallItem as a coloured ball. The ball's set is found by ballId within its lottery,
 * and that set's pre and post text wrap the value. Fill, text and stroke colours come from the
 * ballId colour helpers for that lottery. A BallItem.Match whose match is false is faded to 30%
 * opacity, and every other ball is fully opaque.
 */
package uk.co.solrinex.multiapp.ui.common.adapters

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_result_ball.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.util.ballColour
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.strokeColour
import uk.co.solrinex.multiapp.util.textColour

/**
 * One ball each, coloured from its ball set; a drawn ball that the ticket did not match is dimmed.
 */
class ResultBallAdapter(private val balls: List<BallItem>) : RecyclerView.Adapter<ResultBallAdapter.BallViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BallViewHolder(parent.inflate(R.layout.item_result_ball))

    override fun getItemCount() = balls.size

    override fun onBindViewHolder(holder: BallViewHolder, position: Int) = holder.bind(balls[position])

    class BallViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<BallItem> {

        override fun bind(model: BallItem) {
            val context = containerView.context
            val ballSet = model.lottery.ballSets.firstOrNull { it.id == model.ballId }
            // A ballId found in no set shows only the value. With preText P and no postText, value
            // 7 shows as P7.
            containerView.resultBallValue.text = "${ballSet?.preText ?: ""}${model.value}${ballSet?.postText ?: ""}"
            containerView.resultBallValue.setTextColor(ContextCompat.getColor(context, model.ballId.textColour(model.lottery)))
            (containerView.resultBall.background as GradientDrawable).apply {
                // The background must be a GradientDrawable or the cast throws. It is changed in
                // place, so a drawable shared between views would take the colour in all of them.
                setColor(ContextCompat.getColor(context, model.ballId.ballColour(model.lottery)))
                setStroke(
                    if (ballSet?.hasStroke() == true) ballSet.strokeWidth else 0,
                    ContextCompat.getColor(context, model.ballId.strokeColour(model.lottery))
                )
            }
            // Alpha is set on every bind, so a recycled holder that last showed an unmatched ball
            // goes back to full opacity.
            containerView.alpha = if (model is BallItem.Match && !model.match) 0.3f else 1f
        }
    }
}
