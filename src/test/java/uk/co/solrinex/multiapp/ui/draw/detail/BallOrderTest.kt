/*
 * Checks how a draw's balls are ordered for display: grouped by set in the lottery's set order,
 * then by value or by draw order, split into one row per set, and not sortable when no ball has a
 * draw order.
 */
package uk.co.solrinex.multiapp.ui.draw.detail

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import uk.co.solrinex.multiapp.data.local.db.entities.ResultBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.ResultEntity
import uk.co.solrinex.multiapp.data.local.db.views.ResultWithBalls
import uk.co.solrinex.multiapp.data.model.items.ResultDetailItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.getRowItems

class BallOrderTest {

    /**
     * Wraps the given balls in a Mega Millions detail for result 1; every other argument stays
     * empty or null.
     */
    private fun detail(vararg balls: ResultBallEntity) = ResultDetailItem(
        Lottery.MegaMillions, ResultWithBalls(ResultEntity(resultId = 1), balls.toList()), null,
        arrayListOf(), arrayListOf(), arrayListOf(), null
    )

    @Test
    fun ballsGroupBySetInTheLotterysOrderThenByValueOrDrawOrder() {
        val item = detail(
            ResultBallEntity(1, 45, 3, 7), ResultBallEntity(1, 1, 30, 1), ResultBallEntity(1, 13, 9, 6),
            ResultBallEntity(1, 1, 4, 3), ResultBallEntity(1, 1, 17, 2)
        )
        // Balls with second argument 1 come first, ascending as 4, 17, 30, then the ball under 13
        // (9), then the one under 45 (3).
        assertEquals(listOf(4, 17, 30, 9, 3), item.ballsInSetOrder().map { it.value })
        // Within the first group the fourth arguments 1, 2 and 3 give 30, 17, 4.
        assertEquals(listOf(30, 17, 4, 9, 3), item.ballsInSetOrderSortedByDrawOrder().map { it.value })
        assertEquals(listOf(listOf(4, 17, 30), listOf(9), listOf(3)),
            getRowItems(item.ballsInSetOrder(), Lottery.MegaMillions).map { row -> row.map { it.value } })
    }

    @Test
    fun ballsWithoutADrawOrderAreNotSortable() {
        // A draw order of 0 on every ball turns sorting off.
        assertFalse(detail(ResultBallEntity(1, 1, 30, 0), ResultBallEntity(1, 1, 4, 0)).ballsSortable)
    }
}
