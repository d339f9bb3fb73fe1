/*
 * Holds the ball selection data. loadData builds one SelectionConfig per checker lottery into
 * config, and loadTicket puts one stored ticket into editTicket. The save, update and quick-check
 * calls pass straight to TicketRepository. Both loads run in viewModelScope, so they stop when the
 * ViewModel is cleared and set their LiveData on its main dispatcher.
 */
package uk.co.solrinex.multiapp.ui.checker.ballselection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.model.lottery.BallSet
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository

class BallSelectionViewModel @Inject constructor(
    private val lotteryRepository: LotteryRepository,
    private val ticketRepository: TicketRepository
) : ViewModel() {

    val config = MutableLiveData<List<SelectionConfig>>()
    val editTicket = MutableLiveData<UserTicketItem.Checker>()

    /**
     * One config per lottery shown in the checker, its balls from the stored lottery info (none
     * until that is stored); every draw day is selected at first.
     */
    fun loadData() {
        viewModelScope.launch {
            config.value = LotteryList.getLotteries().filter { it.showInChecker }.map { lottery ->
                val info = lotteryRepository.getLotteryInfo(lottery.id)
                // The special set is the ball set whose id matches the stored specialBallId. With
                // no stored info, or no matching set, it is null and the config has no special
                // balls.
                val specialSet = lottery.ballSets.firstOrNull { it.id == info?.specialBallId }
                // The lottery's first ball set is taken as the main one, and first() throws if
                // there are none. Missing info gives highest 0 and quantity 0, which makes an
                // empty main ball list.
                SelectionConfig(
                    lottery,
                    balls(lottery, lottery.ballSets.first(), info?.mainBallHighest ?: 0),
                    info?.mainBallQuantity ?: 0,
                    specialSet?.let { balls(lottery, it, info?.specialBallHighest ?: 0) },
                    info?.specialBallQuantity ?: 0,
                    ArrayList(lottery.drawDays)
                )
            }
        }
    }

    /**
     * Numbers the balls from 1 to highest, so highest 5 gives values 1 to 5 in the given set;
     * highest 0 or less gives no balls.
     */
    private fun balls(lottery: Lottery, ballSet: BallSet, highest: Int) =
        (1..highest).map { BallItem.UserTicket(it, ballSet.id, lottery, ballSet.name) }

    fun loadTicket(id: Long) {
        viewModelScope.launch {
            editTicket.value = ticketRepository.getCheckerTicket(id)
        }
    }

    fun saveTicket(lotteryId: Long, name: String?, balls: List<BallItem.UserTicket>, days: List<Int>) =
        ticketRepository.saveTicket(lotteryId, name, balls, days)

    fun updateTicket(ticketId: Long, name: String?, balls: List<BallItem.UserTicket>, days: List<Int>) =
        ticketRepository.updateTicket(ticketId, name, balls, days)

    /**
     * The quick-check ticket is built with id 0 and all of the lottery's draw days.
     */
    fun setQuickCheckTicket(lottery: Lottery, name: String, balls: List<BallItem.UserTicket>) =
        ticketRepository.setQuickCheckTicket(UserTicketItem.Checker(0, lottery.id, name, balls, lottery.drawDays))

    /**
     * selectedDays is a copy of the lottery's draw days made in loadData, so toggling days changes
     * this config and leaves the lottery's list as it is.
     */
    data class SelectionConfig(
        val lottery: Lottery,
        val mainBallItems: List<BallItem.UserTicket>,
        val mainBallQuantity: Int,
        val specialBallItems: List<BallItem.UserTicket>?,
        val specialBallQuantity: Int,
        var selectedDays: ArrayList<Int>
    )
}
