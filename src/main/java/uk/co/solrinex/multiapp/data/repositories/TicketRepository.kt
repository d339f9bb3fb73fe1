/*
 * Keeps saved tickets and the quick-check ticket, and passes scanned-ticket checks to the server.
 * encode stores balls as ballId:value pairs and days as comma-joined numbers. toChecker parses
 * both back on every read, so the two formats must stay in step. Saves run on an io thread, and
 * the caller is not told when they end.
 */
package uk.co.solrinex.multiapp.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton
import uk.co.solrinex.multiapp.data.local.db.TicketDao
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.remote.ResultsApi
import uk.co.solrinex.multiapp.data.remote.TicketCheckResponse

@Singleton
class TicketRepository @Inject constructor(
    private val ticketDao: TicketDao,
    private val api: ResultsApi
) {
    /**
     * A BehaviorSubject holds the latest ticket, so a screen that subscribes later still gets it;
     * before any ticket is set, it emits nothing.
     */
    private val quickCheckTicket = BehaviorSubject.create<UserTicketItem.Checker>()

    fun getTickets(): LiveData<List<UserTicketItem.Checker>> =
        Transformations.map(ticketDao.getTickets()) { tickets -> tickets.map { it.toChecker() } }

    suspend fun getCheckerTicket(id: Long) = ticketDao.getTicket(id).toChecker()

    /** Saves off the caller's scope, so a screen that closes at once still stores the ticket. */
    fun saveTicket(lotteryId: Long, name: String?, balls: List<BallItem.UserTicket>, days: List<Int>) {
        inBackground { ticketDao.insert(TicketEntity(0, lotteryId, name, encode(balls), days.joinToString(","))) }
    }

    fun updateTicket(ticketId: Long, name: String?, balls: List<BallItem.UserTicket>, days: List<Int>) {
        inBackground { ticketDao.update(ticketId, name, encode(balls), days.joinToString(",")) }
    }

    fun setQuickCheckTicket(ticket: UserTicketItem.Checker) = quickCheckTicket.onNext(ticket)

    /** Replays the last quick-check ticket set. */
    fun getQuickCheckTicket(): Observable<UserTicketItem.Checker> = quickCheckTicket

    fun checkTicket(userAgent: String, url: String): Observable<TicketCheckResponse> = api.checkTicket(userAgent, url)

    private fun inBackground(work: () -> Unit) {
        // Fire and forget: the Disposable is dropped, and an error thrown by work goes to RxJava's
        // global error handler.
        Completable.fromAction(work).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Balls 7 with ballId 1 and 3 with ballId 2 give "1:7,2:3"; an empty list gives "".
     */
    private fun encode(balls: List<BallItem.UserTicket>) = balls.joinToString(",") { "${it.ballId}:${it.value}" }

    private fun TicketEntity.toChecker(): UserTicketItem.Checker {
        // single throws unless exactly one Lottery has this ticket's lotteryId.
        val lottery = Lottery.values().single { it.id == lotteryId }
        // Empty pieces are dropped, so an empty balls text gives no balls; each remaining piece
        // must be two integers joined by a colon, as encode writes it.
        val ticketBalls = balls.split(",").filter { it.isNotEmpty() }.map { pair ->
            val (ballId, value) = pair.split(":").map { it.toInt() }
            // A ball id the lottery does not list gets an empty name.
            BallItem.UserTicket(value, ballId, lottery, lottery.ballSets.firstOrNull { it.id == ballId }?.name ?: "")
        }
        return UserTicketItem.Checker(id, lotteryId, name, ticketBalls, days.split(",").filter { it.isNotEmpty() }.map { it.toInt() })
    }
}
