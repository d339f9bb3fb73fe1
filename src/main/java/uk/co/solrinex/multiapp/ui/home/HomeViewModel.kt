/*
 * Builds the ordered list of rows for the home screen and publishes it through homeItems.
 * Construction runs loadData once and subscribes to the repository's fetchDataStatus, so every
 * emission rebuilds the list on the main thread. Each rebuild cancels the previous job, so only
 * the latest one posts its list. A rebuild first lets the repository add new lotteries, announced
 * in a toast. It then assembles a prediction row, the lotteries row, banner ads, fixed result rows
 * dated from stored results, a marketplace row and a native ad, with getAdPosition choosing the ad
 * slots. onCleared disposes the Rx subscription.
 */
package uk.co.solrinex.multiapp.ui.home

import android.app.Application
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel
import uk.co.solrinex.multiapp.util.toResultDate

/**
 * Receives its repositories and the Application by injection; the Application context is what
 * addNewLotteries uses for its toast, so no Activity is held.
 */
class HomeViewModel @Inject constructor(
      internal val helloRepository: HelloRepository,
      internal val lotteryRepository: LotteryRepository,
      internal val adRepository: AdRepository,
      private val application: Application
) : ViewModel() {
      /**
       * Holds the fetchDataStatus subscription so onCleared can dispose it.
       */
      private val disposables = CompositeDisposable()
      /**
       * The repository's own subject is exposed, so observers here see the same emissions that
       * trigger reloads below.
       */
      val fetchDataStatus: PublishSubject<FetchDataViewModel.FetchDataStatus> = helloRepository.fetchDataStatus
      val updateCheckPublisher: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
      val homeItems = MutableLiveData<ArrayList<HomeAdapterItem>>()
      private var loadJob: Job? = null

      init {
            // Any status value triggers a full reload; the value itself is ignored. An error is
            // only logged, and under RxJava an error ends the subscription, so later statuses
            // would no longer reload.
            disposables.add(
                  helloRepository.fetchDataStatus
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                              loadData()
                        }
                        .subscribe({ }, { error -> Log.e("sub_error", error.message) }))
            loadData()
      }

      private fun loadData() {
            // Cancelling first keeps two rebuilds from racing to post; the old job stops at its
            // next suspension point, such as a repository call.
            loadJob?.cancel()
            // viewModelScope runs on the main thread and is cancelled automatically when the
            // ViewModel is cleared.
            loadJob = viewModelScope.launch {
                  val items = ArrayList<HomeAdapterItem>()
                  items.add(HomeAdapterItem.PredictionItem)
                  // Runs before getLotteries so any lotteries added here are already in the list
                  // that is read next.
                  addNewLotteries()
                  val lotteries = lotteryRepository.getLotteries()
                  items += HomeAdapterItem.Lotteries(lotteries)
                  val bannerAds = adRepository.getAdverts(AdType.B1)
                  // Slot 1 is always index 0, so banners go to the top in order: with two banners
                  // and items [Prediction, Lotteries], they land at 0 and 1, ahead of the
                  // prediction row. minOf keeps each index within the list size.
                  val bannerAdPosition = getAdPosition(items, 1)
                  for (i in 0 until bannerAds.size) {
                        items.add(minOf(bannerAdPosition + i, items.size), HomeAdapterItem.BannerAdItem(bannerAds[i], "b1", 0.00))
                  }
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "Megamillions",
                              ball1 = 100,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 500,
                              ball5 = 650,
                              drawDate = getPreviousDrawDateByKey("99hFKCTwTDuF"))
                  )
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "Powerball",
                              ball1 = 500,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 600,
                              ball5 = 800,
                              drawDate = getPreviousDrawDateByKey("XV5LLRKngHEU"))
                  )
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "Powerball",
                              ball1 = 500,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 600,
                              ball5 = 800,
                              drawDate = getPreviousDrawDateByKey("LkC0vC2QIVMf"))
                  )
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "Lotto",
                              ball1 = 500,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 600,
                              ball5 = 800,
                              drawDate = getPreviousDrawDateByKey("iAkVZUtbdwdZ"))
                  )
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "Euromillions",
                              ball1 = 500,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 600,
                              ball5 = 800,
                              drawDate = getPreviousDrawDateByKey("tQ5WQUX4llGH"))
                  )
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "Powerball",
                              ball1 = 500,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 600,
                              ball5 = 800,
                              drawDate = getPreviousDrawDateByKey("uZ3hE6Lio0x4"))
                  )
                  items.add(HomeAdapterItem.MarketplaceAdItem(imageUrl = "https://cdn.example/app_img/market.jpg", color = null))
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "49s",
                              ball1 = 500,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 600,
                              ball5 = 800,
                              drawDate = getPreviousDrawDateByKey("SB1yDoYZ026N"))
                  )
                  items.add(
                        HomeAdapterItem.ResultItem(
                              lotteryName = "Melate",
                              ball1 = 500,
                              ball2 = 200,
                              ball3 = 400,
                              ball4 = 600,
                              ball5 = 800,
                              drawDate = getPreviousDrawDateByKey("rK73kYuSKHs7"))
                  )
                  val nativeAd = adRepository.getAdverts(AdType.NATIVE1)
                  // Slot 3 is computed only after all result rows are added, so it counts them
                  // all; with two or more RESULT items the native ad goes directly after the
                  // second one.
                  val adPosition = getAdPosition(items, 3)
                  // The insertion index is also passed, as text, to the native ad item.
                  items.add(adPosition, HomeAdapterItem.NativeAd(nativeAd, adPosition.toString(), 0.00))
                  // postValue hands the finished list to observers from any thread; if several
                  // lists are posted before the main thread runs, only the last one is delivered.
                  homeItems.postValue(items)
            }
      }

      /**
       * Maps an ad slot to an insertion index from the row types already present. Slot 1 gives 0.
       * Slot 2 gives one past the first RESULT, or 0 when there is none, since indexOfFirst
       * returns -1. Slot 3 with exactly one RESULT gives one past the last BANNER_AD, or 0 without
       * banners. Any other slot gives one past the last RESULT.
       */
      internal fun getAdPosition(items: ArrayList<HomeAdapterItem>, slot: Int): Int {
            return when (slot) {
                  1 -> 0
                  2 -> items.indexOfFirst { it.type == HomeAdapterItem.HomeItemType.RESULT } + 1
                  3 -> {
                        if (items.count { it.type == HomeAdapterItem.HomeItemType.RESULT } == 1) {
                              items.indexOfLast { it.type == HomeAdapterItem.HomeItemType.BANNER_AD } + 1
                        } else {
                              // With zero RESULT items this branch runs on an empty filtered list,
                              // and first() throws NoSuchElementException. indexOf returns the
                              // first element equal to the second result.
                              items.indexOf(items.filter { it.type == HomeAdapterItem.HomeItemType.RESULT }.drop(1).first()) + 1
                        }
                  }
                  else -> {
                        items.indexOfLast { it.type == HomeAdapterItem.HomeItemType.RESULT } + 1
                  }
            }
      }

      /**
       * The repository returns the added lottery names as a string, and an empty string means
       * nothing was added. For example, "Lotto" produces the toast "Lotto lottery added".
       */
      suspend fun addNewLotteries() {
            val addedLotteries = lotteryRepository.addNewLotteries()
            if (addedLotteries != "") {
                  val message = addedLotteries + " lottery added"
                  Toast.makeText(application.applicationContext, message, Toast.LENGTH_LONG).show()
            }
      }

      /**
       * The date of the latest stored result of the lottery whose server info carries the key, or
       * "" when none is stored.
       */
      private suspend fun getPreviousDrawDateByKey(key: String): String {
            // A null date returns "" at once, so toResultDate only ever sees a stored date.
            val date = lotteryRepository.getLatestResultDateByKey(key) ?: return ""
            return toResultDate(date, false)
      }

      override fun onCleared() {
            // Only the Rx subscription needs clearing here; the coroutine job ends with
            // viewModelScope.
            disposables.clear()
            super.onCleared()
      }
}
