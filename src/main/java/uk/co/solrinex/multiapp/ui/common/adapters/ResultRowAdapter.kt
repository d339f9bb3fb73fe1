/*
 * Shows a list of ball rows. Each row is a horizontal RecyclerView built in code, and its
 * ResultBallAdapter gets that row's balls.
 */
package uk.co.solrinex.multiapp.ui.common.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider

/**
 * One row of balls per ball set.
 */
class ResultRowAdapter(private val rows: List<List<BallItem>>) : RecyclerView.Adapter<ResultRowAdapter.RowViewHolder>() {

    /**
     * Each row is full width and wraps its height, so rows stack vertically and each scrolls
     * sideways on its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowViewHolder(RecyclerView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
    })

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) = holder.bind(rows[position])

    class RowViewHolder(private val row: RecyclerView) : RecyclerView.ViewHolder(row), ViewHolderProvider<List<BallItem>> {
        override fun bind(model: List<BallItem>) {
            // A new ball adapter is made on each bind, so a recycled row shows only the bound
            // row's balls.
            row.adapter = ResultBallAdapter(model)
        }
    }
}
