/*
 * Lists the lottery and raffle constants the app offers and turns the raffles into id strings,
 * either filtered by the country selected in AppPreferences or unfiltered and comma-joined.
 */
package uk.co.solrinex.multiapp.data.model.lottery

import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences

object LotteryList {
    fun getLotteries(): List<Lottery> =
        listOf(
            Lottery.MegaMillions
        )

    fun getRaffles(): List<Lottery> =
        listOf(
        )

    fun allRaffleItems(): ArrayList<String> {
        val raffleItems = arrayListOf<String>()
        getRaffles().filter {
            it.dominantCountry == null || it.dominantCountry == AppPreferences.selectedCountry
        }.forEach {
            raffleItems.add(it.id.toString())
        }
        return raffleItems;
    }

    fun allRaffleItemsAsString(): String {
        var returnVal: String = ""
        // Unlike allRaffleItems, this applies no country filter, so every raffle id is joined.
        getRaffles().forEach {
            if (returnVal.isNotEmpty()) {
                returnVal += ","
            }
            returnVal += it.id
        }
        return returnVal;
    }
}
