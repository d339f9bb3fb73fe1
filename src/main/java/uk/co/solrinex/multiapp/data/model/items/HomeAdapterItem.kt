/*
 * Rows of the home list as one sealed type; each subclass passes its own fixed HomeItemType, one
 * per subclass, so the type alone tells which subclass an item is.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls

sealed class HomeAdapterItem(val type: HomeItemType) {

    /**
     * A single shared instance that carries no data.
     */
    object PredictionItem : HomeAdapterItem(HomeItemType.PREDICTION)

    /** The latest result of each of the user's lotteries. */
    data class Lotteries(val lotteries: List<ResultWithBalls>) : HomeAdapterItem(HomeItemType.LOTTERIES)

    /** position picks the ad unit; weight is carried as given. */
    data class BannerAdItem(
        val adId: Long,
        val url: String,
        val source: String,
        val position: String = "b1",
        val weight: Double = 0.0
    ) : HomeAdapterItem(HomeItemType.BANNER_AD) {
        /**
         * Builds a banner from a stored advert, copying its id, url and source; the advert's type
         * is not kept.
         */
        constructor(advert: AdvertEntity, position: String, weight: Double) :
            this(advert.id, advert.url, advert.source, position, weight)
    }

    data class ResultItem(
        val lotteryName: String,
        val ball1: Int,
        val ball2: Int,
        val ball3: Int,
        val ball4: Int,
        val ball5: Int,
        val drawDate: String
    ) : HomeAdapterItem(HomeItemType.RESULT)

    data class MarketplaceAdItem(val imageUrl: String, val color: String?) : HomeAdapterItem(HomeItemType.MARKETPLACE_AD)

    /**
     * Unlike a banner, a native ad holds a whole list of adverts under one position and weight.
     */
    data class NativeAd(val adverts: List<AdvertEntity>, val position: String, val weight: Double) :
        HomeAdapterItem(HomeItemType.NATIVE_AD)

    enum class HomeItemType {
        PREDICTION,
        LOTTERIES,
        BANNER_AD,
        RESULT,
        MARKETPLACE_AD,
        NATIVE_AD
    }
}
