package com.belraria.bluirays

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.belraria.bluirays.ui.common.PreferenceUtil
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.RealtimeDatabase

/** Runs what is due on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper, where results reach the screens, until done() holds or 10 s pass. */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        idle()
        Thread.sleep(10)
    }
}

/** Stores who is logged in (null: nobody); PreferenceUtil outlives each test's Application. */
fun storeLogin(name: String?) {
    PreferenceUtil.init(RuntimeEnvironment.getApplication())
    PreferenceUtil.getInstance().putBoolean(PreferenceUtil.KEY_IS_USER_LOGGEDIN, name != null)
    PreferenceUtil.getInstance().putString(PreferenceUtil.KEY_USER_NAME, name ?: "")
}

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** Waits for the next toast and returns its text. */
fun awaitToast(): String {
    waitUntil { ShadowToast.getTextOfLatestToast() != null }
    return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
}

/** Runs the database stand-in for each test, on one port, and points ApiManager at it. */
class DatabaseRule : ExternalResource() {
    private var database = RealtimeDatabase(0)
    private val url = database.url()

    override fun before() {
        System.setProperty("database.url", url)
    }

    override fun after() = database.stop()

    fun stop() = database.stop()

    fun restart() {
        database = RealtimeDatabase(url.substringAfterLast(':').trimEnd('/').toInt())
    }
}
