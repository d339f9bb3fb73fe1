/*
 * Holds display styling for one kind of drawn ball, where a nonzero edge doubles as its stroke
 * colour.
 */
package uk.co.solrinex.multiapp.data.model.lottery

import uk.co.solrinex.R

data class BallSet (
    var id: Int = 1,
    var name: String = "",
    var colour: Int = R.color.colorPrimary,
    var edge: Int = 0,
    var strokeWidth: Int = 10,
    var textColour: Int = R.color.white,
    var preText: String = "",
    var postText: String = "",
    var isNonInt: Boolean = false
) {
    fun hasStroke(): Boolean = edge > 0
    /**
     * An edge of 0 means no edge, so the stroke falls back to the fill colour.
     */
    fun getStrokeColour(): Int = if (edge > 0) edge else colour
}
