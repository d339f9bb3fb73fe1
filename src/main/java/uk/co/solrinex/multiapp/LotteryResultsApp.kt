/*
 * Sets up shared settings first, then builds the Dagger component from an AppModule holding this
 * Application; appComponent is lateinit, so reading it before onCreate assigns it throws.
 */
package uk.co.solrinex.multiapp

import android.app.Application
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.di.AppComponent
import uk.co.solrinex.multiapp.di.AppModule
import uk.co.solrinex.multiapp.di.DaggerAppComponent

class LotteryResultsApp : Application() {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(this)
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
    }
}
