/*
 * Builds the checker screen's data by comparing one user ticket against every stored draw of a
 * lottery. A ticket arrives either once through loadTicket or as a stream through loadQuickCheck,
 * and both paths hand it to loadData. loadData walks the draw history newest first, marks matching
 * balls with getBalls and looks up each draw's prize; for lotteries with raffles it also tallies
 * the child draws that win. The finished list is published in model together with the ticket, and
 * isDisabled is refreshed from helloRepository on each run. The Rx subscriptions live in
 * disposables, which is cleared before each quick check and when the ViewModel is cleared.
 */
package uk.co.solrinex.multiapp.ui.checker.detail

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.launch

import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.ResultCheckItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository
import uk.co.solrinex.multiapp.util.getPrizeDisplay
import uk.co.solrinex.multiapp.util.getCorrespondingPrize
import uk.co.solrinex.multiapp.util.getFloridaMatchConfig
import uk.co.solrinex.multiapp.util.getPrizeMatchConfig
import uk.co.solrinex.multiapp.util.toPrizeItem

class CheckerDetailViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val lotteryRepository: LotteryRepository,
    private val ticketRepository: TicketRepository,
): ViewModel() {

    /**
     * Only loadQuickCheck adds to this, and it clears it first, so a repeated call replaces the
     * stream instead of stacking a second one.
     */
    private val disposables = CompositeDisposable()

    val model = MutableLiveData<Model>()
    val isDisabled = MutableLiveData<Boolean>()

    fun loadTicket(ticketId: Long, lottery: Lottery) {
        viewModelScope.launch {
            // getCheckerTicket is awaited inside this coroutine, and loadData then starts its own
            // coroutine, so this one ends as soon as that is launched.
            loadData(ticketRepository.getCheckerTicket(ticketId), lottery)
        }
    }

    fun loadQuickCheck(lottery: Lottery) {
        disposables.clear()
        disposables.add(
            ticketRepository.getQuickCheckTicket()
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    // Every emitted ticket triggers a full recomputation, whose result replaces
                    // the previous value of model.
                    loadData(it, lottery)
                }
                .subscribe({ }, { it.printStackTrace() })
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    private fun loadData(ticket: UserTicketItem.Checker, lottery: Lottery) {
        viewModelScope.launch {
            val myResults: MutableList<ResultCheckItem> = mutableListOf()
            // Draws are sorted newest first, so the results list keeps that order.
            lotteryRepository.getPartialDrawHistory(listOf(lottery.id)).sortedByDescending { it.result.resultDate }.forEach {
                val date = it.result.resultDate
                val balls = getBalls(ticket, it, lottery)
                val resultId = it.result.resultId
                // A draw without a revision is looked up as revision 0.
                val revisionId = it.result.revisionId ?: 0L

                var prizes = lotteryRepository.getPrizes(resultId, AppPreferences.selectedCountry.id, revisionId)
                // Fall back to the prizes of country 1
                if (prizes.isEmpty()) {
                    prizes = lotteryRepository.getPrizes(resultId, 1, revisionId)
                }

                val prizeList = prizes.toPrizeItem()
                var prize = getCorrespondingPrize(getPrizeMatchConfig(balls, lottery), prizeList)
                var prizeStr = ""

                // Lottery 10 always takes this second lookup, while lottery 771 takes it only when
                // the normal match config found no prize.
                if (lottery.id == 10L || (lottery.id == 771L && prize == null)) {
                    // Recompute the prize using the ticket's ball with id 184 (2 when missing)
                    val powerball = ticket.balls.firstOrNull { it.ballId == 184 }
                    var selectedPowerball = powerball?.value?.toInt() ?: 2
                    // Revision 10 overrides the ticket's value with 0, so a ticket holding 5 in
                    // ball 184 is still checked with 0 on that revision.
                    if (revisionId.toInt() == 10) selectedPowerball = 0
                    prize = getCorrespondingPrize(getFloridaMatchConfig(balls, lottery, selectedPowerball), prizeList)
                }

                prize?.let { prize ->
                    prizeStr = getPrizeDisplay(
                        lottery.id,
                        prize.id,
                        prize.amount,
                        prize.currency,
                        lottery.useDecimalPlaces
                    )

                    if (lottery.isHotpicks) {
                        // The prize text survives only if the number of matched draw balls equals
                        // the number of ticket balls, so a five-ball ticket with four matches
                        // shows an empty string.
                        if (ticket.balls.size !=  balls.filter { it.match }.size) prizeStr = ""
                    }
                    // A specific prize text replaces the formatted amount and runs after the
                    // hotpicks check, so it is shown even when that check blanked the text.
                    prize.specificPrize?.let { specificPrize ->
                        prizeStr = specificPrize
                    }
                }

                if (lottery.raffles.isNotEmpty()) {
                    val childResults = lotteryRepository.getChildrenFromResult(resultId, revisionId, lottery.raffles)
                    var matches = 0
                    var name = ""

                    // Duplicate child rows are dropped first, so the last argument below counts
                    // distinct child draws.
                    childResults.distinct().let { distinctResult ->
                        distinctResult.forEach { resultData ->
                            val raffle = LotteryList.getRaffles().single { it.id == resultData.result.lotteryId }
                            // With several children, name ends up as the display name of the last
                            // one processed.
                            name = raffle.displayName
                            val raffleBalls = getBalls(ticket, resultData, raffle)
                            val raffleResultId = resultData.result.resultId
                            val raffleRevisionId = resultData.result.revisionId ?: 0L

                            var rafflePrizes = lotteryRepository.getPrizes(raffleResultId, AppPreferences.selectedCountry.id, raffleRevisionId)
                            if (rafflePrizes.isEmpty()) rafflePrizes = lotteryRepository.getPrizes(raffleResultId, 1, raffleRevisionId)

                            val rafflePrizeList = rafflePrizes.toPrizeItem()
                            val rafflePrize = getCorrespondingPrize(getPrizeMatchConfig(raffleBalls, raffle), rafflePrizeList)
                            rafflePrize?.let {
                                Log.d("ChildResults", rafflePrize.toString())
                                // matches counts the child draws in which the ticket wins any
                                // prize, for example 2 out of 3 distinct children.
                                matches += 1
                            }
                        }
                        myResults.add(
                            ResultCheckItem(
                                lottery,
                                date,
                                balls,
                                prizeStr,
                                matches,
                                name,
                                distinctResult.size
                            )
                        )
                    }
                } else {
                    // Without raffles, the match count, name and child count are passed as 0, an
                    // empty string and 0.
                    myResults.add(
                        ResultCheckItem(
                            lottery,
                            date,
                            balls,
                            prizeStr,
                            0,
                            "",
                            0
                        )
                    )
                }
            }
            // postValue only queues this update, while model.value below is set at once on the
            // main thread that viewModelScope uses, so observers can see the new model before the
            // new disabled flag.
            isDisabled.postValue(helloRepository.isDisabled())
            model.value = Model(ticket, myResults)
        }
    }

    /**
     * Turns a draw's balls into match items ordered by ballId. Without a bonus, a ticket ball
     * counts only if both its value and its ballId equal the draw ball's. With hasBonus the value
     * alone is enough, so a ticket 7 held in any ball slot matches a drawn 7.
     */
    private fun getBalls(
        ticket: UserTicketItem.Checker,
        result: ResultWithBalls,
        lottery: Lottery
    ): ArrayList<BallItem.Match> =
        result.balls.orEmpty().sortedBy(ResultBallEntity::ballId).sortedWith(compareBy {
            lottery.id == 703L
        }).map { resultBallEntity ->
            BallItem.Match(
                match = ticket.balls.any {
                    (it.value == resultBallEntity.value && it.ballId == resultBallEntity.ballId && !lottery.hasBonus) || (it.value == resultBallEntity.value && lottery.hasBonus)
                },
                false,
                value = resultBallEntity.value,
                ballId = resultBallEntity.ballId,
                lottery = lottery
            )
        }.toMutableList() as ArrayList<BallItem.Match>

    /**
     * Snapshot published to the screen: the checked ticket plus one result item per draw.
     */
    data class Model(val userTicketItem: UserTicketItem.Checker,
                     val results: List<ResultCheckItem>)

}
