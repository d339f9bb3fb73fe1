/*
 * Dagger singleton component built from AppModule. Each inject overload fills the @Inject fields
 * of one screen class, so a screen not listed here cannot have its fields injected. Screens call
 * it themselves, as CheckerFragment does in onAttach.
 */
package uk.co.solrinex.multiapp.di

import dagger.Component
import javax.inject.Singleton
import uk.co.solrinex.multiapp.ui.checker.CheckerFragment
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.checker.detail.CheckerDetailFragment
import uk.co.solrinex.multiapp.ui.draw.detail.DrawDetailFragment
import uk.co.solrinex.multiapp.ui.home.HomeFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.scanner.result.TicketScannerResultFragment

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun inject(activity: MainActivity)
    fun inject(fragment: HomeFragment)
    fun inject(fragment: DrawDetailFragment)
    fun inject(fragment: CheckerFragment)
    fun inject(fragment: BallSelectionFragment)
    fun inject(fragment: CheckerDetailFragment)
    fun inject(fragment: TicketScannerResultFragment)
}
