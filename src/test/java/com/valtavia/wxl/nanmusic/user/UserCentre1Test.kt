/*
 * End-to-end Robolectric tests of user-centre jobs 1–5 (feedback, sign-in and gold, VIP, orders,
 * owned and expired items), followed by the Uc1 helper object they share with
 * UserCentre1RulesTest. A test creates an account with Uc1.user(), seeds orders with Uc1.buy,
 * which goes through post to the HTTP API under the token saved in Share, then drives real
 * activities with open, tap and next. The assertions read on-screen texts and the live JSON
 * objects inside the server's db, which the server itself changes as requests arrive. user() has
 * to come first, because post, buy and every screen read the token it saves. tap idles the main
 * looper after each click, and settle waits for HttpUtil's pool to drain, so the asserts see
 * finished replies.
 */
package com.valtavia.wxl.nanmusic.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.ui.data.activity.DataDetailActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.AddCommentActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CommentDetailActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseDetailActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.*
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.image.ImagePagerActivity
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ThreadPoolExecutor

/** 个人中心 1–5：反馈、签到与金币、VIP、订单、我的课程/试卷/资料，走真实页面连 stand-in */
@RunWith(RobolectricTestRunner::class)
class UserCentre1Test {
    /**
     * Reading StandIn.base forces that object to initialise before any test runs.
     */
    init { StandIn.base }


