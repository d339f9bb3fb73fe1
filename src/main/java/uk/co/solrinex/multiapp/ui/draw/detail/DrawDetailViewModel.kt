/*
 * Builds the state for one draw's detail screen. loadData reads a result from LotteryRepository
 * inside viewModelScope and gathers its jackpot, prize tables, machine, ball set and extra
 * information. It then posts one ResultDetailItem, plus raffle and child results, to LiveData. The
 * extra information rows are collected in a shared list that loadData clears and refills in a
 * fixed order: draw number, ball set, machine, then repository rows. A banner advert is requested
 * at construction and held in a plain var rather than LiveData, so readers see the default until
 * the launched coroutine assigns it.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.disposables.CompositeDisposable
import java.text.DecimalFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.ResultRaffleEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.NumberType
import uk.co.solrinex.multiapp.data.model.items.AdditionalInformationItem
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.items.ResultDetailItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.util.toPrizeItem

class DrawDetailViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val lotteryRepository: LotteryRepository,
    private val adRepository: AdRepository
) : ViewModel() {

    private val tag = "DrawDetailViewModel"

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Scratch list refilled on each loadData call; a copy of it is posted, so a later clear does
     * not empty an item already posted.
     */
    private val additionalInformation: ArrayList<AdditionalInformationItem> = ArrayList()
    val result: MutableLiveData<ResultDetailItem> = MutableLiveData()
    val rafflesResults: MutableLiveData<List<ResultRaffleEntity>> = MutableLiveData()
    val childResults: MutableLiveData<List<ResultWithBalls>> = MutableLiveData()
    /**
     * Default with an empty url and source; it stays in place when the hello repository reports
     * disabled, or until loadAdvert's coroutine finishes.
     */
    var advert: HomeAdapterItem.BannerAdItem =
        HomeAdapterItem.BannerAdItem(adId = 1, url = "", source = "")
    val isDisabled = MutableLiveData<Boolean>()

    init {
        // Load advert on view start up
        loadAdvert(helloRepository)
    }

    fun loadData(lottery: Lottery, resultId: Long, revisionId: Long) {
        viewModelScope.launch {

            val lotteryResult = lotteryRepository.getResult(resultId)

            // A result without lastUpdated is shown with the current time.
            val lastUpdated = lotteryResult.result.lastUpdated ?: Date()
            var jackpot = lotteryRepository.getResultJackpot(resultId, revisionId)
            // When no jackpot is stored for this revision, a second lookup with an extra argument
            // of 1 is tried; jackpot can still be null afterwards.
            if (jackpot == null) {
                jackpot = lotteryRepository.getResultJackpot(resultId, revisionId, 1)
            }

            // Lookup prize payouts
            var prizes = lotteryRepository.getPrizes(
                resultId,
                AppPreferences.selectedCountry.id,
                revisionId
            )

            // If required, try default
            if (prizes.isEmpty()) {
                // A country id of -1 is the fallback lookup when the selected country has no prize
                // rows.
                prizes = lotteryRepository.getPrizes(resultId, -1, revisionId)
            }

            // The local prizes come from the selected country or the fallback, while the overseas
            // list below always uses country id 1.
            val local = prizes.toPrizeItem().toMutableList() as ArrayList<PrizeItem>
            Log.d("LocalPrizes", "${local}, -1" )
            val overseas = lotteryRepository.getPrizes(resultId, 1, revisionId)
                .toPrizeItem().toMutableList() as ArrayList<PrizeItem>

            // Get additional details
            val machine = lotteryRepository.getMachine(lotteryResult.result.machineId ?: -1)
            // Missing machine or ball set ids are passed as -1; a null lookup gives a null name,
            // which addAdditionalInformation then skips.
            val ballSet = lotteryRepository.getBallset(lotteryResult.result.ballSetId ?: -1)
            val detailItems = lotteryRepository.getResultInformation(resultId, revisionId)

            // Raffle and child lookups run only for lotteries with raffles; otherwise those
            // LiveData keep whatever they last held.
            if (lottery.raffles.isNotEmpty()) {
                val raffleResults = lotteryRepository.getRafflesFromResult(resultId, revisionId)
                val childResults = lotteryRepository.getChildrenFromResult(
                    resultId,
                    revisionId,
                    lottery.raffles
                )
                // The qualifier is needed because the local childResults shadows the property;
                // distinct drops entries that are equal.
                this@DrawDetailViewModel.childResults.postValue(childResults.distinct())
                rafflesResults.postValue(raffleResults)
            }

            // Convert results into UI based objects
            additionalInformation.clear()
            // The draw number is formatted as an integer with grouping, so 12345 becomes "12,345"
            // in a locale that groups with commas.
            lotteryResult.result.drawNumber?.let {
                addAdditionalInformation(
                    header = R.string.screens_drawDetail_additionalInfo_headerTitle.toString(),
                    value = formatAdditionalInformationValue(
                        it.toDouble(),
                        NumberType.NumberInteger,
                        null
                    ),
                    isHeader = true
                )
            }

            addAdditionalInformation(
                header = R.string.screens_drawDetail_ballSet.toString(),
                value = ballSet?.name,
                isHeader = true
            )

            addAdditionalInformation(
                header = R.string.screens_drawDetail_machineUsed.toString(),
                value = machine?.name,
                isHeader = true
            )
            // sortedBy is stable, so rows with the same order keep their repository order.
            detailItems.sortedBy { it.order }.forEach {
                addAdditionalInformation(
                    header = it.header,
                    value = formatAdditionalInformationValue(
                        it.value,
                        it.type,
                        it.currency
                    ),
                    isHeader = false
                )
            }
            // Posted after every step above, so observers get the full item in one update.
            result.postValue(
                ResultDetailItem(
                    lottery,
                    lotteryResult,
                    jackpot,
                    local,
                    overseas,
                    ArrayList(additionalInformation),
                    lastUpdated
                )
            )
            // The disabled flag is posted after the result.
            isDisabled.postValue(helloRepository.isDisabled())
        }
    }

    /**
     * Picks the pattern by type. For example, 1234.5 gives "1,234" as NumberInteger, "1,234.50" as
     * NumberDecimal, and "£1,234.50" as CurrencyDecimal with currency "£".
     */
    private fun formatAdditionalInformationValue(
        value: Double,
        type: NumberType,
        currency: String?
    ): String {
        return when (type) {
            NumberType.NumberInteger -> DecimalFormat("#,###").format(value)
            NumberType.NumberDecimal -> DecimalFormat("#,###.00").format(value)
            NumberType.CurrencyDecimal -> "${currency}${
                DecimalFormat("#,###.00").format(
                    value
                )
            }"
        }
    }

    /**
     * Null values add no row; other values are stored via toString, and isHeader becomes
     * usingResourceIds.
     */
    private fun addAdditionalInformation(header: String, value: Any?, isHeader: Boolean) {
        value?.let {
            additionalInformation.add(
                AdditionalInformationItem(
                    header = header,
                    value = value.toString(),
                    usingResourceIds = isHeader
                )
            )
        }
    }

    /**
     * Loads the draw detail advert, falling back to AdMob when no advert is stored.
     */
    fun loadAdvert(repo: HelloRepository) {
        viewModelScope.launch {

            // When disabled, the coroutine ends here and advert keeps its current value.
            if (repo.isDisabled()) {
                return@launch
            }

            val ad = adRepository.getDrawDetailAd()
            val url = ad?.url ?: ""
            var source = ad?.source ?: ""
            val adMob = adRepository.getAdMob()
            // The source becomes "admob" only when there is no stored advert and an AdMob entry
            // exists; the url stays empty in that case.
            if (ad == null && adMob != null) {
                // No stored advert, use AdMob instead
                source = "admob"
            }
            advert = HomeAdapterItem.BannerAdItem(
                adId = 1,
                url = url,
                source = source
            )
        }
    }

    /**
     * Clears the Rx disposables; coroutines in viewModelScope are cancelled by the framework when
     * the ViewModel is cleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
