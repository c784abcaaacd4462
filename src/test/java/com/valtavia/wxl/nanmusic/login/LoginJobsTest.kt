/*
 * Holds the top-level helpers the login and account tests share, and the login tests themselves.
 * The helpers reach StandInServer two ways: through the app's screens (open, follow, tap, toasts,
 * answered) and directly over HTTP (api, center, signIn), with SMS codes read from
 * standin.UserApi's private CODES map. WeChat's answer is made by sending a SendAuth.Resp to the
 * app through MMessageActV2, which reaches WXEntryActivity. The tests cover password, SMS, QQ and
 * WeChat login with a mobile bound the first time, binding and unbinding in settings, password
 * reset, the agreement pages and the login screens' input checks.
 */
package com.valtavia.wxl.nanmusic.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.ui.login.BangMobileActivity
import com.valtavia.wxl.nanmusic.ui.login.LoginActivity
import com.valtavia.wxl.nanmusic.ui.login.LoginCodeActivity
import com.valtavia.wxl.nanmusic.ui.login.WebViewActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.ChangePwdActivity1
import com.valtavia.wxl.nanmusic.ui.user.activity.CheckMobileActivity1
import com.valtavia.wxl.nanmusic.ui.user.activity.SettingActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.wxapi.WXEntryActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.WeChatApi
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

// ---- shared by the login and account tests ----

val app get() = RuntimeEnvironment.getApplication()

/** The double-tap guard (Utils.isFastClick, on the real clock) as after a pause: for a tap, and for the next test class. */
fun resetTapGuard() = Utils::class.java.getDeclaredField("lastClickTime").run { isAccessible = true; setLong(null, 0) }

/** A tap a while after the last one. */
fun tap(v: View) { resetTapGuard(); v.performClick() }

/**
 * Sets the text of the EditText with that id.
 */
fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
/**
 * A plain performClick without resetting the tap guard, unlike tap, so it suits views the guard
 * does not cover.
 */
fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

/** Runs [act], then waits for the toast [msg]. */
fun toasts(msg: String, act: () -> Unit) { ShadowToast.reset(); act(); StandIn.waitFor(msg) { ShadowToast.getTextOfLatestToast() == msg } }

/** Waits until the screen's loading dialog is down (its request answered). */
fun answered(a: ProActivity) = StandIn.waitFor("reply") { !a.loadingDialog.isShowing }

/**
 * setup() takes the activity through create, start and resume and makes it visible.
 */
fun <T : Activity> open(c: Class<T>, i: Intent = Intent(app, c)): T = Robolectric.buildActivity(c, i).setup().get()

/** Waits until the app starts [c], and opens it with the intent the app sent. */
fun <T : Activity> follow(c: Class<T>): T {
    // Holds the last intent popped from the application's started queue.
    var i: Intent? = null
    // Each check pops one intent, so intents for other classes seen first are dropped.
    StandIn.waitFor(c.simpleName) { i = shadowOf(app).nextStartedActivity; i?.component?.className == c.name }
    // Opening with the app's own intent keeps the extras it sent.
    return open(c, i!!)
}

/** Calls the stand-in directly, as the app does. */
fun api(path: String, vararg kv: Pair<String, Any>): JSONObject {
    // Every call is a POST to the server's /api path.
    val c = URL(StandIn.base + "/api" + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    // The pairs become a JSON object sent as the body; use closes the stream.
    c.outputStream.use { it.write(JSONObject(mapOf(*kv)).toString().toByteArray()) }
    // The whole reply is read as UTF-8 and parsed as JSON.
    return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
}

/**
 * The account's record as the server returns it for that token.
 */
fun center(token: String): JSONObject = api("/Usermember/center", "token" to token).getJSONObject("data")

/** The SMS code the stand-in last sent to [mobile]. */
fun smsCode(mobile: String) =
    (Class.forName("standin.UserApi").getDeclaredField("CODES").apply { isAccessible = true }.get(null) as Map<*, *>)[mobile] as String

/** A new account (registered by an SMS login), stored as the app stores a login. */
fun signIn(mobile: String): String {
    // Asks the server to send a code to [mobile]; type 2 is the value sent for this login.
    api("/login/yzm", "mobile" to mobile, "type" to 2)
    // Logs in with that code; the first such login registers the number.
    val token = api("/login/yzm_login", "mobile" to mobile, "yzm" to smsCode(mobile)).getJSONObject("data").getString("token")
    // Saved where the app keeps a login, so screens opened next are signed in.
    Share.saveToken(app, token)
    Share.saveAccount(app, mobile)
    return token
}

/** WeChat's app answering the login or bind request the last tap sent, as its SendAuth.Resp reaches wxapi.WXEntryActivity. */
fun weChatAnswers(): WXEntryActivity {
    // ERR_OK with a code stands for the user accepting in WeChat.
    val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code"; state = "wechat_sdk_demo_test" }
    // The response fields plus the token key the SDK's message bundle carries.
    val extras = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
    // Delivers the bundle to this app's package as WeChat's app would.
    MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = extras; launchMode = 0 })
    // The delivery starts WXEntryActivity, which is opened with that intent.
    return follow(WXEntryActivity::class.java)
}

