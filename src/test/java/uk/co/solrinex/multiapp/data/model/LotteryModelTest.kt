/*
 * Checks the Lottery, LotteryList and BallSet model helpers on Mega Millions under Robolectric.
 */
package uk.co.solrinex.multiapp.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.lottery.BallSet
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList

@RunWith(RobolectricTestRunner::class)
class LotteryModelTest {

    @Test
    fun lotteryModelCalls() {
        val context = RuntimeEnvironment.getApplication()
        val lottery = Lottery.MegaMillions
        // getLogo gives the same drawable with or without a context.
        assertEquals(R.drawable.ic_logo_mega_millions, lottery.getLogo())
        assertEquals(R.drawable.ic_logo_mega_millions, lottery.getLogo(context))
        // Mega Millions is not an included raffle in any country, and no country yields raffle
        // items.
        for (country in Country.values()) {
            AppPreferences.selectedCountry = country
            assertFalse(lottery.isIncludedRaffle()) // not a raffle
            assertEquals(listOf<String>(), LotteryList.allRaffleItems())
        }
        assertEquals("", lottery.raffleItemsAsString())
        // The archive needs a context: with one it is the archive_url string, without one it is
        // null.
        assertEquals(context.getString(R.string.archive_url), lottery.getArchive(context))
        assertNull(lottery.getArchive())
        assertEquals("", LotteryList.allRaffleItemsAsString())
        // getStrokeColour falls back to the ball colour when no edge is given, and returns the
        // edge when one is.
        assertEquals(R.color.colorPrimary, BallSet(colour = R.color.colorPrimary).getStrokeColour())
        assertEquals(R.color.black, BallSet(colour = R.color.white, edge = R.color.black).getStrokeColour())
    }
}
