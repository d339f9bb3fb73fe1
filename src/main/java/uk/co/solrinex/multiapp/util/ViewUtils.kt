package uk.co.solrinex.multiapp.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.visibleIf(visible: Boolean) = if (visible) makeVisible() else makeGone()

fun ViewGroup.inflate(layout: Int, attach: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attach)

/** Fades the view out after the delay, then removes it from the layout. */
fun View.fadeOut(duration: Long, delay: Long) {
    animate().alpha(0f).setStartDelay(delay).setDuration(duration).withEndAction { makeGone() }
}

/** Fades the view out, runs then (e.g. to change its text) and fades it back in. */
fun View.startFadeAnimation(duration: Long, then: () -> Unit) {
    animate().alpha(0f).setDuration(duration / 2).withEndAction {
        then()
        animate().alpha(1f).setDuration(duration / 2)
    }
}

/** A vertical list of result rows inside a scrolling screen. */
fun RecyclerView.asResultRecycler(context: Context) {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    isNestedScrollingEnabled = false
}

fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

fun openInBrowser(uri: Uri, context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
