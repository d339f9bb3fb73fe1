// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): AdView, AdRequest,
// AdSize and AdListener with the members this app calls. The view is empty; loadAd reports
// onAdLoaded on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class AdView(context: Context?) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

/** A banner size in dp. */
class AdSize(val width: Int, val height: Int) {
    fun getHeightInPixels(context: Context?): Int =
        (height * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()

    companion object {
        val LARGE_BANNER = AdSize(320, 100)

        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context?, width: Int) = AdSize(width, maxOf(50, width / 6))
    }
}
