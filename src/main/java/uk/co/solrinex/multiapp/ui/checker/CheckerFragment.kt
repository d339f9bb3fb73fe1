/*
 * Lists the saved checker tickets and opens the ticket screens. Fields are injected in onAttach,
 * the repository's ticket LiveData is observed with the view lifecycle, and each emission replaces
 * the whole adapter. Tapping a row opens CheckerDetailFragment, while its Edit button or Add
 * ticket opens BallSelectionFragment. Every route goes through open, which sets the ticket id and
 * lottery arguments only when a ticket is given and then hands the fragment to
 * MainActivity.openScreen.
 */
package uk.co.solrinex.multiapp.ui.checker

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_checker.view.*
import kotlinx.android.synthetic.main.item_ticket.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.TicketRepository
import uk.co.solrinex.multiapp.ui.base.BaseFragmentWithoutViewModel
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.checker.detail.CheckerDetailFragment
import uk.co.solrinex.multiapp.ui.common.adapters.ResultBallAdapter
import uk.co.solrinex.multiapp.ui.home.viewholders.ViewHolderProvider
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.inflate

/**
 * The checker's start: the saved tickets, each opening its check, with an Edit per ticket and
 * "Add ticket" for a new one.
 */
class CheckerFragment : BaseFragmentWithoutViewModel(R.layout.fragment_checker) {

    @Inject
    lateinit var ticketRepository: TicketRepository

    /**
     * Injection runs before super.onAttach, so ticketRepository is set before any later step reads
     * it. The cast needs the application to be LotteryResultsApp.
     */
    override fun onAttach(context: Context) {
        (context.applicationContext as LotteryResultsApp).appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.ticketsRecycler.layoutManager = LinearLayoutManager(requireContext())
        // A new TicketAdapter is built for each emission instead of updating the old one.
        // Observing with viewLifecycleOwner stops the updates once the view is destroyed.
        ticketRepository.getTickets().observe(viewLifecycleOwner) { tickets ->
            view.ticketsRecycler.adapter = TicketAdapter(tickets)
        }
        // No ticket is passed, so the opened fragment gets no arguments at all.
        view.addTicket.setOnClickListener { open(BallSelectionFragment(), null) }
    }

    private fun open(fragment: Fragment, ticket: UserTicketItem.Checker?) {
        if (ticket != null) fragment.arguments = Bundle().apply {
            putLong(getString(R.string.argument_ticket_id), ticket.id)
            // single throws if no Lottery has the ticket's lotteryId, or if more than one does;
            // bind makes the same lookup.
            putSerializable(getString(R.string.argument_lottery), Lottery.values().single { it.id == ticket.lotteryId })
        }
        (requireActivity() as MainActivity).openScreen(fragment)
    }

    inner class TicketAdapter(private val tickets: List<UserTicketItem.Checker>) : RecyclerView.Adapter<TicketViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TicketViewHolder(parent.inflate(R.layout.item_ticket))

        override fun getItemCount() = tickets.size

        override fun onBindViewHolder(holder: TicketViewHolder, position: Int) = holder.bind(tickets[position])
    }

    inner class TicketViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<UserTicketItem.Checker> {

        override fun bind(model: UserTicketItem.Checker) {
            val lottery = Lottery.values().single { it.id == model.lotteryId }
            // A ticket with a null name shows the default name, formatted with its lottery's
            // display name.
            containerView.savedTicketName.text = model.name
                ?: getString(R.string.screens_ballSelection_editingTicketDefaultName, lottery.displayName)
            containerView.ticketBalls.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            containerView.ticketBalls.adapter = ResultBallAdapter(model.balls)
            containerView.setOnClickListener { open(CheckerDetailFragment(), model) }
            containerView.editTicket.setOnClickListener { open(BallSelectionFragment(), model) }
        }
    }
}
