/*
 * Walks the account screens (settings, mobile check, password change, mobile change, class join
 * and cancel, logout, profile edits) against StandInServer, using the shared helpers in
 * LoginJobsTest.kt. Each test signs in a mobile number of its own through the server's SMS login,
 * drives the screens with clicks, and checks both what is shown and the server's record read back
 * through center(token). Screens the app starts in a chain are opened by follow with the intent
 * the app sent, and dialogs are reached with ShadowDialog.getLatestDialog. resetTapGuard runs
 * after every test so the next test's first tap is not dropped as a double tap.
 */
package com.valtavia.wxl.nanmusic.login

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.ui.login.BangMobileActivity
import com.valtavia.wxl.nanmusic.ui.login.LoginActivity
import com.valtavia.wxl.nanmusic.ui.login.LoginCodeActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.ChangeMobileActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.ChangePwdActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.ChangePwdActivity1
import com.valtavia.wxl.nanmusic.ui.user.activity.CheckMobileActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.CheckMobileActivity1
import com.valtavia.wxl.nanmusic.ui.user.activity.EditInfoActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Reading StandIn.base starts StandInServer and sets the server properties before any screen
     * here is built.
     */
    init { StandIn.base }

    /**
     * Clears the double-tap guard so the next test starts as after a pause.
     */
    @After fun end() = resetTapGuard()

    /**
     * The newest dialog shown; tests call this again after each tap that opens one.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()

    /** Taps the shown text [s] in the latest dialog (the options picker's 确定). */
    private fun tapText(s: String) = ArrayList<View>().also { dialog().window!!.decorView.findViewsWithText(it, s, View.FIND_VIEWS_WITH_TEXT) }.first().performClick()

    /**
     * Signs in [mobile], opens settings and waits for its first reply so the rows show the
     * account.
     */
    private fun setting(mobile: String): SettingActivity {
        signIn(mobile)
        return open(SettingActivity::class.java).also { answered(it) }
    }

    @Test
    fun loggedInPasswordChangeVerifiesTheMobileAndRefusesMismatchedPasswords() {
        val m = "13519000006"
        click(setting(m), R.id.relative_setting_pwd)
        val check = follow(CheckMobileActivity::class.java)
        assertEquals("账号验证", text(check, R.id.text_title))
        // Only the first three and last four digits of the mobile are shown.
        assertEquals("135****0006", text(check, R.id.edit_mobile))
        verify(check, m)
        val pwd = follow(ChangePwdActivity::class.java)
        type(pwd, R.id.edit_mobile, "111111")
        type(pwd, R.id.edit_code, "222222")
        // Two different passwords are refused before any request.
        toasts("两次密码输入不一致") { tap(pwd.findViewById(R.id.text_next)) }
        // The same password twice is saved, and the server then accepts it for login.
        setPassword(pwd, m, "111111")
    }

    @Test
    fun settingsChangeTheMobileAfterVerifyingTheOldOne() {
        val m = "13519000007"
        val n = "13519000017"
        click(setting(m), R.id.relative_setting_mobile)
        val check = follow(CheckMobileActivity::class.java)
        // The same check screen shows this title when opened for a mobile change.
        assertEquals("重置手机号码", text(check, R.id.text_title))
        verify(check, m)
        val change = follow(ChangeMobileActivity::class.java)
        type(change, R.id.edit_mobile, n)
        sendCode(change)
        // The code the server sent to the new number, not the old one.
        type(change, R.id.edit_code, smsCode(n))
        toasts("修改成功") { tap(change.findViewById(R.id.text_next)) }
        assertTrue(change.isFinishing)
        assertEquals(n, Share.getAccount(app))
        // Both the stored account and the server's record take the new number.
        assertEquals(n, center(Share.getToken(app)).getString("mobile"))
    }

    @Test
    fun settingsJoinAndCancelATeachersClass() {
        val s = setting("13519000008")
        click(s, R.id.relative_setting_class)
        // An empty class number is refused with a toast.
        toasts("请输入班级号") { dialog().findViewById<View>(R.id.text_class_submit).performClick() }
        dialog().findViewById<EditText>(R.id.edit_class_number).setText("8001")
        dialog().findViewById<View>(R.id.text_class_submit).performClick()
        // Until a teacher accepts, the row shows the class as 申请中 (pending).
        StandIn.waitFor("joined") { text(s, R.id.text_class_number) == "申请中：8001" }

        click(s, R.id.relative_setting_class)
        // The second tap opens the cancel dialog, which is waited for until it shows the class
        // number.
        StandIn.waitFor("the cancel dialog") { dialog().findViewById<TextView>(R.id.text_class_number)?.text?.toString() == "8001" }
        dialog().findViewById<View>(R.id.text_class_cancel).performClick()
        // Cancelled means the row is empty and the screen's loading dialog is down.
        StandIn.waitFor("cancelled") { text(s, R.id.text_class_number) == "" && !s.loadingDialog.isShowing }
        // The server's record no longer holds a class.
        assertTrue(center(Share.getToken(app)).isNull("myclass"))
    }

    @Test
    fun logoutClearsTheTokenAndAsksToLogInAgain() {
        val token = signIn("13519000010")
        val s = open(SettingActivity::class.java)
        answered(s)
        toasts("退出成功") { click(s, R.id.text_setting_out) }
        assertEquals("", Share.getToken(app))
        assertTrue(s.isFinishing)
        follow(LoginActivity::class.java)
        // The token the app held is refused with code 401 after logout.
        assertEquals(401, api("/Usermember/center", "token" to token).getInt("code"))
    }

    @Test
    fun profileEditsTheNicknameSexAvatarCityAndBirthday() {
        val token = signIn("13519000009")
        // The avatar picker needs storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val e = open(EditInfoActivity::class.java)
        answered(e)
        // A new account's name is 用户 plus the mobile's last four digits: 13519000009 gives 用户0009.
        assertEquals("用户0009", text(e, R.id.edit_info_name))

        click(e, R.id.edit_info_name)
        dialog().findViewById<EditText>(R.id.edit_user_name).setText("小明")
        toasts("保存成功") { tap(dialog().findViewById(R.id.text_username_save)) }

        click(e, R.id.relative_edit_sex)
        dialog().findViewById<View>(R.id.linear_edit_man).performClick()
        toasts("保存成功") { tap(dialog().findViewById(R.id.text_sex_save)) }

        click(e, R.id.relative_edit_head)
        dialog().findViewById<View>(R.id.text_dialog_img).performClick()
        // The picker was started for a result; its intent is needed to answer it.
        val picker = shadowOf(e).nextStartedActivityForResult
        // A LocalMedia whose path and compressPath both point at the test avatar, as the picker
        // would return it.
        val photo = LocalMedia().apply { path = File("stubs/server/media/avatar.png").absolutePath; compressPath = path }
        // Answers the picker through PictureSelector's own result format.
        toasts("保存成功") { shadowOf(e).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(photo))) }

        tap(e.findViewById(R.id.relative_edit_address))
        // The city picker comes up only after a reply, so the wait skips the loading dialog and
        // any dialog not yet showing.
        StandIn.waitFor("the city picker") { dialog() != null && dialog() != e.loadingDialog && dialog().isShowing }
        // Confirming the picker's first choice saves 北京市北京市东城区.
        toasts("保存成功") { tapText("确定") }

        click(e, R.id.relative_edit_birthday)
        // Confirming the date dialog without a change saves 1990-01-01.
        toasts("保存成功") { (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }

        val me = center(token)
        assertEquals("小明", me.getString("username"))
        assertEquals("男", me.getString("sex"))
        assertTrue(me.getString("head_icon_path").contains("/uploads/"))
        assertEquals("北京市北京市东城区", me.getString("address"))
        assertEquals("1990-01-01", me.getString("birthday"))
        // the nickname is kept through the other saves
        click(e, R.id.edit_info_name)
        assertEquals("小明", dialog().findViewById<EditText>(R.id.edit_user_name).text.toString())
    }

    @Test
    fun editInfoRefusesAnEmptyNicknameNoSexAndABirthdayOfToday() {
        signIn("13519000011")
        val e = open(EditInfoActivity::class.java)
        answered(e)
        click(e, R.id.edit_info_name)
        dialog().findViewById<EditText>(R.id.edit_user_name).setText("")
        toasts("用户昵称不能为空") { tap(dialog().findViewById(R.id.text_username_save)) }
        click(e, R.id.relative_edit_sex)
        // Saving sex with no option chosen is refused.
        toasts("请选择性别") { tap(dialog().findViewById(R.id.text_sex_save)) }
        click(e, R.id.relative_edit_birthday)
        val today = Calendar.getInstance()
        // Today's date is refused as a birthday.
        datePicker(dialog().window!!.decorView)!!.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        toasts("生日不能大于当前时间") { (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
    }

    @Test
    fun settingsOnAnExpiredTokenLeaveTheClassRowAlone() {
        val token = signIn("13519000013")
        // Logging out through the server directly leaves the app holding a token the server no
        // longer accepts.
        api("/login/logout", "token" to token)
        val s = open(SettingActivity::class.java)
        answered(s)
        click(s, R.id.relative_setting_class)
        // The latest dialog is not the join dialog, since it has no submit button.
        assertNull(dialog().findViewById<View>(R.id.text_class_submit))
    }

    @Test
    fun profilePhotoAndCameraRequestsInterruptedLeaveTheScreenAsItWas() {
        signIn("13519000014")
        val e = open(EditInfoActivity::class.java)
        answered(e)
        // Runs once for the gallery choice and once for the camera choice.
        for (choice in listOf(R.id.text_dialog_img, R.id.text_dialog_photo)) {
            click(e, R.id.relative_edit_head)
            dialog().findViewById<View>(choice).performClick()
            // the request is interrupted: the system answers it with no results
            shadowOf(e).receiveResult(shadowOf(e).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
            // The cancelled result started nothing further.
            assertNull(shadowOf(e).nextStartedActivityForResult)
        }
    }

    /**
     * Depth-first search of the tree under v, returning the first DatePicker found or null.
     */
    private fun datePicker(v: View): DatePicker? =
        v as? DatePicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { datePicker(g.getChildAt(it)) } }

    @Test
    fun passwordAndMobileScreensRefuseEmptyFieldsMismatchesAndAWrongCode() {
        // ChangePwdActivity1 is opened with the mobile it would be given by the check screen.
        val pwd = open(ChangePwdActivity1::class.java, Intent(app, ChangePwdActivity1::class.java).putExtra("mobile", "13519000012"))
        toasts("新密码不能为空") { click(pwd, R.id.text_next) }
        type(pwd, R.id.edit_mobile, "123123")
        toasts("请确认新密码") { click(pwd, R.id.text_next) }
        type(pwd, R.id.edit_code, "321321")
        toasts("两次密码输入不一致") { click(pwd, R.id.text_next) }
        assertFalse(pwd.isFinishing)

        // type 3 is the value the forgotten-password route sends (see
        // forgottenPasswordIsResetBySms).
        val check = open(CheckMobileActivity1::class.java, Intent(app, CheckMobileActivity1::class.java).putExtra("type", 3))
        toasts("请输入电话号码") { tap(check.findViewById(R.id.text_get_code)) }
        type(check, R.id.edit_mobile, "13800000000")
        toasts("验证码不能为空") { click(check, R.id.text_next) }
        type(check, R.id.edit_code, "000000")
        // 000000 is a code the server never sent to this number.
        tap(check.findViewById(R.id.text_next))
        answered(check)
        assertFalse(check.isFinishing)
        // Nothing was started from the application after the refused code.
        assertNull(shadowOf(app).nextStartedActivity)

        val change = open(ChangeMobileActivity::class.java)
        toasts("请输入电话号码") { click(change, R.id.text_next) }
        type(change, R.id.edit_mobile, "13519000012")
        toasts("请输入验证码") { click(change, R.id.text_next) }
    }

    @Test
    fun eachLoginAndAccountScreenClosesFromItsCloseItem() {
        for (c in listOf(LoginActivity::class.java, LoginCodeActivity::class.java, BangMobileActivity::class.java,
                ChangeMobileActivity::class.java, ChangePwdActivity::class.java, ChangePwdActivity1::class.java,
                CheckMobileActivity::class.java, CheckMobileActivity1::class.java)) {
            // BangMobileActivity needs the extras WXEntryActivity sends; the others get a mobile
            // extra.
            val i = if (c == BangMobileActivity::class.java) bangIntent("wx") else Intent(app, c).putExtra("mobile", "13800000000")
            @Suppress("UNCHECKED_CAST") val a = open(c as Class<Activity>, i)
            // Matches by content description; single() fails unless exactly one view carries 关闭.
            val close = ArrayList<View>().also { a.window.decorView.findViewsWithText(it, "关闭", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
            assertTrue(c.simpleName, close.isShown)
            close.performClick()
            assertTrue(c.simpleName, a.isFinishing)
        }
    }
}
