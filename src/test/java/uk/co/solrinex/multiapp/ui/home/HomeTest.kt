/*
 * Exercises the home feed. With the server running, it checks the order of banner, prediction,
 * lotteries, result and advert items, the one-time "lottery added" toast, a reload on a new fetch
 * status and opening the latest draw from the lotteries row. Without a server, it checks where
 * getAdPosition places an advert for each slot. It also checks how a banner holder shows a web
 * page or an AdMob ad and resets when it is bound again.
 */
package uk.co.solrinex.multiapp.ui.home

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.HomeItemType.BANNER_AD
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.HomeItemType.LOTTERIES
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.HomeItemType.MARKETPLACE_AD
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.HomeItemType.NATIVE_AD
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.HomeItemType.PREDICTION
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem.HomeItemType.RESULT
import uk.co.solrinex.multiapp.idleMainUntil
import uk.co.solrinex.multiapp.screen
import uk.co.solrinex.multiapp.startApp
import uk.co.solrinex.multiapp.startServer
import uk.co.solrinex.multiapp.texts
import uk.co.solrinex.multiapp.ui.draw.detail.DrawDetailFragment
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel.FetchDataStatus
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider
import uk.co.solrinex.multiapp.util.inflate

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Returns the current feed, or an empty list before the first value arrives, so waits can poll
     * it.
     */
    private fun feed(home: HomeFragment) = home.vm.homeItems.value.orEmpty()

    @Test
    fun feedShowsBannersResultsAndAdvertsAndOpensTheLatestDraw() {
        val server = startServer()
        try {
            val activity = startApp()
            val home = activity.screen() as HomeFragment
            idleMainUntil { feed(home).any { it is HomeAdapterItem.Lotteries && it.lotteries.isNotEmpty() } }
            // Fourteen items: two banners, the prediction, the lotteries row, then eight results
            // with a native advert after the second and a marketplace advert after the sixth.
            assertEquals(
                listOf(BANNER_AD, BANNER_AD, PREDICTION, LOTTERIES, RESULT, RESULT, NATIVE_AD, RESULT, RESULT, RESULT, RESULT,
                    MARKETPLACE_AD, RESULT, RESULT),
                feed(home).map { it.type }
            )
            val dates = feed(home).filterIsInstance<HomeAdapterItem.ResultItem>().map { it.drawDate }
            // Only the first result carries a date; the other seven show an empty string.
            assertEquals(listOf("Tue 15 Dec 2026", "", "", "", "", "", "", ""), dates)
            // The first launch adds Mega Millions and announces it with a single toast.
            assertEquals(1, ShadowToast.shownToastCount())
            assertEquals("Mega Millions lottery added", ShadowToast.getTextOfLatestToast())

            // a new fetch status reloads the feed
            val before = home.vm.homeItems.value
            // Pushing a status through the repository's stream makes the view model rebuild the
            // feed; the identity check catches a new list even if its contents are equal.
            home.vm.helloRepository.fetchDataStatus.onNext(FetchDataStatus.FAILED)
            idleMainUntil { home.vm.homeItems.value !== before }

            val recycler = home.requireView().findViewById<RecyclerView>(R.id.homeRecycler)
            // Position 3 is the lotteries row in the order asserted above.
            val lotteriesRow = recycler.findViewHolderForAdapterPosition(3)!!.itemView
            // The row's text joins the name, the draw date and the balls as 12 34 5 45 23 7 3, the
            // draw order the detail screen shows when sorted.
            assertTrue(lotteriesRow.texts().single().startsWith("Mega Millions  Tue 15 Dec 2026  12 34 5 45 23 7 3"))
            (lotteriesRow as LinearLayout).getChildAt(0).performClick()
            idleMainUntil { activity.screen() is DrawDetailFragment }
            assertEquals(5002L, (activity.screen() as DrawDetailFragment).requireArguments().getLong("result_id"))

            // a second launch adds no lottery
            val again = startApp().screen() as HomeFragment
            idleMainUntil { feed(again).any { it is HomeAdapterItem.Lotteries && it.lotteries.isNotEmpty() } }
            assertEquals(1, ShadowToast.shownToastCount())
        } finally {
            server.stop()
        }
    }

    @Test
    fun adPositionSlotRules() {
        val home = startApp().screen() as HomeFragment
        // The result fields are arbitrary; copies with new names stand for further results.
        val result = HomeAdapterItem.ResultItem("A", 1, 2, 3, 4, 5, "")
        val second = result.copy(lotteryName = "B")
        val banner = HomeAdapterItem.BannerAdItem(1, "", "")
        val items = arrayListOf(banner, HomeAdapterItem.PredictionItem, result)
        // With [banner, prediction, result], slot 1 gives index 0, slot 2 gives 3 (after the only
        // result) and slot 3 gives 1 (after the banner).
        assertEquals(0, home.vm.getAdPosition(items, 1))
        assertEquals(3, home.vm.getAdPosition(items, 2))
        assertEquals(1, home.vm.getAdPosition(items, 3)) // one result: after the last banner
        // The list becomes banner, prediction, A, B, prediction, C, so the results sit at 2, 3 and
        // 5.
        items.addAll(listOf(second, HomeAdapterItem.PredictionItem, second.copy(lotteryName = "C")))
        assertEquals(4, home.vm.getAdPosition(items, 3)) // after the second result
        assertEquals(6, home.vm.getAdPosition(items, 4)) // after the last result
        // With no banner or result in the list, slot 2 goes to index 0.
        assertEquals(0, home.vm.getAdPosition(arrayListOf(HomeAdapterItem.PredictionItem), 2))
    }

    @Test
    fun bannerLoadsAWebPageOrAnAdmobAd() {
        val activity = startApp()
        val parent = activity.findViewById<FrameLayout>(R.id.fragmentFrame)
        val web = BannerAdViewHolderProvider(activity, parent.inflate(R.layout.item_banner_ad), "b1")
        // The second URL is loaded into the web view, and the first is the one opened on a tap.
        web.bind(HomeAdapterItem.BannerAdItem(1, "https://offers.example/lottery", "https://offers.example/banner.html"))
        val webView = web.containerView.findViewById<WebView>(R.id.bannerAdWebView)
        assertEquals("https://offers.example/banner.html", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, web.containerView.findViewById<View>(R.id.advertContainer).visibility)
        val time = SystemClock.uptimeMillis()
        // An ACTION_UP touch on the web view counts as a tap and starts a view intent for the
        // click URL.
        webView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://offers.example/lottery", intent.dataString)

        val admob = BannerAdViewHolderProvider(activity, parent.inflate(R.layout.item_banner_ad), "b1")
        // A banner URL of admob switches the row to an ad view in place of the web page.
        admob.bind(HomeAdapterItem.BannerAdItem(2, "", "admob"))
        val row = admob.containerView.findViewById<LinearLayout>(R.id.bannerAdView)
        // The row stays at zero height until the ad reports that it has loaded.
        assertEquals(0, row.layoutParams.height)
        assertEquals(View.VISIBLE, admob.containerView.findViewById<View>(R.id.advertContainer).visibility)
        // loadAd delivers onAdLoaded as a posted main-thread message, so wait for it. The row then
        // takes the large banner's height in pixels, which is its dp height times the screen
        // density.
        idleMainUntil { row.layoutParams.height > 0 }
        assertEquals(AdSize.LARGE_BANNER.getHeightInPixels(activity), row.layoutParams.height)

        // the recycled row then shows a web banner again
        admob.bind(HomeAdapterItem.BannerAdItem(3, "https://offers.example/lottery", "https://offers.example/banner.html"))
        // Binding the same holder to a web banner must show the web view again and restore the web
        // row's height.
        assertEquals(View.VISIBLE, admob.containerView.findViewById<View>(R.id.bannerAdWebView).visibility)
        assertEquals(web.containerView.findViewById<View>(R.id.bannerAdView).layoutParams.height, row.layoutParams.height)
    }
}
