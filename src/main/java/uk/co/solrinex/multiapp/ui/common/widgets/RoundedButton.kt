package uk.co.solrinex.multiapp.ui.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.Button
import androidx.core.content.ContextCompat
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.util.toPx

/** A button on a rounded background of its own, tinted by colour. */
class RoundedButton(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {

    init {
        background = GradientDrawable().apply {
            cornerRadius = 24.toPx().toFloat()
            setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    /** Enables the button in the given colour, or disables it in grey. */
    fun toggleEnabled(enabled: Boolean, colourRes: Int) {
        isEnabled = enabled
        backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, if (enabled) colourRes else R.color.colourDarkerGray)
        )
    }
}
