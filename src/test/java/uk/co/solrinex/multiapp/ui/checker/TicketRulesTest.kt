/*
 * Checks two checker rules. Ball selection is driven by clicking hand-bound BallSelectionAdapter
 * holders, recording what the adapter reports through OnDisabilityStateChange as the limit is
 * reached and left. Prizes are read from quick checks against stub data with Canada selected.
 * These cover the newest draw's prize, an older draw's prize, and a tier's specific text.
 */
package uk.co.solrinex.multiapp.ui.checker

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.idleMainUntil
import uk.co.solrinex.multiapp.sampleData
import uk.co.solrinex.multiapp.screen
import uk.co.solrinex.multiapp.startApp
import uk.co.solrinex.multiapp.startServer
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionAdapter
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionAdapter.SelectionType
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.checker.detail.CheckerDetailFragment
import uk.co.solrinex.multiapp.ui.home.HomeFragment

@RunWith(RobolectricTestRunner::class)
class TicketRulesTest {

    /**
     * Balls numbered 1 to count in one ball set of Mega Millions.
     */
    private fun balls(ballId: Int, count: Int) = (1..count).map { BallItem.UserTicket(it, ballId, Lottery.MegaMillions, "") }

    @Test
    fun selectionStopsAtTheLimitAndReopensWhenABallIsDeselected() {
        val events = mutableListOf<Pair<Boolean, SelectionType>>()
        val listener = object : BallSelectionFragment.OnDisabilityStateChange {
            override fun onChange(valid: Boolean, type: SelectionType, doScroll: Boolean) {
                events += valid to type
            }
        }
        // Builds the adapter and binds one holder per item into a throwaway FrameLayout. It then
        // returns a function that clicks the holder at an index, so taps run through the adapter's
        // own click handling.
        fun tapper(items: List<BallItem.UserTicket>, limit: Int): (Int) -> Unit {
            val adapter = BallSelectionAdapter(items, listener, limit)
            val holders = items.indices.map { i ->
                adapter.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0).also { adapter.bindViewHolder(it, i) }
            }
            return { i -> holders[i].itemView.performClick() }
        }

        val main = balls(1, 6)
        val tapMain = tapper(main, 3)
        (0..3).forEach(tapMain)
        assertEquals(listOf(1, 2, 3), main.filter { it.selected }.map { it.value })
        assertEquals(List(6) { true }, main.map { it.disabled })
        assertEquals(listOf(true to SelectionType.MAIN), events)
        // Deselecting ball 2 frees a slot: every ball is enabled again and invalid is reported.
        tapMain(1)
        assertEquals(List(6) { false }, main.map { it.disabled })
        assertEquals(false to SelectionType.MAIN, events.last())

        val special = balls(13, 4)
        val tapSpecial = tapper(special, 1)
        // One tap reaches the Mega Ball limit of 1.
        tapSpecial(2)
        assertEquals(true to SelectionType.SPECIAL, events.last())

        // a ticket being edited comes with its other balls disabled: deselecting one reopens them
        val edited = balls(1, 4).onEach { it.disabled = it.value > 2; it.selected = it.value <= 2 }
        // Tapping ball 1 deselects it and clears every disabled flag.
        tapper(edited, 2)(0)
        assertEquals(List(4) { false }, edited.map { it.disabled })
    }

    @Test
    fun prizeOfTheMatchedTierWithCountryFallbackAndSpecificText() {
        val data = sampleData()
        // The stub data gives the single prize row for result 5002, country 52, prize 35 a
        // specificPrize text.
        data["prizes"].asJsonArray.map { it.asJsonObject }
            .single { it["resultId"].asInt == 5002 && it["countryId"].asInt == 52 && it["prizeId"].asInt == 35 }
            .addProperty("specificPrize", "Free ticket")
        val server = startServer(data)
        try {
            AppPreferences.selectedCountry = Country.Canada
            val activity = startApp()
            val home = activity.screen() as HomeFragment
            idleMainUntil { home.vm.homeItems.value.orEmpty().size == 14 }
            activity.findViewById<View>(R.id.checkerButton).performClick()
            idleMainUntil { activity.screen() is CheckerFragment }
            // The quick-check ticket is handed over through the checker screen's ticketRepository.
            val tickets = (activity.screen() as CheckerFragment).ticketRepository

            /** The prize texts of a quick check of the balls, newest draw first. */
            fun prizes(vararg main: Int, megaBall: Int): List<String> {
                // A ticket of lottery 647 with no name: five main balls in set 1, the Mega Ball in
                // set 13, and no days.
                val ticket = UserTicketItem.Checker(0, 647, null,
                    main.map { BallItem.UserTicket(it, 1, Lottery.MegaMillions, "") } + BallItem.UserTicket(megaBall, 13, Lottery.MegaMillions, ""), listOf())
                tickets.setQuickCheckTicket(ticket)
                activity.openScreen(CheckerDetailFragment().apply {
                    arguments = Bundle().apply { putBoolean("quick_check", true); putSerializable("lottery", Lottery.MegaMillions) }
                })
                // Waits until the new detail screen is resumed and holds this very ticket, so a
                // previous check's results are never read.
                idleMainUntil { (activity.screen() as? CheckerDetailFragment)?.let { it.isResumed && it.vm.model.value?.userTicketItem == ticket } == true }
                // One prize text per stored draw, newest first.
                return (activity.screen() as CheckerDetailFragment).vm.model.value!!.results.map { it.prize }
            }

            // 5 + Mega Ball on the newest draw, whose Canadian prizes are stored
            assertEquals(listOf("$450,000,000", ""), prizes(5, 12, 23, 34, 45, megaBall = 7))
            // 4 + Mega Ball on the older draw, which has no Canadian prizes: country 1's; a main 2 doesn't match the Megaplier 2
            assertEquals(listOf("", "$10,000"), prizes(8, 19, 27, 44, 2, megaBall = 14))
            // 3 + Mega Ball: the tier's specific text in place of its amount
            assertEquals(listOf("Free ticket", ""), prizes(5, 12, 23, 1, 3, megaBall = 7))
        } finally {
            // Stops the server even when an assertion fails.
            server.stop()
        }
    }
}
