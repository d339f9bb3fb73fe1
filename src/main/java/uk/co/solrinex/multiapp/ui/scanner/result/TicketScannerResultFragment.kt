/*
 * Shows the outcome of checking a scanned ticket. It passes the QR text from its arguments to the
 * ViewModel, shows a progress view while the check runs, and then renders the ViewModel's list of
 * draw results. An empty list means the check failed and shows the error view, and the claim
 * section appears only when some line has won. A quick-check button opens BallSelectionFragment on
 * top of this screen.
 */
package uk.co.solrinex.multiapp.ui.scanner.result

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_ticket_scanner_detail.view.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeInvisible
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.visibleIf

class TicketScannerResultFragment : BaseFragment<TicketScannerResultViewModel>(R.layout.fragment_ticket_scanner_detail) {

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun observeVm() {
        // Runs for each list the ViewModel posts, including the empty list it sends once its
        // retries run out.
        vm.result.observe(this, Observer { results ->

            requireView().recycler.makeVisible()
            requireView().processing.makeGone()

            // Overrides the makeVisible above: with no results the recycler is hidden and only the
            // error view shows.
            requireView().recycler.visibleIf(results.isNotEmpty())

            requireView().error.visibleIf(results.isEmpty())
            // Shown when any line of any draw has won == true; a null won counts as not won.
            requireView().howToClaimSection.visibleIf(results.any { it.draws.any { draws -> draws.won == true } })
            requireView().recycler.adapter = TicketScannerResultAdapter(results)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recycler.addItemDecoration(DividerItemDecoration(requireView().recycler.context, DividerItemDecoration.VERTICAL))
        requireView().recycler.layoutManager = LinearLayoutManager(requireContext())

        // Progress stays up and the list stays hidden until the observer receives a result.
        requireView().processing.makeVisible()
        requireView().recycler.makeInvisible()

        // Reads the QR text under the same argument key that TicketScannerFragment writes.
        vm.checkTicket(requireContext(), arguments?.getString(getString(R.string.argument_qr_url)) as String)
        requireView().howToClaimButton.setOnClickListener { (activity as MainActivity).launchHowToClaim() }

        requireView().quickCheck.setOnClickListener {
            val fragment = BallSelectionFragment()
            val arguments = Bundle()
            arguments.putBoolean(getString(R.string.argument_quick_check), true)
            fragment.arguments = arguments
            // add rather than replace keeps this result screen underneath the ball selection, and
            // Back removes the ball selection again.
            requireFragmentManager().beginTransaction().add(R.id.fragmentFrame, fragment).addToBackStack(null).commit()
        }
    }
}
