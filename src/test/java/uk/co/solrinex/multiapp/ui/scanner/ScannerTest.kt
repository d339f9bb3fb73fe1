/*
 * Covers the ticket scanner flow: opening the scanner from the main screen, feeding a QR text to
 * the camera view and reading the result screen. That screen lists each draw on the ticket with
 * its lines and outcome. One test uses the sample server, one serves a single fixed JSON reply
 * from a local HTTP server, and one covers a denied camera and a server that cannot be reached.
 * scan() relies on openScanner() having started the camera, because the reader view passes a
 * decoded text on only while the camera runs and decoding is enabled.
 */
package uk.co.solrinex.multiapp.ui.scanner

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.idleMainUntil
import uk.co.solrinex.multiapp.screen
import uk.co.solrinex.multiapp.startApp
import uk.co.solrinex.multiapp.startServer
import uk.co.solrinex.multiapp.texts
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.scanner.result.TicketScannerResultFragment

@RunWith(RobolectricTestRunner::class)
class ScannerTest {

    private fun openScanner(activity: MainActivity): View {
        activity.findViewById<View>(R.id.scannerButton).performClick()
        // The wait also checks for resume, since the scanner view passes on nothing until its
        // camera has started.
        idleMainUntil { activity.screen() is TicketScannerFragment && activity.screen()!!.isResumed }
        return activity.screen()!!.requireView()
    }

    /** Decodes a QR text with the scanner and waits for the result screen's answer. */
    private fun scan(activity: MainActivity, qr: String): View {
        // decodeFrame hands the text to the read listener as though the camera had decoded it.
        openScanner(activity).findViewById<QRCodeReaderView>(R.id.qrScanner).decodeFrame(qr)
        // First wait for the view model's result, then for the list to lay out at least one row.
        idleMainUntil { (activity.screen() as? TicketScannerResultFragment)?.vm?.result?.value != null }
        idleMainUntil { activity.screen()!!.requireView().findViewById<RecyclerView>(R.id.recycler).childCount > 0 }
        return activity.screen()!!.requireView()
    }

    @Test
    fun scannedTicketIsCheckedByTheServerDrawByDraw() {
        val server = startServer()
        try {
            val activity = startApp()
            // Granting the camera before the scanner opens lets it start the camera and not show
            // the denied message.
            shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
            val camera = openScanner(activity).findViewById<QRCodeReaderView>(R.id.qrScanner)
            assertTrue(camera.cameraStarted)
            assertEquals(View.GONE, activity.screen()!!.requireView().findViewById<View>(R.id.cameraDeniedTitle).visibility)

            // The ticket lists three draws, the last one not held by the server. Line A holds 5,
            // 12, 23, 34, 1 with 7 after the colon, and line B holds ABC.
            val view = scan(activity, "https://ticket.example/t?lottery=647&draws=12345,12344,99999&line=5,12,23,34,1:7&line=ABC")
            val recycler = view.findViewById<RecyclerView>(R.id.recycler)
            // The list lays out only visible rows, so each draw block is scrolled into view before
            // its holder is read.
            val blocks = (0..2).map {
                recycler.scrollToPosition(it)
                idleMainUntil { recycler.findViewHolderForAdapterPosition(it) != null }
                recycler.findViewHolderForAdapterPosition(it)!!.itemView
            }
            assertEquals(R.drawable.ic_logo_mega_millions, shadowOf(blocks[0].findViewById<ImageView>(R.id.scanLogo).drawable).createdFromResId)
            // Line A is marked Won, and line B's letters are shown spaced out.
            assertEquals(listOf("Draw 12,345", "Tue 15 Dec 2026", "A  Won", "5", "12", "23", "34", "1", "7", "B  A B C"), blocks[0].texts())
            // Child 1 of the line container is line A's ball list.
            val lineA = blocks[0].findViewById<android.view.ViewGroup>(R.id.scanLines).getChildAt(1) as RecyclerView
            // Every ball of line A is fully opaque except the fifth one, 1.
            assertEquals(listOf(true, true, true, true, false, true), (0 until 6).map { lineA.findViewHolderForAdapterPosition(it)!!.itemView.alpha == 1f })
            assertEquals(listOf("Draw 12,344", "Fri 11 Dec 2026", "A", "5", "12", "23", "34", "1", "7", "B  A B C"), blocks[1].texts())
            // A draw the server does not hold has no date and shows a message in place of the
            // balls, while line B is still listed.
            assertEquals(listOf("Draw 99,999", "", "A  This draw is not held by the server", "B  A B C"), blocks[2].texts())
            // The claim section shows because line A won.
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.howToClaimSection).visibility)

            // Back to the scanner for a ticket with draw 12,344 only; there the line did not win,
            // so the claim section stays hidden.
            activity.onBackPressed()
            val lost = scan(activity, "https://ticket.example/t?lottery=647&draws=12344&line=5,12,23,34,1:7")
            assertEquals(View.GONE, lost.findViewById<View>(R.id.howToClaimSection).visibility)

            // Quick check opens ball selection, whose save button should read Quick check once
            // bound.
            lost.findViewById<View>(R.id.quickCheck).performClick()
            idleMainUntil { activity.screen() is BallSelectionFragment }
            idleMainUntil { activity.screen()!!.requireView().findViewById<TextView>(R.id.saveTicket).text.toString() == "Quick check" }
        } finally {
            server.stop()
        }
    }

    @Test
    fun aLineWithAnEmptyNonNumberListIsShownBlank() {
        // The reply holds one draw whose single line has an empty ballsNonInt list.
        val body = """{"lotteryId":647,"draws":[{"drawNumber":1,"resultDate":"","lines":[{"name":"A","ballsNonInt":[]}]}]}""".toByteArray()
        // Port 0 lets the system pick a free port, which goes into the app's base URL before the
        // app starts.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // Any request under /ticket/check gets the fixed body, sent with its exact length.
        server.createContext("/ticket/check") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        server.start()
        AppPreferences.baseUrl = "http://localhost:${server.address.port}/"
        try {
            val activity = startApp()
            shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
            val view = scan(activity, "https://ticket.example/t?lottery=647&draws=1&line=")
            // Only the draw header, the empty date and the line name appear; no ball cells are
            // drawn.
            assertEquals(listOf("Draw 1", "", "A"), view.findViewById<View>(R.id.recycler).texts())
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun deniedCameraShowsWhyAndAServerDownShowsTheError() {
        val activity = startApp()
        val view = openScanner(activity)
        // No permission was granted in this test, so a denial for request code 1 is delivered
        // straight to the fragment.
        activity.screen()!!.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cameraDeniedTitle).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cameraDeniedMessage).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.qrScanner).visibility)

        // Starting the server and stopping it at once leaves nothing to answer, so the check must
        // fail.
        startServer().stop()
        // Opening the result screen with a qr_url argument skips the camera.
        activity.openScreen(TicketScannerResultFragment().apply {
            arguments = Bundle().apply { putString("qr_url", "https://ticket.example/t?lottery=647&draws=12345&line=1,2,3,4,5:6") }
        })
        idleMainUntil { (activity.screen() as? TicketScannerResultFragment)?.vm?.result?.value != null }
        val result = activity.screen()!!.requireView()
        // A failed check shows the error and hides both the list and the progress view.
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.error).visibility)
        assertEquals(View.GONE, result.findViewById<View>(R.id.recycler).visibility)
        assertEquals(View.GONE, result.findViewById<View>(R.id.processing).visibility)
    }
}
