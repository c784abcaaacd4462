package com.valtavia.wxl.nanmusic

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.request.target.ViewTarget
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** Starts the backend stand-in once, points Config and WXEntryActivity at it, and waits for its replies on the main looper. */
object StandIn {
    val base: String = StandInServer.start().also { System.setProperty("nanmusic.server", it); System.setProperty("nanmusic.wechat", it) }

    /** Runs the main looper until [done] holds (HTTP replies arrive from HttpUtil's threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Every text shown in the tree under [v]. */
    fun texts(v: View?): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * Apps as the app runs it (robolectric.properties names it). The host makes the application anew for every test in
 * one process, while Glide lets Apps.onCreate set its view-tag id only before its first request: that mark is
 * cleared first.
 */
class TestApps : Apps() {
    override fun onCreate() {
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)
        super.onCreate()
    }
}
