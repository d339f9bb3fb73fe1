/*
 * Defines each supported lottery as an enum constant carrying its fixed configuration: display
 * name, icons, colours, ball styling, prize tiers keyed by matched main and bonus counts, draw
 * days, notification limits and visibility flags. Constants pass only the values that differ from
 * the constructor defaults, so every property they leave out takes the default given in the
 * parameter list. The helper methods read that configuration. One decides whether a raffle applies
 * to the country held in AppPreferences, one joins raffle ids into a comma-separated string, and
 * two return display resources.
 */
package uk.co.solrinex.multiapp.data.model.lottery

import android.content.Context
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.enums.DrawType

/**
 * resultBallDisabledSpecialStrokeColour can default to resultBallDisabledSpecialColour because
 * Kotlin evaluates constructor defaults left to right, so earlier parameters are visible to later
 * ones.
 */
enum class Lottery(
        val id: Long,
        val displayName: String,
        val useDecimalPlaces: Boolean = true,
        val brandIconId: Int = 0,
        val calendarIconId: Int = 0,
        val prizeMatchConfig: List<PrizeMatchConfig> = listOf(),
        val gradientStartColour: Int = R.color.mainLottoGradientStart,
        val gradientEndColour: Int = R.color.mainLottoGradientEnd,
        val ballSets: ArrayList<BallSet> = arrayListOf(),
        val resultBallColour: Int = R.color.mainLottoBall1Colour,
        val resultBallStrokeColour: Int = R.color.mainLottoBall1Colour,
        val resultBallSpecialColour: Int = R.color.mainLottoBall1Colour,
        val resultBallSpecialStrokeColour: Int = R.color.mainLottoBall1Colour,
        val resultBallStrokeWidth: Int = 10,
        val resultBallDisabledColour: Int = R.color.resultBallDisabled,
        val resultBallDisabledSpecialColour: Int = R.color.resultBallDisabled,
        val resultBallDisabledSpecialStrokeColour: Int = resultBallDisabledSpecialColour,
        val isHotpicks: Boolean = false,
        val drawDays: List<Int> = listOf(),
        val hasJackpotNotifications: Boolean = false,
        val hasRolloverNotifications: Boolean = true,
        val maxRolloverNotification: Int = 0,
        val maxJackpotValueNotification: Int = 0,
        val jackpotMultiplier: Int = 1,
        val order: Int = 0,
        val archivesUrl: String = "",
        val showInChecker: Boolean = true,
        val showInGenerator: Boolean = true,
        val showInNotifications: Boolean = false,
        val showDetails: Boolean = true,
        val showBanner: Boolean = true,
        val showTimeForResults: Boolean = false,
        val isRaffle: Boolean = false,
        val hasBonus: Boolean = false,
        val dominantCountry: Country? = null,
        val showDrawInProgress: Boolean = true,
        val initiallySelected: Boolean = false,
        val raffles: List<Long> = listOf(),
        val drawType: DrawType? = DrawType.Standard,
        val hasArchives: Boolean = true,
        val specificFlag: Int = 0,
        val dateAdded: String? = "1900-01-01T12:00:00"
) {
    // Each PrizeMatchConfig pairs a count of matched main balls and matched bonus balls with a
    // prize id. Of the three ball sets, only the Megaplier sets an edge, so it draws a white fill
    // with a stroke in the edge colour, black text, and "x" appended after the number.
    MegaMillions(
            id = 647,
            displayName = "Mega Millions",
            useDecimalPlaces = false,
            brandIconId = R.drawable.ic_logo_mega_millions,
            calendarIconId = R.drawable.ic_calendar_mega_millions,
            prizeMatchConfig = listOf(
                    PrizeMatchConfig(matchedMain = 2, matchedBonus = 0, prizeId = 27),
                    PrizeMatchConfig(matchedMain = 3, matchedBonus = 0, prizeId = 4),
                    PrizeMatchConfig(matchedMain = 4, matchedBonus = 0, prizeId = 7),
                    PrizeMatchConfig(matchedMain = 5, matchedBonus = 0, prizeId = 10),
                    PrizeMatchConfig(matchedMain = 5, matchedBonus = 1, prizeId = 13),
                    PrizeMatchConfig(matchedMain = 0, matchedBonus = 1, prizeId = 38),
                    PrizeMatchConfig(matchedMain = 1, matchedBonus = 1, prizeId = 37),
                    PrizeMatchConfig(matchedMain = 2, matchedBonus = 1, prizeId = 36),
                    PrizeMatchConfig(matchedMain = 3, matchedBonus = 1, prizeId = 35),
                    PrizeMatchConfig(matchedMain = 4, matchedBonus = 1, prizeId = 34),
                    PrizeMatchConfig(matchedMain = 5, matchedBonus = 1, prizeId = 33)
            ),
            gradientStartColour = R.color.megamillionsGradientStart,
            gradientEndColour = R.color.megamillionsGradientEnd,
            ballSets = arrayListOf(
                    BallSet(id = 1, name = "Main Ball", colour = R.color.resultBallMegaMillions),
                    BallSet(id = 13, name = "Mega Ball", colour = R.color.resultBallMegaMillionsMegaball),
                    BallSet(id = 45, name = "Megaplier", colour = R.color.white, edge = R.color.resultBallMegaMillionsMegaplier, textColour = R.color.black, postText = "x")
            ),
            resultBallColour = R.color.resultBallMegaMillions,
            resultBallStrokeColour = R.color.resultBallMegaMillions,
            resultBallSpecialColour = R.color.resultBallMegaMillionsMegaball,
            resultBallSpecialStrokeColour = R.color.resultBallMegaMillionsMegaball,
            drawDays = listOf(3, 6),
            hasJackpotNotifications = true,
            maxRolloverNotification = 15,
            maxJackpotValueNotification = 200,
            archivesUrl = "https://www.results-archive.example/mega-millions/numbers/{year}",
            showInNotifications = true,
            initiallySelected = true
    );

    // Returns the brand icon resource id, which is 0 for any constant that does not set one.
    fun getLogo(context: Context? = null): Int {
        return brandIconId;
    }

    // True only for a raffle that has no dominant country or whose dominant country equals the one
    // selected in AppPreferences; a non-raffle gives false whatever the country.
    fun isIncludedRaffle(): Boolean {
        return isRaffle && (dominantCountry == null || dominantCountry == AppPreferences.selectedCountry);
    }

    // Builds a comma-separated id list by putting a separator before every item after the first.
    // For raffles [12, 34] this returns "12,34", and an empty list returns an empty string.
    fun raffleItemsAsString(): String {
        var returnVal: String = ""
        raffles.forEach { rafflesItem ->
            if (returnVal.isNotEmpty()) {
                returnVal += ","
            }
            returnVal += rafflesItem
        }
        return returnVal;
    }

    // Reads the archive_url string resource through the given context, and returns null when no
    // context is passed.
    fun getArchive(context: Context? = null): String? {
        return context?.getString(R.string.archive_url)
    }
}
