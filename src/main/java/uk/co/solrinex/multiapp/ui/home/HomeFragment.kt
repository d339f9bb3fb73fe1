/*
 * Shows the home list of lottery results and opens a draw's detail when an item is picked. The
 * view model's homeItems feed the HomeAdapter set up in onViewCreated. The adapter calls back into
 * openDrawDetail, which hands the lottery and result ids to DrawDetailFragment and asks
 * MainActivity to stack that screen over home.
 */
package uk.co.solrinex.multiapp.ui.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_home.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.draw.detail.DrawDetailFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity

class HomeFragment : BaseFragment<HomeViewModel>(R.layout.fragment_home) {

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.homeRecycler.layoutManager = LinearLayoutManager(requireContext())
        // observeVm casts the recycler's adapter to HomeAdapter, so this adapter must be in place
        // before any items are delivered.
        view.homeRecycler.adapter = HomeAdapter(requireActivity(), ::openDrawDetail)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun observeVm() {
        vm.homeItems.observe(viewLifecycleOwner) { items ->
            (requireView().homeRecycler.adapter as HomeAdapter).update(items)
        }
    }

    /** Opens the draw detail of a lottery's result. */
    private fun openDrawDetail(lottery: Lottery, result: ResultWithBalls) {
        val fragment = DrawDetailFragment()
        fragment.arguments = Bundle().apply {
            putSerializable(getString(R.string.argument_lottery), lottery)
            putLong(getString(R.string.argument_result_id), result.result.resultId)
            // A result with no revision is sent as revision 0.
            putLong(getString(R.string.argument_revision_id), result.result.revisionId ?: 0L)
        }
        (requireActivity() as MainActivity).openScreen(fragment)
    }
}
