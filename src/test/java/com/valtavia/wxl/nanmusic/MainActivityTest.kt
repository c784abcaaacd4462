/*
 * Robolectric test that starts MainActivity through the launcher intent on a 360x640 dp xhdpi
 * screen with native graphics. It grants the storage permissions first. It then checks that the
 * study tab fills with only the interest-version courses. Next it waits for the update dialog,
 * dismisses it and saves a screenshot. Last, it taps the personal tab and expects LoginActivity to
 * start.
 */
package com.valtavia.wxl.nanmusic

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    /**
     * Reads StandIn.base each time a test instance is built, before any test body runs.
     */
    init { StandIn.base }

    @Test
    fun startsFromTheLauncherWithTheStudyTabFilled() {
        val app = RuntimeEnvironment.getApplication()
        // The permissions are granted before the activity is built, so setup already sees both
        // storage permissions as held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start, resume and visible, so its view tree
        // exists for the checks that follow.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // a new install shows the interest version, and only its courses
        StandIn.waitFor("the study tab") { "钢琴兴趣启蒙" in StandIn.texts(activity.window.decorView) }
        assertEquals("兴趣培训", activity.findViewById<TextView>(R.id.text_type).text.toString())
        assertFalse("基础乐理入门" in StandIn.texts(activity.window.decorView))

        // the stand-in's version is newer than the app's: the update dialog shows its content
        val update = { ShadowDialog.getShownDialogs().firstOrNull { d -> StandIn.texts(d.window!!.decorView).any { "优化练习体验" in it } } }
        StandIn.waitFor("the update dialog") { update() != null }
        update()!!.dismiss()

        screenshot(activity, "target/screenshots/start.png")

        // "me" without a token opens the login screen
        activity.findViewById<RadioButton>(R.id.bottom_person).performClick()
        StandIn.waitFor("login") { shadowOf(activity).nextStartedActivity?.component?.className == "com.valtavia.wxl.nanmusic.ui.login.LoginActivity" }
    }

    companion object {
        fun screenshot(activity: android.app.Activity, path: String) {
            val decor = activity.window.decorView
            // Draws the decor view at its laid-out size into an ARGB_8888 bitmap and saves it as a
            // PNG, after creating the parent folders.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            File(path).apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