/** BangMobileActivity as WXEntryActivity opens it for an account met for the first time. */
fun bangIntent(openid: String) = Intent(app, BangMobileActivity::class.java)
    .putExtra("openid", openid).putExtra("sftype", "1").putExtra("nickname", "微信用户").putExtra("head_icon", "")

/** Asks for an SMS code on [a] and waits for it to be sent. */
fun sendCode(a: Activity) = toasts("验证码已发送") { tap(a.findViewById(R.id.text_get_code)) }

/** On a CheckMobile screen: the SMS code for [mobile], then 下一步. */
fun verify(check: Activity, mobile: String) {
    // Sends the code, types the code the server recorded for [mobile], then taps next.
    sendCode(check)
    type(check, R.id.edit_code, smsCode(mobile))
    tap(check.findViewById(R.id.text_next))
}

/** On a ChangePwd screen: [password] twice; the stand-in then takes it for [mobile]. */
fun setPassword(pwd: Activity, mobile: String, password: String) {
    type(pwd, R.id.edit_mobile, password)
    type(pwd, R.id.edit_code, password)
    toasts("密码修改成功") { tap(pwd.findViewById(R.id.text_next)) }
    assertTrue(pwd.isFinishing)
    // The server returns code 200 for a login with the new password.
    assertEquals(200, api("/login/login", "mobile" to mobile, "password" to password).getInt("code"))
}

