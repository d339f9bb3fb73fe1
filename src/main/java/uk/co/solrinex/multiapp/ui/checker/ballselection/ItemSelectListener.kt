package uk.co.solrinex.multiapp.ui.checker.ballselection

import com.gtomato.android.ui.widget.CarouselView

/** Selects the lottery tapped in the carousel. */
class ItemSelectListener(private val fragment: BallSelectionFragment) : CarouselView.OnItemSelectedListener {
    override fun onItemSelected(carouselView: CarouselView, position: Int) = fragment.lotterySelected(position)
}
