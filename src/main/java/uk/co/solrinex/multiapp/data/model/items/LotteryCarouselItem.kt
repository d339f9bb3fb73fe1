/*
 * Wraps one Lottery as an item of a lottery list.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.lottery.Lottery

data class LotteryCarouselItem(val lottery: Lottery)
