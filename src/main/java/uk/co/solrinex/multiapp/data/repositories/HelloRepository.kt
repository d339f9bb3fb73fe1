/*
 * Fetches the server's data for every known lottery and raffle, stores it, and reports progress.
 * fetchData emits STARTED at once and calls hello on an io thread. It stores the answer and the
 * disabled flag, then emits FINISHED, or FAILED when the call or the storing throws.
 */
package uk.co.solrinex.multiapp.data.repositories

import android.content.Context
import android.os.Build
import android.util.Log
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.LotteryDao
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.data.remote.ResultsApi
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel.FetchDataStatus

@Singleton
class HelloRepository @Inject constructor(
    private val api: ResultsApi,
    private val lotteryDao: LotteryDao
) {
    /**
     * A PublishSubject replays nothing, so a screen must subscribe before calling fetchData to see
     * STARTED.
     */
    val fetchDataStatus: PublishSubject<FetchDataStatus> = PublishSubject.create()

    /** Asks the server for the app's lotteries and raffles and stores its answer. */
    fun fetchData(): Disposable {
        fetchDataStatus.onNext(FetchDataStatus.STARTED)
        // Lottery ids are joined by commas; for example, ids 3 and 7 give "3,7".
        val lotteries = LotteryList.getLotteries().joinToString(",") { it.id.toString() }
        return api.hello(lotteries, LotteryList.allRaffleItemsAsString())
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // This runs before the success callback, so FINISHED is sent only after the rows
                // and the flag are saved.
                lotteryDao.store(it)
                AppPreferences.disabled = it.disabled
            }
            .subscribe({ fetchDataStatus.onNext(FetchDataStatus.FINISHED) }, {
                Log.e("HelloRepository", "Fetching data failed", it)
                fetchDataStatus.onNext(FetchDataStatus.FAILED)
            })
    }

    fun isDisabled(): Boolean = AppPreferences.disabled

    companion object {
        fun getUserAgent(context: Context): String {
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            // Builds a header of the app name, a slash, the package versionName, then the Android
            // release in parentheses.
            return "${context.getString(R.string.app_name)}/$version (Android ${Build.VERSION.RELEASE})"
        }
    }
}
