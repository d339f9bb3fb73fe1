/*
 * Hosts the app's screens in one fragment frame, switched by three bar buttons, and starts the
 * data fetch once on a fresh launch. Bar buttons go through showScreen, which clears the back
 * stack before replacing the frame. Other screens call openScreen to stack over the current one,
 * so back returns to it. The injected FetchDataViewModel is handed to ViewModelProviders through a
 * factory that returns that same instance.
 */
package uk.co.solrinex.multiapp.ui.main

import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdRequest
import javax.inject.Inject
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.ui.checker.CheckerFragment
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel
import uk.co.solrinex.multiapp.ui.home.HomeFragment
import uk.co.solrinex.multiapp.ui.scanner.TicketScannerFragment
import uk.co.solrinex.multiapp.util.ViewModelUtil
import uk.co.solrinex.multiapp.util.openInBrowser

class MainActivity : FragmentActivity() {

    /**
     * Filled by the app component in onCreate, so it can't be read before that call.
     */
    @Inject
    lateinit var fetchDataViewModel: FetchDataViewModel

    /** One request for every banner of the app. */
    val adRequest: AdRequest = AdRequest.Builder().build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as LotteryResultsApp).appComponent.inject(this)
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.homeButton).setOnClickListener { showScreen(HomeFragment()) }
        findViewById<Button>(R.id.checkerButton).setOnClickListener { showScreen(CheckerFragment()) }
        findViewById<Button>(R.id.scannerButton).setOnClickListener { showScreen(TicketScannerFragment()) }
        // savedInstanceState is null only on a fresh start; after recreation the fragment manager
        // restores the shown screen, so neither the home screen nor the fetch is repeated.
        if (savedInstanceState == null) {
            showScreen(HomeFragment())
            ViewModelProviders.of(this, ViewModelUtil.createFor(fetchDataViewModel))
                .get(FetchDataViewModel::class.java).fetchData()
        }
    }

    /** Puts a bar button's screen in fragmentFrame, dropping what was opened on top of the last one. */
    private fun showScreen(fragment: Fragment) {
        // Clearing the whole back stack first means back from a bar screen never returns to a
        // detail opened from the previous one.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.fragmentFrame, fragment).commit()
    }

    /** Opens a screen over the current one; back returns to it. */
    fun openScreen(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentFrame, fragment).addToBackStack(null).commit()
    }

    fun launchHowToClaim() {
        openInBrowser(Uri.parse(getString(R.string.how_to_claim_url)), this)
    }
}
