package uk.co.solrinex.multiapp.data.local.prefs

import android.content.Context
import android.content.SharedPreferences
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.enums.Country

/**
 * The app's settings, kept in its SharedPreferences. init runs in LotteryResultsApp.onCreate.
 */
object AppPreferences {
    private lateinit var prefs: SharedPreferences
    private lateinit var defaultBaseUrl: String

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
        defaultBaseUrl = context.getString(R.string.default_base_url)
    }

    var selectedCountry: Country
        get() = Country.fromId(prefs.getInt("selected_country", Country.UnitedStates.id))
        set(value) = prefs.edit().putInt("selected_country", value.id).apply()

    /** The results server's disabled flag from its last answer. */
    var disabled: Boolean
        get() = prefs.getBoolean("disabled", false)
        set(value) = prefs.edit().putBoolean("disabled", value).apply()

    /** The results server's base URL; read when the API client is first built. */
    var baseUrl: String
        get() = prefs.getString("base_url", null) ?: defaultBaseUrl
        set(value) = prefs.edit().putString("base_url", value).apply()

    /** Ids of the lotteries in the user's list. */
    var userLotteries: Set<String>
        get() = prefs.getStringSet("user_lotteries", null) ?: setOf()
        set(value) = prefs.edit().putStringSet("user_lotteries", value).apply()
}
