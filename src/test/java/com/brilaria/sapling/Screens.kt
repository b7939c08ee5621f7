package com.brilaria.sapling

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brilaria.sapling.testing.SaplingTestRunner
import com.chad.library.adapter.base.BaseQuickAdapter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Request
import server.SaplingServer
import java.io.File

/** Drives the app's screens as a user sees them: start, read, tap, and a picture of each screen under target/. */
object Screens {
    private var shot = 0

    /** Starts the activity an intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The app as the launcher starts it. */
    fun <T : Activity> launch(): T {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The screen that activity started next (permission requests passed over), now running. */
    fun <T : Activity> next(activity: Activity): T =
        start(generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component != null })

    /** Waits until activity has started a screen of the app; a permission request (Home's location) is dropped. */
    fun awaitScreen(activity: Activity) = waitUntil {
        val intent = shadowOf(activity).peekNextStartedActivity()
        if (intent != null && intent.component == null) shadowOf(activity).nextStartedActivity
        intent?.component != null
    }

    /** The texts shown on the activity's screen, in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Prints the screen (its class and texts) and writes its picture to target/screens. */
    fun show(activity: Activity) {
        val view = activity.window.decorView
        println("[screen] ${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}")
        if (view.width > 0 && view.height > 0) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/screens/${++shot}-${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** Taps the view showing text (or the nearest clickable view holding it). */
    fun tap(activity: Activity, text: String) {
        var view: View? = find(activity.window.decorView, text) ?: error("no \"$text\" on ${activity.javaClass.simpleName}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        waitUntil { true }
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}

/** Taps text and returns the screen it started. */
internal fun <T : Activity> open(from: Activity, text: String): T {
    Screens.tap(from, text)
    return Screens.next(from)
}

/** Types each text into the field of its id. */
internal fun fill(a: Activity, vararg fields: Pair<Int, String>) =
    fields.forEach { (id, text) -> a.findViewById<EditText>(id).setText(text) }

/** Taps text and waits for the toast msg. */
internal fun toast(a: Activity, text: String, msg: String) {
    Screens.tap(a, text)
    waitUntil { ShadowToast.getTextOfLatestToast() == msg }
}

/** Runs block while the server stand-in answers action as a failed request (msgcode 0), then puts it back. */
internal fun <T> failing(action: String, block: () -> T): T {
    val real = SaplingTestRunner.server.on(action) { throw SaplingServer.Fail("网络异常") }
    try {
        return block()
    } finally {
        SaplingTestRunner.server.on(action, real)
    }
}

/** Fails action while list on screen asks for its second page, then taps the retry footer and waits for all 12 rows. */
internal fun retryNextPage(screen: Activity, list: RecyclerView, action: String) {
    val adapter = list.adapter as BaseQuickAdapter<*, *>
    waitUntil { adapter.data.size == 10 }
    failing(action) {
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil { "加载失败，点击重试" in Screens.texts(screen) }
    }
    Screens.tap(screen, "加载失败，点击重试")
    waitUntil { adapter.data.size == 12 }
}

/** Puts handle in front of the server stand-in's handler of action: handle gets each request and that handler. */
internal fun around(action: String, handle: (Request, SaplingServer.Action) -> Any?) {
    val real = SaplingTestRunner.server.on(action, null)
    SaplingTestRunner.server.on(action) { r -> handle(r, real) }
}