    @Test
    fun job1_feedbackWithCategoryTextAndPhotosIsSentThenReadWithItsReplies() {
        val u = Uc1.user()
        val add = Uc1.open(Intent(Uc1.app, AddFeedbackActivity::class.java))
        Uc1.tap(add.findViewById(R.id.text_feedback_my))
        // The intent for the user's own feedback list is kept and opened at the end of the test.
        val mine = Uc1.next(add, FeedbackActivity::class.java)
        Uc1.tap(add.findViewById(R.id.text_submit))
        // Submitting with an empty description only shows the toast and stays on the screen.
        assertEquals("问题描述不能为空", ShadowToast.getTextOfLatestToast())

        add.findViewById<EditText>(R.id.edit_feedback_content).setText("练习页的音频无法暂停")
        Uc1.tap(add.findViewById(R.id.relative_feedback_type))
        // Waits for the category dialog to list its three choices before one is picked.
        StandIn.waitFor("types") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.recycler_rank)?.childCount == 3 }
        Uc1.tap(Uc1.row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_rank), "内容错误"))
        // 两张相册照片
        shadowOf(Uc1.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Uc1.tap(add.findViewById<FlexboxLayout>(R.id.hotSearch).getChildAt(0).findViewById(R.id.item_grida_image))
        Uc1.tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_img))
        val pick = shadowOf(add).nextStartedActivityForResult
        // Answers the picker's result request with two generated PNGs, as a picker returning two
        // album photos would.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(Uc1.photo(), Uc1.photo())))
        // The counter reaching 2 of 3 shows both uploads have come back.
        StandIn.waitFor("uploads") { add.findViewById<TextView>(R.id.text_image).text == "上传图片（2/3）" }
        Uc1.tap(add.findViewById(R.id.text_submit))
        StandIn.waitFor("submit") { add.isFinishing }
        val sent = u.getAsJsonArray("feedbacks")[0].asJsonObject
        assertEquals("内容错误", sent["category"].asString)
        // The stored feedback keeps the chosen category and both image URLs.
        assertEquals(2, sent["imgurl"].asJsonArray.size())

        // 我的反馈：新的一条待处理在前，旧的一条带回复
        val list = Uc1.open(mine)
        StandIn.waitFor("my feedback") { "练习页的音频无法暂停" in Uc1.texts(list) }
        // The list shows the new item's category and 待处理 next to an older item that is 已处理 and has
        // its reply text.
        assertTrue(Uc1.texts(list).containsAll(listOf("【内容错误】", "待处理", "已处理", "感谢反馈，已修复。")))
        val photos = Uc1.row(list.findViewById(R.id.recycler_feedback), "练习页的音频无法暂停").findViewById<FlexboxLayout>(R.id.hotSearch)
        Uc1.tap(photos.getChildAt(1).findViewById(R.id.item_grida_image))
        // Tapping the second photo opens the image pager at index 1.
        assertEquals(1, Uc1.next(list, ImagePagerActivity::class.java).getIntExtra("image_index", -1))
    }

    @Test
    fun job2_checkInOnAStreakLongerThanTheGridThenSeeTheGold() {
        // 昨天已连续签到 9 天：今天是第 10 天，即七天一轮的第 3 天（10 金币）
        val u = Uc1.user { addProperty("last_sign", Uc1.day(System.currentTimeMillis() - 86400000L)); addProperty("sign_streak", 9) }
        val sign = Uc1.open(Intent(Uc1.app, SignActivity::class.java))
        val button = sign.findViewById<TextView>(R.id.text_sign)
        StandIn.waitFor("sign info") { button.text == "立即签到" }
        Uc1.tap(button)
        // After signing, the streak count reads 10 and the button changes to 已签到.
        StandIn.waitFor("signed") { sign.findViewById<TextView>(R.id.text_sign_num).text == "10" && button.text == "已签到" }
        assertEquals("130", sign.findViewById<TextView>(R.id.text_gold).text.toString())
        val grid = sign.findViewById<RecyclerView>(R.id.recycler_sign)
        // Pins the text of all seven cells of the sign-in grid.
        assertEquals(listOf("", "", "", "+10", "+15", "+15", "+20"), (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.text_sign_num).text.toString() })
        // 一天只签一次（G8）
        Uc1.tap(button)
        // A second tap on the same day is turned away with this toast.
        assertEquals("今日已成功签到，明日再来吧！", ShadowToast.getTextOfLatestToast())
        assertEquals(4, u["sign_total"].asInt)

        Uc1.tap(sign.findViewById(R.id.text_gold))
        val gold = Uc1.open(Uc1.next(sign, GoldDetailActivity::class.java))
        StandIn.waitFor("gold list") { Uc1.texts(gold).containsAll(listOf("每日签到", "+10金币", "新用户奖励")) }
        // Taps the row holding the 使用 label; a fresh user who has spent nothing gets the empty
        // view.
        Uc1.tap(Uc1.view(gold, "使用").parent as View)
        StandIn.waitFor("nothing spent") { gold.findViewById<View>(R.id.linear_no_data).visibility == View.VISIBLE }
    }

    @Test
    fun job3_vipIsBoughtWithACouponFromTheWalletThenRenewed() {
        val u = Uc1.user { addProperty("money", "200.00") }
        // The controller is kept so the VIP screen can be paused and resumed after the purchase.
        val vip = Robolectric.buildActivity(VipActivity::class.java, Intent(Uc1.app, VipActivity::class.java)).setup()
        val open = vip.get().findViewById<TextView>(R.id.text_vip_open)
        StandIn.waitFor("vip") { vip.get().findViewById<TextView>(R.id.text_vip_content).text == "当前未开通VIP" }
        assertEquals("立即开通", open.text)
        Uc1.tap(open)
        val buyIntent = Uc1.next(vip.get(), VipOpenActivity::class.java)

        val buy = Uc1.open(buyIntent)
        // The coupon count reading "1" shows the plans and coupons have loaded.
        StandIn.waitFor("plans") { buy.findViewById<TextView>(R.id.text_coupon_num).text == "1" }
        Uc1.tap(buy.findViewById(R.id.relative_coupon))
        Uc1.tap(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_coupon).getChildAt(0))
        assertEquals("-￥5.00", buy.findViewById<TextView>(R.id.text_coupon_num).text)
        assertEquals("25.0", buy.findViewById<TextView>(R.id.text_vip_price).text)   // 实付, less the coupon
        assertTrue("30.00" in StandIn.texts(buy.findViewById(R.id.recycler_vip)))     // the plan keeps its price
        Uc1.tap(buy.findViewById(R.id.relative_vip_wallet))
        Uc1.tap(buy.findViewById(R.id.text_vip_pay))
        assertEquals(1, Uc1.next(buy, PaySuccessActivity::class.java).getIntExtra("type", 0))
        // The wallet pays the total after the coupon: 200.00 − 25.00 = 175.00, and the coupon is
        // marked used.
        assertEquals("175.00", u["money"].asString)
        assertEquals(1, u.getAsJsonArray("coupons")[0].asJsonObject["is_use"].asInt)

        // Resuming the VIP screen reloads it, so the button and the expiry line reflect the
        // purchase.
        vip.pause().resume()
        StandIn.waitFor("vip on") { open.text == "立即续费" }
        assertEquals("VIP会员至 ${Uc1.day(u["vip_end"].asLong * 1000)}到期", vip.get().findViewById<TextView>(R.id.text_vip_content).text)

        // 续费 3 个月：到期日顺延，用过的券不再给
        val end = u["vip_end"].asLong
        val renew = Uc1.open(buyIntent)
        StandIn.waitFor("plans") { renew.findViewById<RecyclerView>(R.id.recycler_vip).childCount == 3 }
        // The used coupon is no longer offered, so the count reads "0".
        assertEquals("0", renew.findViewById<TextView>(R.id.text_coupon_num).text)
        Uc1.tap(Uc1.row(renew.findViewById(R.id.recycler_vip), "3个月"))
        Uc1.tap(renew.findViewById(R.id.relative_vip_wallet))
        Uc1.tap(renew.findViewById(R.id.text_vip_pay))
        Uc1.next(renew, PaySuccessActivity::class.java)
        // Renewing extends the previous end date by 90 days (90 × 86400 s) instead of starting
        // from today.
        assertEquals(end + 90 * 86400L, u["vip_end"].asLong)
        // The 3-month plan costs 80.00, so 175.00 − 80.00 = 95.00.
        assertEquals("95.00", u["money"].asString)
    }

    @Test
    fun job3_vipOrdersAreListedInspectedAndDeleted() {
        val u = Uc1.user { addProperty("money", "200.00") }
        // Two VIP orders for plans 1 and 2, both paid with pay type 3.
        Uc1.buy(2, 1, 3)
        Uc1.buy(2, 2, 3)
        val c = Robolectric.buildActivity(VipOrderActivity::class.java, Intent(Uc1.app, VipOrderActivity::class.java)).setup()
        val list = c.get()
        val rows = list.findViewById<RecyclerView>(R.id.recycler_feedback)
        StandIn.waitFor("vip orders") { rows.childCount == 2 }
        Uc1.tap(Uc1.row(rows, "VIP会员3个月").findViewById(R.id.text_order_detail))
        val detail = Uc1.open(Uc1.next(list, VipDetailActivity::class.java))
        // The 3-month plan's detail shows ￥80.00 as paid.
        StandIn.waitFor("detail") { detail.findViewById<TextView>(R.id.text_vip_pay).text == "￥80.00" }
        Uc1.delete(detail)

        // Resuming the list reloads it, so the deleted order disappears.
        c.pause().resume()
        StandIn.waitFor("one left") { rows.childCount == 1 && "VIP会员1个月" in Uc1.texts(list) }
        // Deletes the remaining order through the list's delete button.
        Uc1.delete(list)
        // No order of this user is left without is_del.
        assertTrue(Uc1.orders(u).isEmpty())
    }

    @Test
    fun job4_courseDocumentAndPaperOrdersAreInspectedCommentedAndDeleted() {
        val u = Uc1.user()
        // One paid order each of types 1, 3 and 5, all for item 1.
        Uc1.buy(1, 1)
        Uc1.buy(3, 1)
        Uc1.buy(5, 1)
        val courses = Uc1.open(Intent(Uc1.app, CourseOrderActivity::class.java).putExtra("type", 1))
        StandIn.waitFor("course orders") { "基础乐理入门" in Uc1.texts(courses) }
        Uc1.tap(courses.findViewById(R.id.text_order_detail))
        val detailIntent = Uc1.next(courses, CourseOrderDetailActivity::class.java)
        // The detail intent keeps the order type of the list it came from.
        assertEquals(1, detailIntent.getIntExtra("type", 0))
        val detail = Robolectric.buildActivity(CourseOrderDetailActivity::class.java, detailIntent).setup()
        val comment = detail.get().findViewById<TextView>(R.id.text_order_comment)
        // Before any comment exists, the button reads 评价 and opens AddCommentActivity for course
        // 1.
        StandIn.waitFor("detail") { comment.text == "评价" }
        Uc1.tap(comment)
        assertEquals(1, Uc1.next(detail.get(), AddCommentActivity::class.java).getIntExtra("course_id", 0))
        // The comment is posted straight to the API, and the returned id is kept to check the link
        // below.
        val id = Uc1.post("/course/add_comment", "stars", 5, "content", "很有帮助", "course_id", 1).getInt("data")
        detail.pause().resume()
        // After a reload, the button reads 查看评价 and opens CommentDetailActivity with that
        // comment's id.
        StandIn.waitFor("commented") { comment.text == "查看评价" }
        Uc1.tap(comment)
        assertEquals(id, Uc1.next(detail.get(), CommentDetailActivity::class.java).getIntExtra("comment_id", -1))
        Uc1.delete(detail.get())

        val docs = Uc1.open(Intent(Uc1.app, CourseOrderActivity::class.java).putExtra("type", 3))
        StandIn.waitFor("document orders") { "乐理基础知识手册" in Uc1.texts(docs) }
        Uc1.delete(docs)
        // 订单删了，买过的资料仍在“我的资料”里
        val mine = Uc1.open(Intent(Uc1.app, MyDataActivity::class.java))
        // The bought document stays in the document list after its order is deleted.
        StandIn.waitFor("still bought") { "乐理基础知识手册" in Uc1.texts(mine) }

        val papers = Uc1.open(Intent(Uc1.app, PaperOrderActivity::class.java))
        StandIn.waitFor("paper orders") { "乐理基础模拟卷（一）" in Uc1.texts(papers) }
        Uc1.tap(papers.findViewById(R.id.text_order_detail))
        val paper = Uc1.open(Uc1.next(papers, PaperOrderDetailActivity::class.java))
        StandIn.waitFor("paper detail") { paper.findViewById<TextView>(R.id.text_order_title).text == "乐理基础模拟卷（一）" }
        Uc1.delete(papers)
        // All three orders, of types 1, 3 and 5, are now deleted.
        assertTrue(Uc1.orders(u).isEmpty())
    }

    @Test
    fun job5_myCoursesPapersAndDocumentsAndTheirExpiredListsOpenTheItem() {
        Uc1.user {
            // The user owns course 1, has course 3 and exam 1 marked expired, and has item 3 under
            // downloads.
            add("courses", JsonArray().apply { add(1) }); add("expired_course", JsonArray().apply { add(3) })
            add("expired_exam", JsonArray().apply { add(1) }); add("downloads", JsonArray().apply { add(3) })
        }
        Uc1.buy(5, 1)
        Uc1.buy(3, 1)
        // Waits for title in from's list, taps that row and checks the started activity and the id
        // extra it carries under key.
        fun opens(from: Activity, title: String, to: Class<*>, key: String, id: Int) {
            StandIn.waitFor(title) { title in Uc1.texts(from) }
            Uc1.tap(Uc1.row(from.findViewById(R.id.recycler_feedback), title))
            assertEquals(id, Uc1.next(from, to).getIntExtra(key, 0))
        }
        val course = Uc1.open(Intent(Uc1.app, MyCourseActivity::class.java))
        opens(course, "基础乐理入门", CourseDetailActivity::class.java, "course_id", 1)
        Uc1.tap(Uc1.view(course, "失效课程"))
        opens(Uc1.open(Uc1.next(course, InvalidCourseActivity::class.java)), "钢琴兴趣启蒙", CourseDetailActivity::class.java, "course_id", 3)

        val test = Uc1.open(Intent(Uc1.app, MyTestActivity::class.java))
        opens(test, "乐理基础模拟卷（一）", FreePracticeActivity::class.java, "exam_id", 1)
        Uc1.tap(Uc1.view(test, "失效试卷"))
        opens(Uc1.open(Uc1.next(test, InvalidTestActivity::class.java)), "乐理基础模拟卷（一）", FreePracticeActivity::class.java, "exam_id", 1)

        val data = Uc1.open(Intent(Uc1.app, MyDataActivity::class.java))
        opens(data, "乐理基础知识手册", DataDetailActivity::class.java, "paper_id", 1)
        Uc1.tap(Uc1.view(data, "缓存列表"))
        // The 缓存列表 entry opens InvalidDataActivity, whose 视唱练习曲选 row leads to paper 3.
        opens(Uc1.open(Uc1.next(data, InvalidDataActivity::class.java)), "视唱练习曲选", DataDetailActivity::class.java, "paper_id", 3)
    }
}

