/*
 * Binds prize rows through PrizeAdapter directly, with no screen, and checks what each column
 * shows. The cases cover a dagger for a Canadian tier, * for unknown figures, - for a zero fund,
 * decimals on request, the total-winners column and the totals row. They also check that the
 * shared pending label becomes visible once an unknown figure is bound. Each row gets a fresh
 * holder, except in one check that rebinds a holder to show that rollover text does not carry
 * over.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

@RunWith(RobolectricTestRunner::class)
class PrizeAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Passed to every adapter as the pending-data label. It starts hidden so a test can see the
     * adapter reveal it, and it keeps its state across rows() calls within a test.
     */
    private val pending = TextView(context).apply { visibility = View.GONE }

    /**
     * The defaults give a plain tier: a $10 prize, 3 winners, a $30 fund, no total-winners figure,
     * not a total and no rollover.
     */
    private fun prize(id: Int, amount: Double = 10.0, winners: Double? = 3.0, totalWinners: Double? = null,
                      totalAmount: Double? = 30.0, isTotal: Boolean = false, rollover: Boolean = false) =
        PrizeItem(id, "Tier $id", amount, "$", winners, totalWinners, totalAmount, isTotal, rollover, null)

    /** Binds the prizes as the draw detail's table does and returns each row's view. */
    private fun rows(vararg prizes: PrizeItem, showDecimal: Boolean = false): List<View> {
        val adapter = PrizeAdapter(arrayListOf(), Lottery.MegaMillions, pending, showDecimal)
        adapter.update(listOf(), prizes.toList(), 100)
        // Creates a holder for each position's own view type and binds it, so no row reuses
        // another row's views.
        return prizes.indices.map { i ->
            adapter.createViewHolder(FrameLayout(context), adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun prizeRowTextRules() {
        AppPreferences.selectedCountry = Country.Canada
        // Under Canada, tier 105 shows ✝ in place of its winner and fund figures but keeps its $10
        // prize, while tier 7 shows its numbers.
        val (dagger, plain) = rows(prize(105), prize(7))
        assertEquals(listOf("✝", "$10", "✝"), listOf(dagger.text(R.id.winners), dagger.text(R.id.prize), dagger.text(R.id.prizeFund)))
        assertEquals(listOf("3", "$10", "$30"), listOf(plain.text(R.id.winners), plain.text(R.id.prize), plain.text(R.id.prizeFund)))
        // No unknown figure has been bound yet, so the pending label stays hidden.
        assertEquals(View.GONE, pending.visibility)

        AppPreferences.selectedCountry = Country.UnitedStates
        // Under the United States, tier 105 loses its dagger, and an amount of -1 with null
        // winners and fund turns all three columns to *.
        val (notDagger, unknown, zeroFund, decimal) =
            rows(prize(105), prize(4, amount = -1.0, winners = null, totalAmount = null), prize(51, totalAmount = 0.0), prize(7, 2.5), showDecimal = true)
        assertEquals("3", notDagger.text(R.id.winners))
        assertEquals(listOf("*", "*", "*"), listOf(unknown.text(R.id.winners), unknown.text(R.id.prize), unknown.text(R.id.prizeFund)))
        // The unknown row revealed the shared pending label.
        assertEquals(View.VISIBLE, pending.visibility)
        // A fund of 0 prints as -, not as $0.
        assertEquals("-", zeroFund.text(R.id.prizeFund))
        // With showDecimal, cents are kept: 2.5 becomes $2.50.
        assertEquals("$2.50", decimal.text(R.id.prize))
    }

    @Test
    fun totalWinnersColumnRules() {
        // A totalWinners of -1 falls back to the row's own winners and 1234 is grouped as 1,234. A
        // rollover row shows its rollover text in the total column, and null hides the column.
        val (own, shown, rollover, none) = rows(
            prize(7, totalWinners = -1.0), prize(10, totalWinners = 1234.0),
            prize(13, totalWinners = 0.0, rollover = true), prize(4)
        )
        assertEquals("3", own.text(R.id.totalWinnersDetail)) // no total figure: the row's own winners
        assertEquals("1,234", shown.text(R.id.totalWinnersDetail))
        assertEquals(View.VISIBLE, rollover.visibility(R.id.rolloverTotalWinnersText))
        assertEquals(View.GONE, rollover.visibility(R.id.rolloverWinnersText))
        assertEquals(View.GONE, none.visibility(R.id.totalwinners_view))
        // a holder recycled from a rollover row shows no rollover text on a plain row
        val adapter = PrizeAdapter(arrayListOf(), Lottery.MegaMillions, pending, false)
        adapter.update(listOf(), listOf(prize(13, rollover = true), prize(4)), 100)
        // Binding position 0 and then position 1 into one type-0 holder mimics RecyclerView reuse,
        // so the second bind has to reset the rollover text.
        val recycled = adapter.createViewHolder(FrameLayout(context), 0).also { adapter.bindViewHolder(it, 0); adapter.bindViewHolder(it, 1) }
        assertEquals(View.GONE, recycled.itemView.visibility(R.id.rolloverWinnersText))

        // On totals rows, a rollover total shows Rollover in place of a count, and -1 winners with
        // a null fund give *, * and -.
        val (rolledTotal, unknownTotal) = rows(
            prize(117, totalWinners = 5.0, isTotal = true, rollover = true),
            prize(117, winners = -1.0, totalWinners = -1.0, totalAmount = null, isTotal = true)
        )
        assertEquals("Rollover", rolledTotal.text(R.id.totalWinners))
        assertEquals(listOf("*", "*", "-"),
            listOf(unknownTotal.text(R.id.totalLocalWinners), unknownTotal.text(R.id.totalPrizeFund), unknownTotal.text(R.id.totalWinners)))
    }
}