/** On BangMobileActivity: binds [mobile] with its SMS code. */
fun bind(bang: Activity, mobile: String) {
    type(bang, R.id.edit_mobile, mobile)
    sendCode(bang)
    // This screen takes the SMS code in text_login_code.
    type(bang, R.id.text_login_code, smsCode(mobile))
    click(bang, R.id.text_bang_success)
    // The screen finishes once the bind reply is handled.
    StandIn.waitFor("bind") { bang.isFinishing }
}

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Reading StandIn.base starts StandInServer and sets the server properties before any screen
     * here is built.
     */
    init { StandIn.base }

    /**
     * Clears the double-tap guard so the next test's first tap counts.
     */
    @After fun end() = resetTapGuard()

    @Test
    fun passwordLoginSavesTheTokenAndTheMeTabShowsTheProfile() {
        // The app's launcher intent, so MainActivity starts as from the home screen.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        // With no token, the Me tab starts LoginActivity.
        main.get().findViewById<RadioButton>(R.id.bottom_person).performClick()
        val login = follow(LoginActivity::class.java)
        type(login, R.id.edit_mobile, "13800000000")
        type(login, R.id.edit_login_pwd, "123456")
        // Ticks the agreement box, which login needs.
        click(login, R.id.image_check)
        tap(login.findViewById(R.id.btn_login))
        StandIn.waitFor("login") { login.isFinishing }
        val token = Share.getToken(app)
        assertNotEquals("", token)

        // Pausing and resuming the main screen makes it read the profile again with the new token.
        main.pause().resume()
        val me = center(token)
        StandIn.waitFor("the profile") { text(main.get(), R.id.text_user_nickname) == me.getString("username") }
        // The labels come from the server's is_vip, check_total and is_checkin.
        assertEquals(if (me.getInt("is_vip") == 0) "未开通" else "VIP", text(main.get(), R.id.text_user_vip))
        assertEquals(me.get("check_total").toString(), text(main.get(), R.id.text_user_days))
        assertEquals(if (me.getInt("is_checkin") == 0) "签到" else "已签到", text(main.get(), R.id.text_user_sign))
    }

    @Test
    fun smsLoginCountsTheCodeButtonDownAndLogsIn() {
        val m = "13519000002"
        click(open(LoginActivity::class.java), R.id.text_change_code)
        val a = follow(LoginCodeActivity::class.java)
        type(a, R.id.edit_mobile, m)
        sendCode(a)
        val button = a.findViewById<TextView>(R.id.text_get_code)
        // Moving the looper's clock 1 second on from 60 shows 59 S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("59 S", button.text.toString())
        assertFalse(button.isClickable)
        // 59 more seconds makes 60 in all, and the button offers 重新发送 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals("重新发送", button.text.toString())
        assertTrue(button.isClickable)

        type(a, R.id.text_login_code, smsCode(m))
        click(a, R.id.image_check)
        tap(a.findViewById(R.id.btn_login))
        StandIn.waitFor("login") { a.isFinishing }
        assertEquals(m, Share.getAccount(app))
        assertEquals(m, center(Share.getToken(app)).getString("mobile"))
    }

    @Test
    fun qqLoginBindsAMobileTheFirstTimeThenLogsInAndSettingsUnbindsAndBindsQq() {
        val m = "13519000003"
        click(open(LoginActivity::class.java), R.id.image_login_qq)
        val bang = follow(BangMobileActivity::class.java)
        // sftype "2" marks QQ here, where bangIntent uses "1" for WeChat.
        assertEquals("2", bang.intent.getStringExtra("sftype"))
        bind(bang, m)
        val bound = center(Share.getToken(app))
        // The bound account keeps the QQ openid and nickname.
        assertEquals(Tencent.LOCAL_OPENID, bound.getString("qq_openid"))
        assertEquals(UserInfo.LOCAL_NICKNAME, bound.getString("username"))

        // the second time QQ logs straight in, and the account is the bound mobile
        val again = open(LoginActivity::class.java)
        click(again, R.id.image_login_qq)
        StandIn.waitFor("QQ login") { again.isFinishing }
        assertEquals(m, Share.getAccount(app))

        val setting = open(SettingActivity::class.java)
        answered(setting)
        assertEquals("解除绑定", text(setting, R.id.text_qq_type))
        // Three taps in a row: unbind, bind again, unbind; each label is checked against the
        // server's qq_openid.
        for (label in listOf("未绑定", "解除绑定", "未绑定")) {
            click(setting, R.id.relative_setting_qq)
            StandIn.waitFor(label) { text(setting, R.id.text_qq_type) == label }
            assertEquals(if (label == "未绑定") "" else Tencent.LOCAL_OPENID, center(Share.getToken(app)).getString("qq_openid"))
        }
    }

    @Test
    fun weChatLoginBindsAMobileTheFirstTimeThenLogsInAndSettingsUnbindsAndBindsWeChat() {
        val m = "13519000004"
        click(open(LoginActivity::class.java), R.id.image_login_wei)
        // The WeChat tap stores 0 in Share's share-or-login value before WeChat answers.
        assertEquals(0, Share.getShareOrLogin(app))
        weChatAnswers()
        val bang = follow(BangMobileActivity::class.java)
        // WXEntryActivity passes the WeChat nickname and the avatar URL from the server.
        assertEquals(listOf("1", WeChatApi.NICKNAME, StandIn.base + "/media/avatar.png"),
            listOf("sftype", "nickname", "head_icon").map { bang.intent.getStringExtra(it) })
        bind(bang, m)
        val main = open(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.bottom_person).performClick()
        StandIn.waitFor("the profile") { text(main, R.id.text_user_nickname) == WeChatApi.NICKNAME }

        // the second time WeChat logs straight in, and the account is the bound mobile
        Share.saveToken(app, "")
        val again = open(LoginActivity::class.java)
        click(again, R.id.image_login_wei)
        weChatAnswers()
        StandIn.waitFor("WeChat login") { again.isFinishing }
        assertEquals(m, Share.getAccount(app))
        assertEquals(m, center(Share.getToken(app)).getString("mobile"))

        // Built without an intent; the screen needs no extras.
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val s = setting.get()
        answered(s)
        assertEquals("解除绑定", text(s, R.id.text_wei_type))
        click(s, R.id.relative_weixin)
        StandIn.waitFor("unbound") { text(s, R.id.text_wei_type) == "未绑定" }
        // Unbinding clears the server's wx_openid to an empty string.
        assertEquals("", center(Share.getToken(app)).getString("wx_openid"))
        click(s, R.id.relative_weixin)
        // The bind goes through WeChat's answer like a login does.
        toasts("绑定成功") { weChatAnswers() }
        // The screen refreshes its rows on resume.
        setting.pause().resume()   // back from WeChat
        StandIn.waitFor("bound") { text(s, R.id.text_wei_type) == "解除绑定" }
        assertEquals(WeChatApi.OPENID, center(Share.getToken(app)).getString("wx_openid"))
    }

    @Test
    fun forgottenPasswordIsResetBySms() {
        val m = "13519000005"
        signIn(m)
        // The account exists but no one is signed in.
        Share.saveToken(app, "")
        click(open(LoginActivity::class.java), R.id.text_find_pwd)
        val check = follow(CheckMobileActivity1::class.java)
        // The login screen opens the check screen with type 3.
        assertEquals(3, check.intent.getIntExtra("type", 0))
        type(check, R.id.edit_mobile, m)
        verify(check, m)
        setPassword(follow(ChangePwdActivity1::class.java), m, "654321")
    }

    @Test
    fun agreementsOpenFromLoginAndTheTeacherApplication() {
        val login = open(LoginActivity::class.java)
        // type "3" selects the teacher agreement.
        val teacher = Intent(app, WebViewActivity::class.java).putExtra("type", "3")   // as TeacherApplyActivity opens it
        // Each title is paired with a way to open its page: two from the login screen and one
        // opened directly.
        for ((title, web) in listOf(
            "服务使用协议" to { click(login, R.id.text_xieyi); follow(WebViewActivity::class.java) },
            "隐私政策" to { click(login, R.id.text_xieyi1); follow(WebViewActivity::class.java) },
            "教师申请协议" to { open(WebViewActivity::class.java, teacher) })) {
            val a = web()
            assertEquals(title, a.titleBar.title)
            // The page is loaded as HTML data, and its text is waited for.
            StandIn.waitFor(title) { shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data?.contains(title) == true }
        }
    }

    @Test
    fun loginScreensRejectEmptyFieldsAnUntickedAgreementAWrongPasswordAndAWrongCode() {
        val login = open(LoginActivity::class.java)
        val button = login.findViewById<View>(R.id.btn_login)
        // The button is disabled while the fields are empty.
        assertFalse(button.isEnabled)
        // performClick calls the listener even on a disabled view, so the empty-field check still
        // runs.
        toasts("请输入手机号") { button.performClick() }
        type(login, R.id.edit_mobile, "13800000000")
        toasts("密码不能为空") { button.performClick() }
        type(login, R.id.edit_login_pwd, "000000")
        // Filling both fields enables the button.
        assertTrue(button.isEnabled)
        toasts("请同意服务使用协议") { button.performClick() }
        click(login, R.id.image_check)
        // The server refuses this password and the app shows the refusal.
        toasts("账号或密码错误") { tap(button) }
        assertFalse(login.isFinishing)
        assertEquals("", Share.getToken(app))

        val code = open(LoginCodeActivity::class.java)
        type(code, R.id.edit_mobile, "13800000000")
        click(code, R.id.image_check)
        toasts("验证码不能为空") { click(code, R.id.btn_login) }
        type(code, R.id.text_login_code, "000000")
        // 000000 is a code the server never sent to this number.
        tap(code.findViewById(R.id.btn_login))
        answered(code)
        assertFalse(code.isFinishing)
        assertEquals("", Share.getToken(app))

        val bang = open(BangMobileActivity::class.java, bangIntent("wx-openid-rules"))
        // Asking for a code with no number typed is refused before any request.
        toasts("请输入电话号码") { tap(bang.findViewById(R.id.text_get_code)) }
    }
}
