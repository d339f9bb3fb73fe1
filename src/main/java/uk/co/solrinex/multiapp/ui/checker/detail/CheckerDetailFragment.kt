/*
 * Checks one ticket against stored results. It shows the ticket's name and balls, then one row per
 * result with its date, balls, prize and raffle matches. onViewCreated reads the lottery argument
 * and has the view model load either the quick-check ticket or a saved ticket by id. observeVm
 * rebinds the whole screen on each model emission and hides How to claim while isDisabled is true.
 */
package uk.co.solrinex.multiapp.ui.checker.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_checker_detail.view.*
import kotlinx.android.synthetic.main.item_result_check.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.ResultCheckItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.inflate
import uk.co.solrinex.multiapp.util.toResultDate
import uk.co.solrinex.multiapp.util.visibleIf

/**
 * A ticket checked against the stored draws: the quick-check ticket, or the saved one whose id the
 * arguments give.
 */
class CheckerDetailFragment : BaseFragment<CheckerDetailViewModel>(R.layout.fragment_checker_detail) {

    /**
     * The cast needs the application to be LotteryResultsApp.
     */
    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.checkTicketBalls.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        view.checkResults.layoutManager = LinearLayoutManager(requireContext())
        // The host is cast to MainActivity, so this button works only inside that activity.
        view.checkHowToClaim.setOnClickListener { (activity as MainActivity).launchHowToClaim() }
        // The lottery argument is required in both modes. requireArguments throws when no
        // arguments were set, and the cast fails when the lottery is missing.
        val lottery = requireArguments().getSerializable(getString(R.string.argument_lottery)) as Lottery
        // A missing quick-check flag reads as false, which takes the saved-ticket path, and a
        // missing ticket id would then read as 0.
        if (requireArguments().getBoolean(getString(R.string.argument_quick_check))) {
            vm.loadQuickCheck(lottery)
        } else {
            vm.loadTicket(requireArguments().getLong(getString(R.string.argument_ticket_id)), lottery)
        }
    }

    override fun observeVm() {
        // Each emission sets the ticket name and replaces both adapters, so the result rows always
        // match the latest model.
        vm.model.observe(viewLifecycleOwner) { model ->
            requireView().checkTicketName.text = model.userTicketItem.name
            requireView().checkTicketBalls.adapter = ResultBallAdapter(model.userTicketItem.balls)
            requireView().checkResults.adapter = ResultCheckAdapter(model.results)
        }
        vm.isDisabled.observe(viewLifecycleOwner) { disabled ->
            requireView().checkHowToClaim.visibleIf(!disabled)
        }
    }

    /**
     * The results list is fixed per adapter, so new results need a new adapter, as observeVm
     * provides.
     */
    class ResultCheckAdapter(private val results: List<ResultCheckItem>) : RecyclerView.Adapter<ResultCheckViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ResultCheckViewHolder(parent.inflate(R.layout.item_result_check))

        override fun getItemCount() = results.size

        override fun onBindViewHolder(holder: ResultCheckViewHolder, position: Int) = holder.bind(results[position])
    }

    class ResultCheckViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<ResultCheckItem> {

        override fun bind(model: ResultCheckItem) {
            containerView.checkDate.text = toResultDate(model.date, model.lottery.showTimeForResults)
            containerView.checkBalls.layoutManager = LinearLayoutManager(containerView.context, RecyclerView.HORIZONTAL, false)
            containerView.checkBalls.adapter = ResultBallAdapter(model.balls)
            containerView.checkPrize.text = model.prize
            // The raffle line shows only when at least one raffle was checked; with rafflesChecked
            // 0 it is hidden, though its text is still set.
            containerView.checkRaffle.visibleIf(model.rafflesChecked > 0)
            containerView.checkRaffle.text = containerView.context.getString(
                R.string.screens_checker_raffleMatches, model.raffleName, model.raffleMatches, model.rafflesChecked
            )
        }
    }
}
