package uk.co.solrinex.multiapp.ui.checker.ballselection

import com.gtomato.android.ui.widget.CarouselView

/** Selects the lottery the carousel settles on. */
class ScrollListener(private val fragment: BallSelectionFragment) : CarouselView.OnScrollListener {
    override fun onScrollEnd(carouselView: CarouselView, position: Int) = fragment.lotterySelected(position)
}
