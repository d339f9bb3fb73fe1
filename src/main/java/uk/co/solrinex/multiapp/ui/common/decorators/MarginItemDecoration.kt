package uk.co.solrinex.multiapp.ui.common.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between items: horizontal and vertical, split between the two sides of each item; the
 * first row also gets top, the last row bottom. In a grid, rows are counted by its span count.
 */
class MarginItemDecoration(
    private val horizontal: Int,
    private val vertical: Int,
    private val top: Int,
    private val bottom: Int,
    private val grid: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount?.takeIf { grid } ?: 1
        val count = parent.adapter?.itemCount ?: 0
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2)
        if (position in 0 until span) outRect.top += top
        if (position >= 0 && position / span == (count - 1) / span) outRect.bottom += bottom
    }
}
