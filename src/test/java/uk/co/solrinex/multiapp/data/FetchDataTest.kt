/*
 * Starts the app against the stub server and checks what the launch fetch stores in the database.
 * It also checks the statuses a fetch reports, both when it succeeds and when the server is down.
 */
package uk.co.solrinex.multiapp.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.database
import uk.co.solrinex.multiapp.idleMainUntil
import uk.co.solrinex.multiapp.sampleData
import uk.co.solrinex.multiapp.screen
import uk.co.solrinex.multiapp.startApp
import uk.co.solrinex.multiapp.startServer
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel.FetchDataStatus
import uk.co.solrinex.multiapp.ui.home.HomeFragment

@RunWith(RobolectricTestRunner::class)
class FetchDataTest {

    @Test
    fun launchStoresTheServersDrawsAndDisabledFlag() {
        // The sample data gets a disabled flag, so the wait below can see that the launch fetch
        // has stored it.
        val server = startServer(sampleData().apply { addProperty("disabled", true) })
        try {
            val home = startApp().screen() as HomeFragment
            idleMainUntil { home.vm.helloRepository.isDisabled() }
            // Reads through a second connection to the app's database file.
            val repository = LotteryRepository(database().lotteryDao())
            runBlocking {
                val draws = repository.getPartialDrawHistory(listOf(647L))
                // Draw history comes newest first.
                assertEquals(listOf(12345, 12344), draws.map { it.result.drawNumber })
                assertEquals(listOf(12, 34, 5, 45, 23, 7, 3), draws[0].balls!!.sortedBy { it.drawOrder }.map { it.value })
                assertEquals(10, repository.getPrizes(5002, 52, 1).size)
                assertEquals(4, repository.getPrizes(5001, -1, 1).size)
                assertEquals(450000000.0, repository.getResultJackpot(5002, 1)!!.jackpot, 0.0)
                assertEquals("Arcadia", repository.getMachine(3)!!.name)
                assertEquals(70, repository.getLotteryInfo(647)!!.mainBallHighest)
            }
            // Statuses are recorded from here on, so the launch fetch's statuses aren't among
            // them.
            val statuses = home.vm.helloRepository.fetchDataStatus.test()
            home.vm.helloRepository.fetchData()
            idleMainUntil { statuses.values().contains(FetchDataStatus.FINISHED) }
            // A second fetch reports exactly STARTED then FINISHED.
            assertEquals(listOf(FetchDataStatus.STARTED, FetchDataStatus.FINISHED), statuses.values())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aFailedFetchReportsFailureAndTheAppStaysUp() {
        // Starting and at once stopping the server leaves the base URL pointing where nothing
        // listens, so every request fails.
        startServer().stop()
        val activity = startApp()
        val home = activity.screen() as HomeFragment
        val statuses = home.vm.helloRepository.fetchDataStatus.test()
        home.vm.helloRepository.fetchData()
        idleMainUntil { statuses.values().contains(FetchDataStatus.FAILED) }
        assertEquals(FetchDataStatus.STARTED, statuses.values().first())
        // The failed fetch leaves the disabled flag false, and neither the activity nor home is
        // torn down.
        assertFalse(AppPreferences.disabled)
        assertFalse(activity.isFinishing)
        assertTrue(home.isResumed)
    }
}
