/*
 * Shows one banner-ad row in the home list, either as an AdMob AdView inside a CardView or as a
 * WebView that loads the item's source. Construction builds the AdView, choosing its unit ID from
 * the position string, and attaches a listener that reloads on close and resizes the row on load.
 * It also configures the WebView and sizes the row to the screen width divided by 3.75. bind
 * chooses between the two paths on each recycle by whether the source contains "admob".
 * screenWidth, set once in init, and url, replaced on every bind, are shared with the listeners.
 */
package uk.co.solrinex.multiapp.ui.home.viewholders

import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import kotlinx.android.extensions.LayoutContainer

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.openInBrowser

/**
 * The activity must be a MainActivity, because adRequest is read from it during construction.
 */
class BannerAdViewHolderProvider(val activity: FragmentActivity?, override val containerView: View, val position: String)
    : RecyclerView.ViewHolder(containerView), LayoutContainer, ViewHolderProvider<HomeAdapterItem.BannerAdItem> {

    /**
     * Stays 0 when activity is null, which makes every width and height derived from it 0.
     */
    var screenWidth = 0
    lateinit var adaptiveAdView: AdView
    var url = ""
    var mAdView: AdView
    /**
     * A null activity or one that is not a MainActivity makes the cast yield null, and !! then
     * throws, so construction fails.
     */
    val adRequest: AdRequest = (activity as? MainActivity)!!.adRequest

    init {
        mAdView = AdView(activity)
        mAdView.adSize = AdSize.LARGE_BANNER
        // Only "b2" and "g1" are matched, and "b2" reads the b1 string; any other position,
        // including "b1", gets the p2 unit.
        if (position == "b2") {
            mAdView.adUnitId = activity?.getString(R.string.b1)
        } else if (position == "g1") {
            mAdView.adUnitId = activity?.getString(R.string.g1)
        } else {
            mAdView.adUnitId = activity?.getString(R.string.p2)
        }

        (containerView.findViewById(R.id.advertContainer) as CardView).addView(mAdView)

        mAdView.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // The reload after closing builds a fresh default request rather than reusing the
                // activity's adRequest.
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()

                // The large banner is 100dp tall, so this converts it to pixels for the current
                // density; at density 3 that gives 300px. It restores the row height that bind
                // zeroed.
                val adHeight = AdSize.LARGE_BANNER.getHeightInPixels(activity)
                val layout = containerView.findViewById(R.id.bannerAdView) as LinearLayout
                val params = layout.layoutParams
                params.height = adHeight
                params.width = screenWidth
                layout.layoutParams = params
                layout.requestLayout()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.d("Load Admob", "Failed" + errorCode)
            }
        }

        val webview = containerView.findViewById(R.id.bannerAdWebView) as WebView
        val settings = webview.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)

        if (activity != null) {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            // For example, a width of 1080px gives a height of 288px; toInt below truncates any
            // fraction.
            Log.e("SIZE", "width is " + displayMetrics.widthPixels + " so height should be " + displayMetrics.widthPixels / 3.75)

            screenWidth = displayMetrics.widthPixels

            val specifiedHeightPixels: Int = (displayMetrics.widthPixels / 3.75).toInt()

            val layout = containerView.findViewById(R.id.bannerAdView) as LinearLayout
            val params = layout.layoutParams
            params.height = specifiedHeightPixels
            params.width = displayMetrics.widthPixels
            layout.layoutParams = params
            layout.requestLayout()
        }

    }

    override fun bind(model: HomeAdapterItem.BannerAdItem) {
        val content = model.source
        // The match is case-sensitive, so a source with "AdMob" takes the WebView path.
        if (content.contains("admob", ignoreCase = false)) {
            mAdView.loadAd(adRequest)
            Log.d("Success!", "Admob found in source")

            containerView.findViewById<CardView>(R.id.advertContainer).makeVisible() //admob

            containerView.findViewById<WebView>(R.id.bannerAdWebView).makeGone()

            val layout = containerView.findViewById(R.id.bannerAdView) as LinearLayout
            val params = layout.layoutParams

            // The row is collapsed until onAdLoaded sets its real height, so an ad that never
            // loads leaves the row at zero height.
            params.height = 0
            params.width = screenWidth
            layout.layoutParams = params
            layout.requestLayout()

        } else {
            Log.d("Failed!", "Admob not found in source")
            containerView.findViewById<CardView>(R.id.advertContainer).makeGone() //admob
            // A recycled AdMob row left the WebView gone and its own height, so both are restored.
            containerView.findViewById<WebView>(R.id.bannerAdWebView).makeVisible()
            val layout = containerView.findViewById(R.id.bannerAdView) as LinearLayout
            // Uses the same width-to-height ratio as init, so the row matches a freshly created
            // one.
            layout.layoutParams.height = (screenWidth / 3.75).toInt()
            layout.requestLayout()
            // The source is loaded as a URL; the handler reloads the page once 100 ms later on the
            // thread the handler was created on.
            containerView.findViewById<WebView>(R.id.bannerAdWebView).loadUrl(content)
            Handler().postDelayed({
                containerView.findViewById<WebView>(R.id.bannerAdWebView).reload()
            }, 100)
            // Kept in a field so the touch listener opens the URL of the item bound most recently.
            url = model.url

            containerView.findViewById<WebView>(R.id.bannerAdWebView).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_UP ->
                        {
                            try {
                                val webPage: Uri = Uri.parse(url)
                                val context = containerView.context
                                openInBrowser(webPage, context)
                            } catch (ex: Exception) {
                                Toast.makeText(activity?.applicationContext, "Unable to launch webpage", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    // Returning true consumes every touch, so the page itself gets no scrolls or
                    // taps. Only ACTION_UP opens the browser, and any exception from parsing or
                    // launching shows a toast instead.
                    return true
                }
            })
        }
    }

    /**
     * Computes an anchored adaptive banner size for the row's width in dp. When the row has not
     * been laid out yet, it falls back to the full screen width: 1080px at density 2.75 gives
     * 392dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = activity?.windowManager?.defaultDisplay

        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)

        val density = outMetrics.density

        val layout = containerView.findViewById<LinearLayout>(R.id.bannerAdView)
        var adWidthPixels = layout.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels==0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // toInt truncates, so the width passed on is never wider than the space measured.
        val adWidth = (adWidthPixels/density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

}
