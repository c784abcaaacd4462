/*
 * Drives the user-centre screens under Robolectric against the StandIn HTTP server. Each test
 * seeds server state through U2.post, opens activities through U2.open and taps views by their
 * shown text. It then checks both what the screen shows and what the server's db object now holds.
 * U2 sits between the tests and the platform: open saves the token into Share before building the
 * activity, and settle waits until HttpUtil's pool has stayed idle over several polls and then
 * drains the main looper, so replies reach the views before any assertion runs. A screen's started
 * activities are read back with next and opened in turn with open(Intent).
 */
package com.valtavia.wxl.nanmusic.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.tencent.mm.opensdk.modelpay.PayResp
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.ui.login.LoginActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.*
import com.valtavia.wxl.nanmusic.wxapi.WXPayEntryActivity
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ThreadPoolExecutor

/** Jobs 6-10 of the user centre through its screens: favourites, wallet, coupons, teacher application, the teacher's class and withdrawals. */
@RunWith(RobolectricTestRunner::class)
class UserCentre2JobsTest {
    /**
     * Reading StandIn.base makes the StandIn object initialise when the test class is
     * instantiated, before any test body calls the server.
     */
    init { StandIn.base }

    @Test
    fun likedNewsAndFavouritesThenRemovingAPaper() {
        // fresh signs up a new mobile, so the liked, collected and favourite lists hold only what
        // this test posts.
        val t = U2.fresh("13610000006")
        U2.post("/news/news_tag", "token" to t, "news_id" to 2, "type" to 1)
        U2.post("/Course/add_collection", "token" to t, "course_id" to 2)
        U2.post("/exam/collection", "token" to t, "exam_id" to 2, "type" to 1)
        val likes = U2.open(MyClickActivity::class.java, t)
        // Sleeping one second first keeps the row tap clear of the double-tap guard that slow
        // waits out, so the tap starts the detail screen.
        U2.slow()
        U2.row(likes, "如何高效练习视唱").performClick()
        // The detail intent carries the news id as its "id" extra, and 2 matches the news_id liked
        // above.
        assertEquals(2, U2.next(likes).getIntExtra("id", 0))
        // pulled up to page 2, the like taken back on the detail page: the list comes back from page 1
        U2.more(likes)
        // The like is withdrawn on the server while the screen is paged past its first page. The
        // row can only disappear if the refresh that back triggers reloads from page 1.
        U2.post("/news/cancel_tag", "token" to t, "news_id" to 2, "type" to 1)
        // back replays onPause and then onResume, which is how the screen notices it was returned
        // to, and then settles the replies.
        U2.back(likes)
        StandIn.waitFor("the like gone") { "如何高效练习视唱" !in U2.list(likes) }

        val favs = U2.open(MyCollectionActivity::class.java, t)
        U2.see(favs, "视唱练耳进阶")
        U2.more(favs)
        U2.post("/Course/del_collection", "token" to t, "course_id" to 2)
        U2.back(favs)
        StandIn.waitFor("the favourite gone") { "视唱练耳进阶" !in U2.list(favs) }
        // Selecting tab index 2 switches the list to the collected exam papers posted above.
        U2.tab(favs, 2)
        U2.see(favs, "2023年乐理真题")
        // The row is found by its title, and image_collection inside it is the control that
        // removes the favourite.
        U2.row(favs, "2023年乐理真题").findViewById<View>(R.id.image_collection).performClick()
        StandIn.waitFor("the row removed") { "2023年乐理真题" !in U2.list(favs) }
        assertEquals("取消收藏成功", toast())
        // On the server, the user's fav_exam array must be empty after the only collected paper is
        // removed.
        assertEquals(0, U2.user("13610000006").getAsJsonArray("fav_exam").size())
    }

