package uk.co.solrinex.multiapp

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.room.Room
import com.google.gson.JsonObject
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.ui.main.MainActivity

fun sampleData(): JsonObject = StubServer.load(File("stubs/sample-data.json"))

/** Starts the stub server on a free port and points the app's base URL setting at it. */
fun startServer(data: JsonObject = sampleData()): StubServer {
    val server = StubServer(data).start()
    AppPreferences.baseUrl = server.baseUrl
    return server
}

fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Runs the (paused) main looper, a frame at a time, until [done] or the timeout: work posted from
 * other threads lands there, and layout passes run on frames.
 */
fun idleMainUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting on the main looper" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(10)
    }
}

fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentFrame)

/** Every text shown under the view, depth first. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> listOf()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> listOf()
}

/** A second connection to the app's database, for reading what the app stored. */
fun database(): AppDatabase = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java, "lottery-results.db")
    .allowMainThreadQueries().build()
