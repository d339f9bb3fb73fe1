/*
 * Gives the text field its own white, rounded background with a dark grey outline, and sets its
 * padding in code.
 */
package uk.co.solrinex.multiapp.ui.common.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.EditText
import androidx.core.content.ContextCompat
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.util.toPx

/** A text field on a rounded, outlined background. */
class RoundedEditText(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {

    /**
     * init runs after the super constructor has applied the XML attributes, so this background and
     * padding replace any given in layout XML.
     */
    init {
        background = GradientDrawable().apply {
            cornerRadius = 24.toPx().toFloat()
            setColor(ContextCompat.getColor(context, R.color.white))
            setStroke(1.toPx(), ContextCompat.getColor(context, R.color.colourDarkerGray))
        }
        setPadding(16.toPx(), 8.toPx(), 16.toPx(), 8.toPx())
    }
}
