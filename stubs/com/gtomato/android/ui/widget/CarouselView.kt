// Stand-in for the CarouselView widget, which no registry here serves: a horizontal RecyclerView
// with the members this app calls. It reports the item a tap selects and the item a scroll
// settles on; isInfinite and extraVisibleChilds are kept but change nothing.
package com.gtomato.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class CarouselView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    var isInfinite = false
    var enableFling = true
    var extraVisibleChilds = 0
    private var snapHelper: PagerSnapHelper? = null
    private var onScroll: OnScrollListener? = null
    private var onItemSelected: OnItemSelectedListener? = null

    /** Aligns the settled scroll to an item. */
    var scrollingAlignToViews = false
        set(value) {
            field = value
            snapHelper?.attachToRecyclerView(null)
            snapHelper = if (value) PagerSnapHelper().also { it.attachToRecyclerView(this) } else null
        }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val position = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                if (newState == SCROLL_STATE_IDLE && position != NO_POSITION) onScroll?.onScrollEnd(this@CarouselView, position)
            }
        })
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        onScroll = listener
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        onItemSelected = listener
    }

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        child.setOnClickListener {
            val position = getChildAdapterPosition(child)
            if (position != NO_POSITION) onItemSelected?.onItemSelected(this, position)
        }
    }

    override fun fling(velocityX: Int, velocityY: Int) = enableFling && super.fling(velocityX, velocityY)

    interface OnScrollListener {
        fun onScrollEnd(carouselView: CarouselView, position: Int)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(carouselView: CarouselView, position: Int)
    }
}
