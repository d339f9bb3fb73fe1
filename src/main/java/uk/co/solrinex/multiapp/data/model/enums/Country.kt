/*
 * Selectable countries by server id; fromId returns the match, or UnitedStates for an unknown id
 * such as 0.
 */
package uk.co.solrinex.multiapp.data.model.enums

import uk.co.solrinex.R

enum class Country(val id: Int, val nameResId: Int) {
    UnitedStates(1, R.string.country_united_states),
    Canada(52, R.string.country_canada);

    companion object {
        fun fromId(id: Int): Country = values().firstOrNull { it.id == id } ?: UnitedStates
    }
}
