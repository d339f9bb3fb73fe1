/*
 * Drives the ticket checker through its real screens under Robolectric against the stub server's
 * sample data. The tests cover adding, validating, saving, editing and quick-checking Mega
 * Millions tickets. Each test first calls start, which waits for the fetched draws to be stored.
 * Helpers then tap ball holders by number, read the selection adapter's selected values, and read
 * saved tickets straight from the database.
 */
package uk.co.solrinex.multiapp.ui.checker

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.database
import uk.co.solrinex.multiapp.idleMainUntil
import uk.co.solrinex.multiapp.screen
import uk.co.solrinex.multiapp.startApp
import uk.co.solrinex.multiapp.startServer
import uk.co.solrinex.multiapp.texts
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionAdapter
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.checker.detail.CheckerDetailFragment
import uk.co.solrinex.multiapp.ui.home.HomeFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class CheckerTest {

    /**
     * Both are set by start, which every test calls first; stopServer relies on that.
     */
    private lateinit var server: StubServer
    private lateinit var activity: MainActivity

    /** Starts the app on the sample data and waits for the fetch to store it. */
    private fun start() {
        server = startServer()
        activity = startApp()
        val home = activity.screen() as HomeFragment
        // Home showing its 14 items means the sample draws are stored before the checker reads
        // them.
        idleMainUntil { home.vm.homeItems.value.orEmpty().size == 14 }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun view() = activity.screen()!!.requireView()
    private fun recycler(id: Int) = view().findViewById<RecyclerView>(id)
    private fun save() = view().findViewById<Button>(R.id.saveTicket)

    /**
     * Mega Millions main balls run to 70, so 70 items means the selection screen has its balls.
     */
    private fun waitForBalls() = idleMainUntil {
        (activity.screen() as? BallSelectionFragment)?.view?.findViewById<RecyclerView>(R.id.mainBallRecycler)?.adapter?.itemCount == 70
    }

    /** Taps balls by number; a main-ball number below 0 stands for a Mega Ball. */
    private fun tap(vararg numbers: Int) = numbers.forEach { n ->
        val balls = recycler(if (n > 0) R.id.mainBallRecycler else R.id.specialBallRecycler)
        // Ball n sits at position |n| - 1, e.g. 12 at main position 11 and -7 at special position
        // 6; the holder only exists once the recycler has laid it out.
        idleMainUntil { balls.findViewHolderForAdapterPosition(Math.abs(n) - 1) != null }
        balls.findViewHolderForAdapterPosition(Math.abs(n) - 1)!!.itemView.performClick()
    }

    private fun selected(id: Int) = (recycler(id).adapter as BallSelectionAdapter).items.filter { it.selected }.map { it.value }

    /**
     * Saved tickets as name|balls|days, read from the database's live list once it first emits;
     * balls are ballSet:value, e.g. 1:5 for main 5 and 13:7 for Mega Ball 7.
     */
    private fun tickets() = database().ticketDao().let { dao ->
        var list: List<String>? = null
        dao.getTickets().observeForever { tickets -> list = tickets.map { "${it.name}|${it.balls}|${it.days}" } }
        idleMainUntil { list != null }
        list!!
    }

    private fun openAddTicket() {
        activity.findViewById<View>(R.id.checkerButton).performClick()
        idleMainUntil { activity.screen() is CheckerFragment }
        view().findViewById<View>(R.id.addTicket).performClick()
        waitForBalls()
    }

    private fun addTicket(name: String, vararg balls: Int) {
        openAddTicket()
        tap(*balls)
        view().findViewById<EditText>(R.id.ticketName).setText(name)
        save().performClick()
        // Saving returns to the checker screen.
        idleMainUntil { activity.screen() is CheckerFragment }
    }

    @Test
    fun addTicketPicksFiveMainBallsAndAMegaBallAndSaves() {
        start()
        openAddTicket()
        assertEquals("Add Mega Millions ticket", view().findViewById<TextView>(R.id.title).text.toString())
        // Main balls are limited to five, so the sixth tap, 60, is ignored.
        tap(5, 12, 23, 34, 45, 60)
        assertEquals(listOf(5, 12, 23, 34, 45), selected(R.id.mainBallRecycler))
        // There is no Mega Ball yet, so the ticket can't be saved.
        assertFalse(save().isEnabled)
        // Tapping 45 again deselects it and frees a slot for 60; 7 fills the single Mega Ball slot
        // and 8 is ignored.
        tap(45, 60, -7, -8)
        assertEquals(listOf(5, 12, 23, 34, 60), selected(R.id.mainBallRecycler))
        assertEquals(listOf(7), selected(R.id.specialBallRecycler))
        assertTrue(save().isEnabled)
        val days = recycler(R.id.dayFiltersRecyclerView)
        (0..1).forEach { (days.findViewHolderForAdapterPosition(it)!!.itemView as CheckBox).performClick() }
        assertFalse(save().isEnabled)
        (days.findViewHolderForAdapterPosition(1)!!.itemView as CheckBox).performClick()
        assertTrue(save().isEnabled)
        // Reset clears both ball lists but keeps the day choice.
        view().findViewById<View>(R.id.resetTicket).performClick()
        assertEquals(listOf<Int>(), selected(R.id.mainBallRecycler) + selected(R.id.specialBallRecycler))
        assertFalse(save().isEnabled)

        tap(5, 12, 23, 34, 60, -7)
        view().findViewById<EditText>(R.id.ticketName).setText("Lucky")
        save().performClick()
        idleMainUntil { activity.screen() is CheckerFragment && view().texts().contains("Lucky") }
        // A ticket saved with no name is stored as null and listed as Mega Millions ticket; a
        // fresh add screen starts with both days, stored as 3,6.
        addTicket("", 1, 2, 3, 4, 70, -25)
        idleMainUntil { view().texts().contains("Mega Millions ticket") }
        assertEquals(listOf("Lucky|1:5,1:12,1:23,1:34,1:60,13:7|6", "null|1:1,1:2,1:3,1:4,1:70,13:25|3,6"), tickets())
    }

    @Test
    fun savedTicketIsCheckedAgainstEveryStoredDrawAndCanBeEdited() {
        start()
        addTicket("Lucky", 5, 12, 23, 60, 70, -7)
        val row = { recycler(R.id.ticketsRecycler).findViewHolderForAdapterPosition(0)!!.itemView }
        idleMainUntil { recycler(R.id.ticketsRecycler).childCount == 1 }
        row().performClick()
        // There is one result row per stored draw: the newest and the older one.
        idleMainUntil { (activity.screen() as? CheckerDetailFragment)?.view?.findViewById<RecyclerView>(R.id.checkResults)?.childCount == 2 }
        val results = recycler(R.id.checkResults)
        // The newest draw shows its date, its balls, 3x and $200; the ticket matches 12, 5, 23 and
        // Mega Ball 7.
        assertEquals(listOf("Tue 15 Dec 2026", "12", "34", "5", "45", "23", "7", "3x", "$200"),
            results.findViewHolderForAdapterPosition(0)!!.itemView.texts())
        val marked = (results.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.checkBalls))
            .let { balls -> (0 until 7).map { balls.findViewHolderForAdapterPosition(it)!!.itemView.alpha == 1f } }
        // Matched balls are drawn at full alpha: 12, 5, 23 and 7.
        assertEquals(listOf(true, false, true, false, true, true, false), marked)
        // The older draw wins nothing, so its prize text is empty.
        assertEquals("", results.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.checkPrize).text.toString())

        activity.onBackPressed()
        idleMainUntil { activity.screen() is CheckerFragment && recycler(R.id.ticketsRecycler).childCount == 1 }
        row().findViewById<View>(R.id.editTicket).performClick()
        waitForBalls()
        // Editing opens with the ticket's five main balls selected once loading is done.
        idleMainUntil { selected(R.id.mainBallRecycler).size == 5 }
        assertEquals(listOf(5, 12, 23, 60, 70), selected(R.id.mainBallRecycler))
        // While editing, the lottery carousel is hidden.
        assertEquals(View.GONE, view().findViewById<View>(R.id.lotteryCarouselLayout).visibility)
        assertEquals("Editing Lucky", view().findViewById<TextView>(R.id.title).text.toString())
        // 70 is deselected and 34 takes its place.
        tap(70, 34)
        save().performClick()
        idleMainUntil { activity.screen() is CheckerFragment && tickets().single().contains("1:34") }
        // The edit replaces the stored ticket rather than adding one.
        assertEquals("Lucky|1:5,1:12,1:23,1:34,1:60,13:7|3,6", tickets().single())
    }

    @Test
    fun aHiddenSpecialSectionAddsNoSpecialBalls() {
        start()
        openAddTicket()
        tap(-7)
        // the lottery is shown again without special balls, as when the carousel moves to one without them
        val selection = activity.screen() as BallSelectionFragment
        // Dropping specialBallItems from every config hides the Mega Ball list.
        selection.vm.config.value = selection.vm.config.value!!.map { it.copy(specialBallItems = null) }
        assertEquals(View.GONE, recycler(R.id.specialBallRecycler).visibility)
        tap(1, 2, 3, 4, 70)
        save().performClick()
        idleMainUntil { activity.screen() is CheckerFragment && tickets().isNotEmpty() }
        // The Mega Ball tapped before the list was hidden is not saved.
        assertEquals("null|1:1,1:2,1:3,1:4,1:70|3,6", tickets().single())
    }

    @Test
    fun quickCheckChecksThePickWithoutSavingIt() {
        start()
        // The quick_check argument turns the selection screen into a one-off check.
        activity.openScreen(BallSelectionFragment().apply { arguments = Bundle().apply { putBoolean("quick_check", true) } })
        waitForBalls()
        // There is no name field, and the save button reads Quick check.
        assertEquals(View.GONE, view().findViewById<View>(R.id.ticketName).visibility)
        assertEquals("Quick check", save().text.toString())
        tap(8, 19, 27, 44, 1, -14)
        save().performClick()
        idleMainUntil { (activity.screen() as? CheckerDetailFragment)?.view?.findViewById<RecyclerView>(R.id.checkResults)?.childCount == 2 }
        assertEquals("Mega Millions ticket", view().findViewById<TextView>(R.id.checkTicketName).text.toString())
        val prizes = (0..1).map { recycler(R.id.checkResults).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.checkPrize).text.toString() }
        // The pick matches four main balls and Mega Ball 14 on the older draw only, winning
        // $10,000 there.
        assertEquals(listOf("", "$10,000"), prizes)
        // Nothing is saved.
        assertEquals(listOf<String>(), tickets())
    }
}
