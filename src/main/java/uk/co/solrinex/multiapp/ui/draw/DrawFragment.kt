package uk.co.solrinex.multiapp.ui.draw

import androidx.lifecycle.ViewModel
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment

/**
 * A screen about one lottery, given in the arguments under argument_lottery.
 */
abstract class DrawFragment<VM : ViewModel>(layout: Int) : BaseFragment<VM>(layout) {

    val lottery: Lottery by lazy {
        requireArguments().getSerializable(getString(R.string.argument_lottery)) as Lottery
    }
}
