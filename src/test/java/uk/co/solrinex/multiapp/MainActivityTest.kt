/*
 * Checks under Robolectric that the app opens on home and that each bar button puts its screen in
 * the fragment frame.
 */
package uk.co.solrinex.multiapp

import android.widget.Button
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.ui.checker.CheckerFragment
import uk.co.solrinex.multiapp.ui.home.HomeFragment
import uk.co.solrinex.multiapp.ui.scanner.TicketScannerFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun opensOnHomeAndTheBarButtonsSwitchScreens() {
        val activity = startApp()
        // Fragment commits run on the main looper, so each check waits for it rather than reading
        // the frame at once.
        idleMainUntil { activity.screen() is HomeFragment }
        activity.findViewById<Button>(R.id.checkerButton).performClick()
        idleMainUntil { activity.screen() is CheckerFragment }
        activity.findViewById<Button>(R.id.scannerButton).performClick()
        idleMainUntil { activity.screen() is TicketScannerFragment }
        activity.findViewById<Button>(R.id.homeButton).performClick()
        idleMainUntil { activity.screen() is HomeFragment }
        // The last home screen must be resumed, not only attached.
        assertTrue(activity.screen()!!.isResumed)
    }
}
