/*
 * Calls the ticket-check service for a scanned URL and turns its response into list items for the
 * result screen. checkTicket runs the request on the IO scheduler, then maps each draw and each of
 * its lines into display items on the main thread, and publishes them through result. On failure
 * it calls itself again with a higher retry count until the limit is passed, then publishes an
 * empty list. Every subscription goes into one CompositeDisposable, which onCleared clears.
 */
package uk.co.solrinex.multiapp.ui.scanner.result

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import javax.inject.Inject

import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.TicketScannerResultDrawItem
import uk.co.solrinex.multiapp.data.model.items.TicketScannerResultItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository
import uk.co.solrinex.multiapp.util.toResultDate

class TicketScannerResultViewModel @Inject constructor(
        private val ticketRepository: TicketRepository,
        val helloRepository: HelloRepository) : ViewModel() {
    val tag = "TicketScannerResultVM"

    /**
     * Holds every request, retries included, so clearing it stops any pending response from
     * reaching result.
     */
    private val disposables = CompositeDisposable()

    /**
     * An empty list signals that the check failed after all retries.
     */
    val result: MutableLiveData<List<TicketScannerResultItem>> = MutableLiveData()

    /**
     * retries counts earlier failed attempts; callers leave it at the default 0.
     */
    fun checkTicket(context: Context, url: String, retries: Int = 0) {

        Log.i("TICKETCHECK", "ticket check making request")
        // The work runs on the IO scheduler, and results are delivered on the main thread, where
        // LiveData.value must be set.
        disposables.add(ticketRepository.checkTicket(HelloRepository.getUserAgent(context), url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Log.i("TICKETCHECK", "Ticket Response Received")
                    val resultItems = mutableListOf<TicketScannerResultItem>()

                    // single needs exactly one Lottery whose id equals the response's lotteryId.
                    val lottery = Lottery.values().single { it.id == response.lotteryId }

                    (0 until response.draws.size).forEach {
                        val draw = response.draws[it]
                        // The draw number is grouped with DecimalFormat, e.g. 1234567 becomes
                        // 1,234,567 in a comma-grouping locale; a null number shows as 0.
                        resultItems.add(
                                TicketScannerResultItem(
                                    lottery.getLogo(),
                                    DecimalFormat("#,###").format(draw.drawNumber ?: 0),
                                    toResultDate(draw.resultDate, lottery.showTimeForResults),
                                    draw.lines.map { line ->
                                        val hasBalls = !line.ballsInt.isNullOrEmpty()
                                        val balls = mutableListOf<BallItem>()
                                        var errorMessage = ""
                                        // Lines with integer balls become BallItem.Match entries,
                                        // with a null match treated as false. Other lines spread
                                        // the first non-integer value with spaces, e.g. "ABC"
                                        // becomes "A B C", since $0 is the matched character.
                                        if (hasBalls) {
                                            line.ballsInt?.forEach { ball ->
                                                balls.add(BallItem.Match(ball.match ?: false, false, ball.value, ball.id, lottery))
                                            }
                                        } else {
                                            // Put a space after every character except the last one
                                            errorMessage = line.ballsNonInt?.firstOrNull()?.value?.replace(".(?!$)".toRegex(), "$0 ") ?: ""
                                        }
                                        TicketScannerResultDrawItem(
                                                line.name,
                                                hasBalls,
                                                balls = balls,
                                                errorMessage = errorMessage,
                                                errorCheckingLine = line.message,
                                                won = line.won
                                            )
                                    }
                                )
                            )

                    }

                    result.value = resultItems
                },

                {
                    Log.i("TICKETCHECK", "Ticket check error. $it")
                    // Attempts with retries 0, 1 and 2 each retry, so a URL that keeps failing is
                    // requested four times before the empty list is sent.
                    if (retries > 2) {
                        Log.e(tag, "Error checking ticket")
                        result.value = listOf()
                    }
                    else {
                        Log.e(tag, "Error getting ticket check. Trying again. $it")
                        checkTicket(context, url, retries + 1)
                    }
                }
            )
        )
    }

    override fun onCleared() {
        // Disposes pending requests, so no callback writes to result after the ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }
}
