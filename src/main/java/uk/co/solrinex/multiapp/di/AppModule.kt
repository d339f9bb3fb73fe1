/*
 * Supplies the component's shared objects: the Application given at construction, one Room
 * database per component with its two DAOs, and one Retrofit results API that uses Gson and RxJava
 * 2 call adapters. The DAO providers are unscoped, so each injection asks the scoped database for
 * its DAO again.
 */
package uk.co.solrinex.multiapp.di

import android.app.Application
import androidx.room.Room
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.LotteryDao
import uk.co.solrinex.multiapp.data.local.db.TicketDao
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.remote.ResultsApi

@Module
class AppModule(private val application: Application) {

    @Provides
    fun application(): Application = application

    /**
     * Scoped, so both DAO providers below draw on the same database instance for the life of the
     * component.
     */
    @Provides
    @Singleton
    fun database(): AppDatabase =
        Room.databaseBuilder(application, AppDatabase::class.java, "lottery-results.db").build()

    @Provides
    fun lotteryDao(database: AppDatabase): LotteryDao = database.lotteryDao()

    @Provides
    fun ticketDao(database: AppDatabase): TicketDao = database.ticketDao()

    /** Built on first use, from the base URL setting of that moment. */
    @Provides
    @Singleton
    fun resultsApi(): ResultsApi = Retrofit.Builder()
        .baseUrl(AppPreferences.baseUrl)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ResultsApi::class.java)
}
