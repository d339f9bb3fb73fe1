/*
 * Reads stored adverts: all of one type in id order, the first B1 advert for draw details, or the
 * first whose source is admob.
 */
package uk.co.solrinex.multiapp.data.repositories

import javax.inject.Inject
import javax.inject.Singleton
import uk.co.solrinex.multiapp.data.local.db.LotteryDao
import uk.co.solrinex.multiapp.ui.home.AdType

@Singleton
class AdRepository @Inject constructor(private val dao: LotteryDao) {

    suspend fun getAdverts(type: AdType) = dao.getAdverts(type)

    suspend fun getDrawDetailAd() = dao.getAdverts(AdType.B1).firstOrNull()

    suspend fun getAdMob() = dao.getAdvertBySource("admob")
}