/** 测试小工具：新账号、点按、找行、直接调 stand-in */
internal object Uc1 {
    /**
     * The Robolectric application, read again on each use.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * The server's private static db field, read by reflection; it holds the live JsonObject, so
     * changes made here reach the server and the server's changes are seen here.
     */
    private val db get() = StandInServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(null) as JsonObject
    /**
     * Counts accounts made in this run, giving each one a distinct id.
     */
    private var n = 0

    /** 按 data.json 里种子用户 13800000000 的样子建一个新账号（各测试互不影响），像 app 登录后一样存下 token */
    fun user(edit: JsonObject.() -> Unit = {}): JsonObject = synchronized(StandInServer::class.java) {
        // The first account gets id 9001, the second 9002, and so on; the mobile number and the
        // token "uc1-<id>" are built from that id.
        val id = 9000 + ++n
        // The seed file is parsed again on each call, so every account starts from an untouched
        // copy. Its path comes from the standin.data property, falling back to
        // stubs/server/data.json.
        val seed = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText())
        val u = seed.asJsonObject.getAsJsonArray("users")[0].asJsonObject
        u.addProperty("id", id)
        u.addProperty("mobile", "1350000$id")
        u.add("tokens", JsonArray().apply { add("uc1-$id") })
        // edit runs before the user is added to db, so no request can see a half-built account.
        u.edit()
        db.getAsJsonArray("users").add(u)
        // Saves the token where the app reads it, so the screens and post act as this user.
        Share.saveToken(app, "uc1-$id")
        u
    }

    /**
     * The user's orders in db, leaving out those that carry is_del.
     */
    fun orders(u: JsonObject) = db.getAsJsonArray("orders").filter { it.asJsonObject["user_id"].asInt == u["id"].asInt && !it.asJsonObject.has("is_del") }

    /** 像购买页那样调接口（不经页面），token 取自 Share */
    fun post(path: String, vararg kv: Any): JSONObject {
        val body = JSONObject().put("token", Share.getToken(app))
        // kv holds pairs of a String key and its value; an odd count throws on kv[k + 1], and a
        // key that is not a String throws ClassCastException.
        for (k in kv.indices step 2) body.put(kv[k] as String, kv[k + 1])
        // Sends the request through HttpUtil's request to StandIn.base + "/api" + path and parses
        // the body it returns.
        return JSONObject(HttpUtil.getInstance().request("POST", StandIn.base + "/api" + path, "application/json", body.toString().toByteArray(), null))
    }

    /** 下单并支付（免费商品或余额支付当场到账） */
    fun buy(type: Int, id: Int, payType: Int = 2) {
        // Creates the order without a coupon and takes the order number from the reply.
        val no = post("/order/create_order", "type", type, "type_id", id, "coupon_id", 0).getJSONObject("data").getString("order_number")
        // Fails the test unless the payment reply's code is 200.
        assertEquals(200, post("/pay/pay", "order_number", no, "pay_type", payType).optInt("code"))
    }

    /**
     * The intent must name a component; the activity class comes from it and is created, set up
     * and returned.
     */
    fun open(intent: Intent): Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    fun tap(v: View) {
        // Resets Utils' static lastClickTime to 0 before every click.
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        v.performClick()
        // Idling the main looper runs the work the click posted before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** 等页面启动下一个页面，并检查是哪个 */
    fun next(from: Activity, to: Class<*>): Intent {
        var started: Intent? = null
        // nextStartedActivity takes the intent off the shadow's queue, so each started activity is
        // returned once.
        StandIn.waitFor(to.simpleName) { started = shadowOf(from).nextStartedActivity; started != null }
        // Fails if the first started activity is not to.
        assertEquals(to.name, started!!.component!!.className)
        return started!!
    }

    fun texts(a: Activity) = StandIn.texts(a.window.decorView)

    /** 显示着 text 的那个 TextView */
    fun view(a: Activity, text: String): View = find(a.window.decorView, text)!!

    /**
     * Depth-first search returning the first shown TextView whose whole text equals text.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** 列表里含 text 的那一行 */
    fun row(rv: RecyclerView, text: String): View = (0 until rv.childCount).map { rv.getChildAt(it) }.first { find(it, text) != null }

    /** 删除确认框点“删除” */
    /** 订单详情（或列表第一行）点“删除”并确认，等页面变空 */
    fun delete(a: Activity) {
        tap(a.findViewById(R.id.text_order_delete))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_comment_delete))
        // Done when the empty view shows or the list's adapter is empty; the safe calls cover
        // screens with no such list.
        StandIn.waitFor("deleted") { a.findViewById<View>(R.id.linear_no_order).isShown || a.findViewById<RecyclerView>(R.id.recycler_feedback)?.adapter?.itemCount == 0 }
    }

    /** 等 HttpUtil 的请求都回来、回复都处理完 */
    fun settle() {
        // HttpUtil's private thread pool, read by reflection.
        val pool = HttpUtil::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(HttpUtil.getInstance()) as ThreadPoolExecutor
        StandIn.waitFor("replies") { pool.activeCount == 0 }
        // After the threads finish, idling the main looper runs the replies they posted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Formats in the default time zone, as the dates on the screens are compared to it.
     */
    fun day(ms: Long): String = SimpleDateFormat("yyyy-MM-dd").format(Date(ms))

    fun photo(): LocalMedia {
        val f = File.createTempFile("uc1", ".png")
        // Writes an 8×8 PNG to a temp file so the picker result points at a real image.
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Path and compressPath are both set and the item is marked compressed, so the file is
        // used as it is.
        return LocalMedia().apply { path = f.path; compressPath = f.path; isCompressed = true }
    }
}