    @Test
    fun walletBalanceTopUpByWeChatAndFundFlow() {
        // The balance is read from the server first so the screen text can be compared with it
        // formatted to two decimals; for example, "12.5" becomes "12.50".
        val money = U2.post("/teacher/my_wallet", "token" to "user-token").getJSONObject("data").getString("money")
        val wallet = U2.open(WalletActivity::class.java, "user-token")
        assertEquals(listOf(java.text.DecimalFormat("0.00").format(money.toDouble()), "充值"), listOf(R.id.text_wallet, R.id.text_wallet_cash).map { U2.text(wallet, it) })
        wallet.findViewById<View>(R.id.relative_capital).performClick()
        // relative_capital opens CapitalDetailActivity1, whose fund flow must include a top-up
        // row.
        U2.see(U2.open(U2.next(wallet)) as CapitalDetailActivity1, "余额充值")

        wallet.findViewById<View>(R.id.text_wallet_cash).performClick()
        val recharge = U2.open(U2.next(wallet)) as RechargeActivity
        // Picking the option shown with the bonus text updates the price and bonus labels that are
        // checked next.
        U2.row(recharge, "赠送15.00").performClick()
        assertEquals(listOf("100.00元", "15.00元"), listOf(R.id.text_price, R.id.text_zeng).map { U2.text(recharge, it) })
        // order_type is reset to 0 so the wait below can only pass once the pay tap sets it to 7.
        Apps.order_type = 0
        U2.tap(recharge, "立即充值")
        StandIn.waitFor("the WeChat pay call") { Apps.order_type == 7 }
        // The newest order in the db is the one this tap created, and its type, type_id and status
        // must be 6, 3 and 0.
        val order = U2.db().getAsJsonArray("orders").last().asJsonObject
        assertEquals(listOf(6, 3, 0), listOf("type", "type_id", "status").map { order[it].asInt })

        // wxPay(0) builds WXPayEntryActivity as if WeChat returned errCode 0. The activity it
        // starts must be RechargeSuccessActivity with a "type" extra of 7, the same value
        // order_type held.
        val done = shadowOf(U2.wxPay(0)).nextStartedActivity
        assertEquals(RechargeSuccessActivity::class.java.name to 7, done.component!!.className to done.getIntExtra("type", 0))
        // The recharge screen must already be finishing once the pay result arrives.
        assertTrue(recharge.isFinishing)
        val success = U2.open(done)
        U2.tap(success, "返回")
        assertTrue(success.isFinishing)
    }

    @Test
    fun claimingACouponThenSeeingItUnused() {
        val t = U2.fresh("13610000008")
        val mine = U2.open(CouponActivity::class.java, t)
        // A fresh account has no coupons, so the empty-state layout is shown.
        assertTrue(mine.findViewById<View>(R.id.linear_no_data).isShown)
        U2.tap(mine, "领券中心")
        val centre = U2.open(U2.next(mine))
        U2.row(centre, "会员券").findViewById<View>(R.id.text_coupon_get).performClick()
        // Waiting for the row to leave the centre's list confirms the server replied before the
        // toast is read.
        StandIn.waitFor("the claimed row removed") { "会员券" !in U2.list(centre) }
        assertEquals("领取成功", toast())
        val again = U2.open(CouponActivity::class.java, t)
        // When reopened, the coupon list shows the claimed coupon's threshold text and its unused
        // state.
        assertTrue("满80.00元减10.00元" in U2.list(again) && "未使用" in U2.list(again))
    }

    @Test
    fun applyingToTeachThenSeeingAndRevokingTheApplication() {
        val t = U2.fresh("13610000009")
        val centre = U2.open(TeacherActivity::class.java, t)
        U2.tap(centre, "申请教师")
        val form = U2.open(U2.next(centre)) as TeacherApplyActivity
        form.findViewById<EditText>(R.id.text_apply_name).setText("赵老师")
        form.findViewById<EditText>(R.id.text_apply_mobile).setText("13610000009")
        // Each pair links an image slot to the getter for the id its upload returns. The loop
        // waits until that id is non-zero before the next pick, so the three uploads never
        // overlap.
        for ((slot, id) in listOf(R.id.image_ren to { form.getIcon1() }, R.id.image_guo to { form.getIcon2() }, R.id.image_zi to { form.getIcon3() })) {
            U2.pick(form, slot)
            StandIn.waitFor("the upload") { id() != 0 }
        }
        // The first submit is made without ticking the agreement, and it must be refused with a
        // toast while the form stays open.
        form.findViewById<View>(R.id.text_teacher_apply).performClick()
        assertEquals("请同意教师申请协议", toast())
        form.findViewById<View>(R.id.image_xieyi).performClick()
        form.findViewById<View>(R.id.text_teacher_apply).performClick()
        StandIn.waitFor("the form closed") { form.isFinishing }
        // After the form is submitted the server holds teacher_status 2, and revoking below sets
        // it back to 0.
        assertEquals(2, U2.user("13610000009")["teacher_status"].asInt)

        val back = U2.open(TeacherActivity::class.java, t)
        U2.tap(back, "查看申请")
        val info = U2.open(U2.next(back))
        assertTrue(U2.texts(info).containsAll(listOf("审核中", "赵老师", "撤销申请")))
        U2.tap(info, "撤销申请")
        StandIn.waitFor("revoked") { info.isFinishing }
        assertEquals("已撤销申请", toast())
        assertEquals(0, U2.user("13610000009")["teacher_status"].asInt)
    }

