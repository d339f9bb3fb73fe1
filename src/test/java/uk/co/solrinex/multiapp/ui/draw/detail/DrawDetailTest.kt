/*
 * Drives the draw detail screen end to end: each test starts the app against a local server loaded
 * with sample data, waits for the home feed, then opens a stored Mega Millions draw and reads the
 * rendered views. The first test checks the ball sort toggle, the prize table with its totals row,
 * the extra information list and the how-to-claim link. The second checks the table a country
 * without prizes falls back to, and what a disabled flag in the data hides.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.idleMainUntil
import uk.co.solrinex.multiapp.sampleData
import uk.co.solrinex.multiapp.screen
import uk.co.solrinex.multiapp.startApp
import uk.co.solrinex.multiapp.startServer
import uk.co.solrinex.multiapp.texts
import uk.co.solrinex.multiapp.ui.home.HomeFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class DrawDetailTest {

    private var server: StubServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /** Starts the app on [data] and opens the detail of a stored draw. */
    private fun openDetail(data: JsonObject, resultId: Long): Pair<MainActivity, DrawDetailFragment> {
        server = startServer(data)
        val activity = startApp()
        val home = activity.screen() as HomeFragment
        // Waits for the full 14-item feed built from the sample data, so the draw is stored before
        // its detail opens.
        idleMainUntil { home.vm.homeItems.value.orEmpty().size == 14 }
        // The fragment reads the lottery, result id and revision id from these keys; revision 1
        // matches the revisionId of the prize added in the first test.
        activity.openScreen(DrawDetailFragment().apply {
            arguments = Bundle().apply {
                putSerializable("lottery", Lottery.MegaMillions)
                putLong("result_id", resultId)
                putLong("revision_id", 1)
            }
        })
        // The date shows the draw has loaded and a nonempty ball list shows its adapter has bound,
        // so tests can read both at once.
        idleMainUntil { (activity.screen() as? DrawDetailFragment)?.view?.findViewById<TextView>(R.id.resultDate)?.text?.isNotEmpty() == true }
        idleMainUntil { activity.screen()!!.requireView().findViewById<View>(R.id.resultBallRecycler).texts().isNotEmpty() }
        return activity to activity.screen() as DrawDetailFragment
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun detailShowsTheDrawItsPrizesAndInformation() {
        val data = sampleData()
        // local tiers without a total figure (37: none published, 99: not in the totals) are tallied onto the total
        data["prizes"].asJsonArray.add(JsonObject().apply {
            addProperty("resultId", 5002); addProperty("revisionId", 1); addProperty("countryId", 52); addProperty("prizeId", 99)
            addProperty("name", "Local bonus"); addProperty("amount", 5); addProperty("currency", "$"); addProperty("winners", 5)
        })
        AppPreferences.selectedCountry = Country.Canada
        val (activity, detail) = openDetail(data, 5002)
        val view = detail.requireView()
        assertEquals("Tue 15 Dec 2026", view.text(R.id.resultDate))
        assertEquals("12,345", view.text(R.id.drawNumber))
        val balls = view.findViewById<View>(R.id.resultBallRecycler)
        // The main balls come first in ascending order, then 7 and 3x in their own rows.
        assertEquals(listOf("5", "12", "23", "34", "45", "7", "3x"), balls.texts())
        view.findViewById<View>(R.id.sortBallsClicker).performClick()
        // The re-sort is asynchronous, so wait until the first ball changes from 5 to 12, the
        // first one drawn.
        idleMainUntil { balls.texts().firstOrNull() == "12" }
        assertEquals(listOf("12", "34", "5", "45", "23", "7", "3x"), balls.texts())
        // The label names the order the next tap will give, not the order on screen.
        assertEquals("Sort ascending", view.text(R.id.ballSortText))
        view.findViewById<View>(R.id.sortBallsClicker).performClick()
        // A second tap returns to ascending order and flips the label back.
        idleMainUntil { balls.texts().firstOrNull() == "5" }
        assertEquals("Sort in drawn order", view.text(R.id.ballSortText))
        assertEquals("US$450,000,000", view.text(R.id.jackpot))

        assertEquals("Canada winners", view.text(R.id.winners))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.totalWinnersHeader).visibility)
        val table = view.findViewById<View>(R.id.recycler).texts()
        assertTrue(table.toString(), table.containsAll(listOf("4", "1", "$500", "40")))
        // The last four cells are the totals row, with * for a figure that is unknown.
        assertEquals(listOf("Totals", "1,123", "*", "97,350"), table.takeLast(4))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.hasPendingData).visibility)
        // This Canadian Mega Millions draw has pending data, and the notice uses that lottery's
        // own disclaimer text.
        assertEquals(activity.getString(R.string.screens_drawDetail_ca_mm_pb_disclaimer), view.text(R.id.hasPendingData))

        // Extra information comes as label and value pairs in this fixed order; the cash value
        // keeps its cents.
        assertEquals(
            listOf("Draw number", "12,345", "Ball set", "Set 7", "Machine", "Arcadia", "Tickets sold", "123,456,789",
                "Cash value", "$210,500,000.50"),
            view.findViewById<View>(R.id.additionalInfoRecycler).texts()
        )
        assertEquals("16 Dec 2026 08:00", view.text(R.id.resultLastUpdated))
        // The banner ad shows because the data is not flagged disabled; the second test checks the
        // reverse.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.bannerAdView).visibility)
        // The button starts an ACTION_VIEW intent and not a screen, so the shadow application
        // records it as the next started activity.
        view.findViewById<View>(R.id.howToClaimButton).performClick()
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.how_to_claim_url), intent.dataString)
    }

    @Test
    fun aCountryWithoutPrizesFallsBackAndDisabledHidesHowToClaim() {
        AppPreferences.selectedCountry = Country.Canada
        // Result 5001 has no Canadian prize rows, and the disabled flag turns off the claim button
        // and the banner.
        val (_, detail) = openDetail(sampleData().apply { addProperty("disabled", true) }, 5001)
        val view = detail.requireView()
        // The button can still be visible when the screen first binds, so wait for GONE before
        // reading the rest.
        idleMainUntil { view.findViewById<View>(R.id.howToClaimButton).visibility == View.GONE }
        val table = view.findViewById<View>(R.id.recycler).texts()
        // The fallback table starts with a row whose winner columns show * and whose prize is
        // $500.
        assertEquals(listOf("4", "*", "$500", "*", "40"), table.take(5))
        assertEquals(View.GONE, view.findViewById<View>(R.id.bannerAdView).visibility)
    }
}
