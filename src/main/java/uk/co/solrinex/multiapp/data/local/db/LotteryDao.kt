/*
 * Stores the server's hello answer and reads it back. store writes every list of a HelloResponse
 * inside one transaction. It replaces rows whose primary keys match and rebuilds the advert table
 * from scratch. The readers fetch results with their balls, or the jackpot, prizes, machine, ball
 * set, information, raffles, lottery info and adverts of one result, id or type.
 */
package uk.co.solrinex.multiapp.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.local.db.entities.BallSetEntity
import uk.co.solrinex.multiapp.data.local.db.entities.JackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.LotteryInfoEntity
import uk.co.solrinex.multiapp.data.local.db.entities.MachineEntity
import uk.co.solrinex.multiapp.data.local.db.entities.PrizeEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultInformationEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.remote.HelloResponse
import uk.co.solrinex.multiapp.ui.home.AdType

@Dao
abstract class LotteryDao {

    /** Stores every list of a hello answer; the adverts replace the stored ones. */
    @Transaction
    open fun store(hello: HelloResponse) {
        // No entity declares a foreign key, so these inserts can run in any order; the
        // @Transaction on store makes the whole set commit together or not at all.
        insertResults(hello.results)
        insertBalls(hello.resultBalls)
        insertPrizes(hello.prizes)
        insertJackpots(hello.jackpots)
        insertMachines(hello.machines)
        insertBallSets(hello.ballSets)
        insertResultInformation(hello.resultInformation)
        insertRaffles(hello.raffles)
        insertLotteryInfo(hello.lotteryInfo)
        // Adverts are the only table cleared first, so an advert missing from the answer
        // disappears and an empty adverts list leaves none; every other table keeps rows the
        // answer omits.
        deleteAdverts()
        insertAdverts(hello.adverts)
    }

    /**
     * REPLACE deletes a row with the same primary key before inserting, so a ResultEntity arriving
     * again with resultId 10 overwrites every column of the stored one; an empty list writes
     * nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertResults(items: List<ResultEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertBalls(items: List<ResultBallEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertPrizes(items: List<PrizeEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertJackpots(items: List<JackpotEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertMachines(items: List<MachineEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertBallSets(items: List<BallSetEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertResultInformation(items: List<ResultInformationEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertRaffles(items: List<ResultRaffleEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertLotteryInfo(items: List<LotteryInfoEntity>)
    @Insert(onConflict = OnConflictStrategy.REPLACE) abstract fun insertAdverts(items: List<AdvertEntity>)

    @Query("DELETE FROM AdvertEntity")
    abstract fun deleteAdverts()

    @Transaction
    @Query("SELECT * FROM ResultEntity WHERE resultId = :resultId")
    abstract suspend fun getResult(resultId: Long): ResultWithBalls

    /**
     * Newest first only as far as the stored resultDate strings sort that way as text; an empty id
     * list matches nothing.
     */
    @Transaction
    @Query("SELECT * FROM ResultEntity WHERE lotteryId IN (:lotteryIds) ORDER BY resultDate DESC")
    abstract suspend fun getResults(lotteryIds: List<Long>): List<ResultWithBalls>

    /** The latest result of each of the given lotteries. */
    @Transaction
    @Query("SELECT * FROM ResultEntity r WHERE r.lotteryId IN (:lotteryIds) AND r.resultDate = (SELECT MAX(o.resultDate) FROM ResultEntity o WHERE o.lotteryId = r.lotteryId)")
    abstract suspend fun getLatestResults(lotteryIds: List<Long>): List<ResultWithBalls>

    /**
     * A result whose parentResultId is null never matches, and children outside lotteryIds are
     * skipped.
     */
    @Transaction
    @Query("SELECT * FROM ResultEntity WHERE parentResultId = :resultId AND lotteryId IN (:lotteryIds)")
    abstract suspend fun getChildren(resultId: Long, lotteryIds: List<Long>): List<ResultWithBalls>

    /**
     * The three arguments form JackpotEntity's whole primary key, so at most one row comes back,
     * or null.
     */
    @Query("SELECT * FROM JackpotEntity WHERE resultId = :resultId AND revisionId = :revisionId AND countryId = :countryId")
    abstract suspend fun getJackpot(resultId: Long, revisionId: Long, countryId: Int): JackpotEntity?

    @Query("SELECT * FROM PrizeEntity WHERE resultId = :resultId AND countryId = :countryId AND revisionId = :revisionId")
    abstract suspend fun getPrizes(resultId: Long, countryId: Int, revisionId: Long): List<PrizeEntity>

    /**
     * Null when no machine has that id; getBallSet behaves the same way for ball sets.
     */
    @Query("SELECT * FROM MachineEntity WHERE id = :id")
    abstract suspend fun getMachine(id: Int): MachineEntity?

    @Query("SELECT * FROM BallSetEntity WHERE id = :id")
    abstract suspend fun getBallSet(id: Int): BallSetEntity?

    @Query("SELECT * FROM ResultInformationEntity WHERE resultId = :resultId AND revisionId = :revisionId")
    abstract suspend fun getResultInformation(resultId: Long, revisionId: Long): List<ResultInformationEntity>

    /**
     * Every raffle code stored for that result revision, empty when there are none.
     */
    @Query("SELECT * FROM ResultRaffleEntity WHERE resultId = :resultId AND revisionId = :revisionId")
    abstract suspend fun getRaffles(resultId: Long, revisionId: Long): List<ResultRaffleEntity>

    /**
     * LotteryInfoEntity is keyed by lotteryId, so this yields one row or null.
     */
    @Query("SELECT * FROM LotteryInfoEntity WHERE lotteryId = :lotteryId")
    abstract suspend fun getLotteryInfo(lotteryId: Long): LotteryInfoEntity?

    @Query("SELECT r.resultDate FROM ResultEntity r JOIN LotteryInfoEntity i ON i.lotteryId = r.lotteryId WHERE i.lotteryKey = :key ORDER BY r.resultDate DESC LIMIT 1")
    abstract suspend fun getLatestResultDateByKey(key: String): String?

    @Query("SELECT * FROM AdvertEntity WHERE type = :type ORDER BY id")
    abstract suspend fun getAdverts(type: AdType): List<AdvertEntity>

    /**
     * The lowest id wins when several adverts share the source; null when none has it.
     */
    @Query("SELECT * FROM AdvertEntity WHERE source = :source ORDER BY id LIMIT 1")
    abstract suspend fun getAdvertBySource(source: String): AdvertEntity?
}