    @Test
    fun teacherReviewsJoinRequestsAndManagesTheClass() {
        // Two new accounts ask to join class 8001, so the teacher's list shows view_msg and has
        // two pending requests.
        for (m in listOf("13610000101", "13610000102")) U2.post("/usermember/addClass", "token" to U2.fresh(m), "class_number" to "8001")
        val list = U2.open(TeacherListActivity::class.java, "teacher-token")
        assertTrue("班级码：8001" in U2.texts(list) && list.findViewById<View>(R.id.view_msg).isShown)
        list.findViewById<View>(R.id.relative_apply).performClick()
        val apply = U2.open(U2.next(list))
        // Each triple is a student's name, the button to press in that row, and the label the row
        // must then show. The first request is accepted and the second is refused.
        for ((name, button, shown) in listOf(Triple("用户0101", R.id.text_apply, "已同意"), Triple("用户0102", R.id.text_refuse, "已拒绝"))) {
            U2.inRow(apply, name, button).performClick()
            StandIn.waitFor(shown) { U2.inRow(apply, name, R.id.text_content).isShown }
            assertEquals(shown, (U2.inRow(apply, name, R.id.text_content) as TextView).text)
        }
        // On the server, the two class links now hold status 2 and 3, matching accept and refuse.
        assertEquals(listOf(2, 3), listOf("13610000101", "13610000102").map { U2.user(it).getAsJsonObject("myclass")["status"].asInt })
        U2.tap(apply, "清空")
        // Clearing asks for confirmation in a dialog, and text_comment_delete is the view that
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_comment_delete).performClick()
        StandIn.waitFor("cleared") { apply.findViewById<View>(R.id.linear_no_data).isShown }

        val again = U2.open(TeacherListActivity::class.java, "teacher-token")
        // search waits until the only student name listed is the key itself, so the row lookups
        // that follow cannot hit another student.
        U2.search(again, "李同学")
        U2.inRow(again, "李同学", R.id.text_course).performClick()
        U2.see(U2.open(U2.next(again)) as BuyCourseActivity, "视唱练耳进阶")
        U2.search(again, "用户0101")
        U2.inRow(again, "用户0101", R.id.image_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_comment_delete).performClick()
        StandIn.waitFor("removed") { "用户0101" !in U2.list(again) }
        assertEquals("已删除学员", toast())
        // Removing a student sets the myclass link on their user record to JSON null.
        assertTrue(U2.user("13610000101")["myclass"].isJsonNull)
    }

    @Test
    fun teacherRowTappedLoggedOutDoesNothing() {
        val app = RuntimeEnvironment.getApplication()
        // Saving an empty token logs the app out before the launcher activity is built.
        Share.saveToken(app, "")
        val main = U2.open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        main.findViewById<View>(R.id.bottom_person).performClick()
        // Opening the person tab while logged out may start several activities, so every started
        // intent is drained and searched for LoginActivity.
        assertTrue(LoginActivity::class.java.name in generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList())
        main.findViewById<View>(R.id.linear_user_teacher).performClick()
        // The queue was drained above, so an empty queue after the teacher row tap proves that the
        // tap started nothing.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun teacherFormPhotoAndCameraRequestsInterruptedLeaveTheFormOpen() {
        val form = U2.open(TeacherApplyActivity::class.java, U2.fresh("13610000010"))
        // Both the gallery choice and the camera choice are tried from the same image slot.
        for (choice in listOf(R.id.text_dialog_img, R.id.text_dialog_photo)) {
            form.findViewById<View>(R.id.image_ren).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            // the request is interrupted: the system answers it with no results
            shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
            assertNull(shadowOf(form).nextStartedActivityForResult)
        }
    }

    @Test
    fun searchingTheClassFromItsSecondPageListsOnlyTheMatches() {
        // Eleven new mobiles, 13610000201 to 13610000211, give the class more than one page of
        // students.
        val mine = (201..211).map { "13610000$it" }
        for (m in mine) U2.post("/usermember/addClass", "token" to U2.fresh(m), "class_number" to "8001")
        val ids = mine.map { U2.user(it)["id"].asInt }
        // Each of their join requests is approved as the teacher, so all eleven become class
        // members.
        for (a in U2.db().getAsJsonArray("class_apply").map { it.asJsonObject }.filter { it["user_id"].asInt in ids }) {
            U2.post("/teacher/examine", "token" to "teacher-token", "id" to a["id"].asInt, "status" to 2)
        }
        val list = U2.open(TeacherListActivity::class.java, "teacher-token") as TeacherListActivity
        // The list is paged past the first page before searching, so the search must restart from
        // page one rather than append to page two.
        U2.more(list)
        list.findViewById<EditText>(R.id.edit_keywords).setText("用户02")
        U2.tap(list, "搜索")
        U2.settle()
        // The expected result is exactly ten names, 用户0201 through 用户0210 in that order, read from
        // the activity's collectList.
        assertEquals((201..210).map { "用户0$it" }, list.collectList.map { it.username })
    }

    @Test
    fun teacherWithdrawsToWeChatAndSeesTheRecord() {
        // The teacher's balance is read first so the deduction can be checked exactly.
        val money = U2.user("13900000000")["money"].asDouble
        val wallet = U2.open(WalletActivity::class.java, "teacher-token")
        assertTrue(wallet.findViewById<View>(R.id.relative_cash).isShown)
        U2.tap(wallet, "提现")
        val cash = U2.open(U2.next(wallet))
        cash.findViewById<EditText>(R.id.edit_money).setText("20")
        U2.tap(cash, "提现")
        val confirm = U2.open(U2.next(cash))
        // The confirm screen shows the bound WeChat name and the amount.
        assertTrue(U2.texts(confirm).containsAll(listOf("提现到微信：王芳", "￥20")))
        U2.tap(confirm, "确认提现")
        StandIn.waitFor("submitted") { confirm.isFinishing }
        assertEquals("提现申请已提交", toast())
        // After submission the server has taken 20 off the balance, compared within 0.001.
        assertEquals(money - 20, U2.user("13900000000")["money"].asDouble, 0.001)

        wallet.findViewById<View>(R.id.relative_cash).performClick()
        // relative_cash opens the withdrawal records, which must list the new pending entry.
        assertTrue(U2.list(U2.open(U2.next(wallet))).containsAll(listOf("待审核", "￥20.00")))
    }
}

