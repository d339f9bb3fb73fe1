package uk.co.solrinex.multiapp.data.repositories

import javax.inject.Inject
import javax.inject.Singleton
import uk.co.solrinex.multiapp.data.local.db.LotteryDao
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList

@Singleton
class LotteryRepository @Inject constructor(private val dao: LotteryDao) {

    suspend fun getResult(resultId: Long) = dao.getResult(resultId)

    suspend fun getResultJackpot(resultId: Long, revisionId: Long, countryId: Int = AppPreferences.selectedCountry.id) =
        dao.getJackpot(resultId, revisionId, countryId)

    suspend fun getPrizes(resultId: Long, countryId: Int, revisionId: Long) = dao.getPrizes(resultId, countryId, revisionId)

    suspend fun getMachine(id: Int) = dao.getMachine(id)

    suspend fun getBallset(id: Int) = dao.getBallSet(id)

    suspend fun getResultInformation(resultId: Long, revisionId: Long) = dao.getResultInformation(resultId, revisionId)

    suspend fun getRafflesFromResult(resultId: Long, revisionId: Long) = dao.getRaffles(resultId, revisionId)

    /** The raffle draws held under a result; a child carries its own revision, so revisionId does not filter. */
    suspend fun getChildrenFromResult(resultId: Long, revisionId: Long, raffleLotteryIds: List<Long>) =
        dao.getChildren(resultId, raffleLotteryIds)

    suspend fun getPartialDrawHistory(lotteryIds: List<Long>) = dao.getResults(lotteryIds)

    /** The latest stored result of each lottery in the user's list. */
    suspend fun getLotteries() = dao.getLatestResults(AppPreferences.userLotteries.map { it.toLong() })

    suspend fun getLotteryInfo(lotteryId: Long) = dao.getLotteryInfo(lotteryId)

    suspend fun getLatestResultDateByKey(key: String) = dao.getLatestResultDateByKey(key)

    /** Adds the lotteries the user's list lacks; returns their names joined, "" when none. */
    suspend fun addNewLotteries(): String {
        val known = AppPreferences.userLotteries
        val added = LotteryList.getLotteries().filter { it.id.toString() !in known }
        if (added.isNotEmpty()) AppPreferences.userLotteries = known + added.map { it.id.toString() }
        return added.joinToString(", ") { it.displayName }
    }
}
