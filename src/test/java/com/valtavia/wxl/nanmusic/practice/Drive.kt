package com.valtavia.wxl.nanmusic.practice

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.utils.Utils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** What the practice tests do as a user: open screens by the app's own intents, tap, read, and the stand-in's record. */
internal object Drive {
    val app get() = RuntimeEnvironment.getApplication()
    private val dbField = Class.forName("standin.StandInServer").getDeclaredField("db").apply { isAccessible = true }
    private var saved: JsonObject? = null

    /** Signs the user in as the app stores it; the stand-in's users, sessions and orders go back to this point in [restore]. */
    fun begin() {
        Share.saveToken(app, "user-token")
        Share.saveType(app, "1")
        val db = db()
        saved = JsonObject().apply { listOf("users", "sessions", "orders").forEach { add(it, db.get(it).deepCopy()) } }
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    private val opened = ArrayList<ActivityController<*>>()

    /** Closes the screens opened (their timers stop) and puts the stand-in's records back. */
    fun restore() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        saved!!.entrySet().forEach { db().add(it.key, it.value) }
    }

    fun db() = dbField.get(null) as JsonObject
    fun me(): JsonObject = db().getAsJsonArray("users")[0].asJsonObject
    fun ids(a: JsonArray?) = a?.map { it.asInt } ?: emptyList()

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        check(intent.component == null || intent.component!!.className == cls.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).also { opened += it }.setup().get()
    }

    /** The next screen this one started, once the stand-in's reply has led to it. */
    fun Activity.next(): Intent {
        StandIn.waitFor("a started screen") { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /** Shown texts joined: a question's text is drawn one character per view. */
    fun text(v: View?) = StandIn.texts(v).joinToString("")
    fun Activity.shown() = text(window.decorView)
    fun Activity.waitFor(what: String) = StandIn.waitFor(what) { what in shown() }
    fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.waitText(id: Int, value: String) = StandIn.waitFor("$value in view") { textOf(id) == value }

    /** A tap as a user makes it, more than a second after the last one (Utils.isFastClick). */
    fun View.tap() {
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        check(performClick()) { "no listener on $this" }
        StandIn.waitFor { true }
    }

    fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    fun dialogText() = ShadowDialog.getLatestDialog()?.window?.let { text(it.decorView) } ?: ""
    fun Dialog.tap(id: Int) = findViewById<View>(id).tap()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}

/**
 * Apps as the app runs it. Robolectric creates the application anew for every test in one JVM, while Glide lets
 * Apps.onCreate set its view-tag id only before its first request in the process: that mark is cleared first.
 */
class PracticeApp : com.valtavia.wxl.nanmusic.Apps() {
    override fun onCreate() {
        com.bumptech.glide.request.target.ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce")
            .apply { isAccessible = true }.setBoolean(null, false)
        super.onCreate()
    }
}