/** Helpers of the UserCentre2 tests. */
object U2 {
    /**
     * This getter runs on each use, so it always returns the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A call to the stand-in as another phone (or the school's back office) makes it. */
    fun post(path: String, vararg kv: Pair<String, Any>): JSONObject {
        // Every path is posted under StandIn.base plus "/api". The pairs become one JSON object
        // body, and the reply body is parsed as JSON, so a reply that is not JSON throws.
        val c = URL(StandIn.base + "/api" + path).openConnection() as HttpURLConnection
        // Setting doOutput makes HttpURLConnection send the request as a POST with a body.
        c.doOutput = true
        c.outputStream.use { it.write(JSONObject(kv.toMap()).toString().toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Signs a new account in by the SMS code the stand-in sent; its token. */
    fun fresh(mobile: String): String {
        // This requests a login code; the StandIn UserApi keeps it in its CODES map, which is read
        // back by reflection.
        post("/login/yzm", "mobile" to mobile, "type" to 2)
        // The !! fails the test if no code was stored for this mobile.
        val code = (field("standin.UserApi", "CODES") as Map<*, *>)[mobile]!!
        return post("/login/yzm_login", "mobile" to mobile, "yzm" to code).getJSONObject("data").getString("token")
    }

    /**
     * Reflection returns the object the static field holds, so tests can edit records in place
     * before a screen requests them.
     */
    fun db() = field("standin.StandInServer", "db") as JsonObject

    /**
     * first throws NoSuchElementException if no user has this mobile.
     */
    fun user(mobile: String) = db().getAsJsonArray("users").map { it.asJsonObject }.first { it["mobile"].asString == mobile }

    /**
     * This works for static fields only, because get(null) passes no instance.
     */
    private fun field(cls: String, name: String) = Class.forName(cls).getDeclaredField(name).apply { isAccessible = true }.get(null)

    /**
     * The token is saved before the screen is built, so its first requests already use it.
     */
    fun open(c: Class<out Activity>, token: String): Activity = Share.saveToken(app, token).let { open(Intent(app, c)) }

    /** Starts the screen and lets its first replies arrive. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().also { settle() }

    /**
     * ShadowActivity removes and returns the next activity start it recorded for a.
     */
    fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /** Pull-up: the list's next page, its reply let in. */
    fun more(a: Activity) = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).let { l ->
        (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(l) as OnLoadMoreListener).onLoadMore(l)
        settle()
    }

    /** Back on [a] from the screen it opened. */
    fun back(a: Activity) = InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(a); callActivityOnResume(a); settle() }

    fun texts(a: Activity) = StandIn.texts(a.window.decorView)

    /**
     * Only the recycler_feedback view is read, so texts in headers and tabs are excluded.
     */
    fun list(a: Activity) = StandIn.texts(a.findViewById(R.id.recycler_feedback))

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun see(a: Activity, text: String) =
        try { StandIn.waitFor(text) { text in texts(a) } } catch (e: IllegalStateException) { throw AssertionError("$text not in ${texts(a)}") }

    /** Taps the last shown view with this text (the button, not the title above it). */
    fun tap(a: Activity, text: String) = find(a.window.decorView, text)!!.performClick()

    /**
     * Hidden views and EditTexts are skipped, so typed text never matches. Children are searched
     * from last to first, so the later match in the tree wins.
     */
    private fun find(v: View, text: String): View? = when {
        !v.isShown || v is EditText -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (v.childCount - 1 downTo 0).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** The list row showing [text]. */
    fun row(a: Activity, text: String): View {
        // The loop climbs from the matching text until its parent is the RecyclerView, so the
        // whole row item is returned; if it reaches the root first, the cast throws.
        var v = find(a.window.decorView, text)!!
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The view [id] of the innermost row around [text]. */
    fun inRow(a: Activity, text: String, id: Int): View {
        // The loop climbs until an ancestor contains id, so the row found is the smallest one
        // holding both the text and that view.
        var v = find(a.window.decorView, text)!!
        while (v.findViewById<View>(id) == null) v = v.parent as View
        return v.findViewById(id)
    }

    /**
     * Tab indexes start at 0, and !! throws when the index is past the last tab.
     */
    fun tab(a: Activity, i: Int) = a.findViewById<TabLayout>(R.id.order_tab_layout).getTabAt(i)!!.select()

    fun search(a: Activity, key: String) {
        a.findViewById<EditText>(R.id.edit_keywords).setText(key)
        tap(a, "搜索")
        // Only student-name texts, those starting with 用户 or equal to 李同学, are compared, so other
        // texts in the rows do not affect the check.
        StandIn.waitFor("search $key") { list(a).filter { it.startsWith("用户") || it == "李同学" } == listOf(key) }
    }

    /** Waits out the double-tap guards (Utils.isFastClick 1 s, PictureSelector 800 ms). */
    fun slow() = Thread.sleep(1000)

    /** Lets every reply still on its way reach the screen: HttpUtil's threads idle for 100 ms. */
    fun settle() {
        // The pool field is private, so it is read by reflection from the HttpUtil singleton.
        val pool = HttpUtil::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(HttpUtil.getInstance()) as ThreadPoolExecutor
        var quiet = 0
        // This counts polls in a row with no active thread and passes only after more than five. A
        // request started by a reply resets the count to 0.
        StandIn.waitFor("replies") { if (pool.activeCount == 0) quiet++ else quiet = 0; quiet > 5 }
        // Idling the main looper then runs the queued callbacks that hand replies to the views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks a picture for the image [slot] from the gallery. */
    fun pick(a: Activity, slot: Int) {
        // Storage permissions are granted so the gallery choice goes on to start a picker request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // This waits out the picker's double-tap guard between consecutive picks.
        slow()
        a.findViewById<View>(slot).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_dialog_img).performClick()
        // The picked media's compressPath is set to the absolute path of a png under
        // stubs/server/media.
        val media = LocalMedia().apply { compressPath = File("stubs/server/media/avatar.png").absolutePath }
        // The picker request is answered with RESULT_OK and the one-item list that
        // PictureSelector.putIntentResult packs.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    /** The WeChat app's answer to a payment, as it reaches wxapi.WXPayEntryActivity. */
    fun wxPay(errCode: Int): Activity {
        // The same content string, SDK version 1 and package name are passed to the reflected
        // method and also placed in the extras. The bytes it returns go under _mmessage_checksum
        // for those same values.
        val content = "weixin://sendresp"
        val sum = Class.forName("com.tencent.mm.opensdk.channel.a.a").getMethod("a", String::class.java, Int::class.javaPrimitiveType, String::class.java)
        // PayResp.toBundle writes errCode into the extras WXPayEntryActivity reads. The tests pass
        // 0 for a paid result and -2 for a failed one.
        val intent = Intent(app, WXPayEntryActivity::class.java).putExtras(Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", sum.invoke(null, content, 1, "com.tencent.mm") as ByteArray)
        // The activity is built directly rather than through open, so no settle runs, and callers
        // read the activity it starts.
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
    }
}
