package uk.co.solrinex.multiapp.ui.common.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A ball face. Its round background is its own GradientDrawable, so colouring one ball leaves
 * the others as they are (drawables from one resource share their state).
 */
class BallView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    }
}
