/*
 * Provides Kit, helpers that build activities in Robolectric, tap views, wait for text or dialogs
 * and call the StandIn API over HTTP, and StudyJobsTest, which uses them to walk the study
 * screens: home, search, course detail and catalogue, buying, reviews and news. Each test logs in
 * by saving a token through Share, opens a screen, taps, and uses started or follow to check or
 * open the activity a tap launched. Results are checked on screen and again by asking the API
 * directly, so changes the server keeps, such as favourites, orders and deletions, are confirmed.
 * Checks go through StandIn.waitFor or Kit.wait, so they run once the awaited condition holds.
 */
package com.valtavia.wxl.nanmusic.study

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.ui.study.activity.*
import com.valtavia.wxl.nanmusic.ui.user.activity.SignActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Test helpers: open screens, tap as a user, find what is shown, ask the stand-in what it recorded. */
internal object Kit {
    /**
     * A getter, so each use reads the application of the current test; Robolectric creates a new
     * one for every test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Logging in only saves the token through Share; no request is made.
     */
    fun login(token: String) = Share.saveToken(app, token)

    /** Logs in through the stand-in (as the login screen would) and returns the token. */
    fun token(mobile: String) = api("/login/login", "mobile" to mobile, "password" to "123456").getJSONObject("data").getString("token")

    /**
     * Posts kv as a JSON object to StandIn.base plus /api and path, and parses the reply; Int
     * values stay numbers in the body, and a repeated key keeps its last value. Reading
     * inputStream throws on an error status, so a failed call fails the test.
     */
    fun api(path: String, vararg kv: Pair<String, Any>): JSONObject {
        val c = URL(StandIn.base + "/api" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(JSONObject(kv.toMap()).toString().toByteArray()) }
        return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    /**
     * Int values become int extras and anything else its toString, so a caller who needs a string
     * extra must pass a string; setup takes the activity through create, start and resume to
     * visible.
     */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): ActivityController<T> {
        val i = Intent(app, cls)
        extras.forEach { (k, v) -> if (v is Int) i.putExtra(k, v) else i.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(cls, i).setup()
    }

    /** Opens the screen another one has just started, with the intent it sent. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls, started(from, cls)).setup()

    /**
     * Waits until something has started, then takes that intent with nextStartedActivity, which
     * removes it; each launch is therefore matched once, and a launch of another class fails the
     * assertion.
     */
    fun started(from: Activity, cls: Class<*>): Intent {
        StandIn.waitFor(cls.simpleName) { shadowOf(from).peekNextStartedActivity() != null }
        val i = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, i.component!!.className)
        return i
    }

    fun tap(v: View) {
        // Zeroes the static Utils.lastClickTime by reflection before each tap, so the app's
        // quick-repeat check, seen in the news test, never drops a test tap.
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // A tap on a hidden view fails the test instead of clicking unseen.
        assertTrue("tapped view is shown", v.isShown)
        v.performClick()
        // idle runs everything queued on the main looper, so the tap's effects are in place when
        // tap returns.
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Pulls up for the next page, as the list's load-more gesture does. */
    fun loadMore(l: com.scwang.smart.refresh.layout.SmartRefreshLayout) {
        // Reads mLoadMoreListener by reflection and calls it directly, skipping the pull gesture;
        // if no listener is set, the cast fails.
        val f = com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
        (f.get(l) as com.scwang.smart.refresh.layout.listener.OnLoadMoreListener).onLoadMore(l)
    }

    /** Lets a second of the app's own timers pass. */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun texts(a: Activity) = StandIn.texts(a.window.decorView)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Searches depth-first for a shown TextView whose text equals text exactly; the first match in
     * child order wins, and null means none was found.
     */
    fun find(v: View, text: String): View? = when {
        v is TextView && v.isShown && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    val Activity.root: View get() = window.decorView
    val Dialog.root: View get() = window!!.decorView

    /**
     * Because see waits for the text to appear, it also serves as the wait for a screen to finish
     * loading.
     */
    fun see(root: View, text: String) = wait(text) { find(root, text) }

    /**
     * get is called on every retry and its last non-null result is kept; got!! relies on waitFor
     * returning only once get has given a value.
     */
    fun <T> wait(what: String, get: () -> T?): T {
        var got: T? = null
        StandIn.waitFor(what) { got = get(); got != null }
        return got!!
    }

    /** The list row that shows [text]. */
    fun row(root: View, text: String): View {
        var v = see(root, text)
        // Climbs from the matched text to the view whose parent is the RecyclerView, which is the
        // row itself; a text outside any list ends in a failed cast at the top.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /**
     * Finds the nearest view with id, starting with v itself; if there is none, the walk ends in a
     * failed cast above the decor view.
     */
    fun up(v: View, id: Int): View = if (v.id == id) v else up(v.parent as View, id)

    /** The dialog now showing that holds the view [id]. */
    fun dialog(id: Int): Dialog = wait("dialog") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null } }

    /**
     * Prices are shown with two decimals; df follows the default locale's separators, while money
     * always uses Locale.US.
     */
    val df = java.text.DecimalFormat("0.00")

    fun money(v: Double) = String.format(java.util.Locale.US, "%.2f", v)

    /** The user's gold in yuan (100 gold = 1.00), as the stand-in allows it on a checkout. */
    fun gold() = api("/order/get_gold", "token" to "user-token", "price" to 1000).getJSONObject("data").getDouble("dk_gold")

    /** What the user pays for 视唱练耳进阶 before coupon and gold (99.00, or 49.00 as a VIP). */
    fun price() = api("/course/course_buy", "token" to "user-token", "course_id" to 2).getJSONObject("data").getString("price").toDouble()

    /** The checkout of 视唱练耳进阶 for the user, with its gold and then the 5.00 coupon (from 30.00) applied. */
    fun checkout(buy: CourseBuyActivity): CourseBuyActivity {
        // Price and gold come from the API, so the expected totals follow the user's current VIP
        // state and gold. For example, 99.00 with 3.00 of gold should show 96.00, and 91.00 once
        // the 5.00 coupon applies.
        val (p, g) = price() to gold()
        StandIn.waitFor("total and gold") { text(buy, R.id.text_vip_price) == df.format(p - g) && text(buy, R.id.text_gold_num) == "-￥${df.format(g)}" }
        tap(buy.findViewById(R.id.relative_coupon))
        tap(row(dialog(R.id.recycler_coupon).root, "满30.00元减5.00元"))
        StandIn.waitFor("coupon applied") { text(buy, R.id.text_vip_price) == df.format(p - 5 - g) }
        return buy
    }

    /**
     * Passes only when the latest toast has this text; an earlier toast with the same text does
     * not count.
     */
    fun toast(text: String) = StandIn.waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }
}

@RunWith(RobolectricTestRunner::class)
class StudyJobsTest {
    /**
     * Reading StandIn.base first initialises StandIn before any test calls it.
     */
    init { StandIn.base }

    @Test
    fun studyHomeShowsItsRowsSwitchesVersionAndOpensTargets(): Unit = with(Kit) {
        login("user-token")
        // Type 1 picks the version the home page opens with; the switch later in this test changes
        // it to 2.
        Share.saveType(app, "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for this course title means the home lists have loaded before texts is read.
        see(main.root, "视唱练耳进阶")
        listOf("艺考学习", "乐理", "视唱练耳", "基础乐理入门").forEach { assertTrue(it, it in texts(main)) }

        // the launch ad opens its course; the sign-in popup leads to the sign screen
        tap(dialog(R.id.image_guang_icon).findViewById(R.id.image_guang_icon))
        // The ad's course and the sign screen are each checked through started, which takes each
        // launch in turn.
        assertEquals(1, started(main, CourseDetailActivity::class.java).getIntExtra("course_id", 0))
        val sign = dialog(R.id.text_sign)
        assertTrue(sign.findViewById<TextView>(R.id.text_sign_num).text.startsWith("+"))
        tap(sign.findViewById(R.id.text_sign))
        started(main, SignActivity::class.java)

        // banners open a course, a news item and an article page
        val banner = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.bannerViewPager)
        // Moving to item 1 lets the pager lay out the neighbouring pages; each child is clicked
        // and its launch read, and the launches are compared as a set because the pager's child
        // order need not follow the banner order.
        banner.currentItem = 1
        idle()
        val opened = (0 until banner.childCount).map { banner.getChildAt(it).performClick(); shadowOf(main).nextStartedActivity.component!!.className }
        assertEquals(setOf(CourseDetailActivity::class.java.name, NewsDetailActivity::class.java.name, WebViewDanActivity::class.java.name), opened.toSet())

        // a class opens its course list, a recommended course its detail
        tap(row(main.root, "视唱练耳"))
        assertEquals(2, started(main, CourseActivity::class.java).getIntExtra("typeid", 0))
        tap(row(main.findViewById(R.id.recycler_study_tui), "基础乐理入门"))
        assertEquals(1, started(main, CourseDetailActivity::class.java).getIntExtra("course_id", 0))
        tap(main.findViewById(R.id.text_more_hot))
        assertEquals(1, started(main, CourseActivity::class.java).getIntExtra("is_hot", 0))

        // the other version shows only its own courses
        tap(main.findViewById(R.id.text_study_change))
        // The switch counts as done once this version's course is gone and the other version's
        // course is shown.
        StandIn.waitFor("interest version") { "视唱练耳进阶" !in texts(main) && "钢琴兴趣启蒙" in texts(main) }
        // One second of the app's timers runs before the label is read.
        later()
        assertEquals("兴趣培训", text(main, R.id.text_type))
        // The choice is saved, so Share now returns 2.
        assertEquals("2", Share.getType(app))
        // 推荐 holds the free courses, as its 更多 list does
        val tui = StandIn.texts(main.findViewById(R.id.recycler_study_tui))
        // tui.toString() is the failure message, so a failed check prints the texts that were
        // found.
        assertTrue(tui.toString(), "声乐兴趣入门" in tui && "钢琴兴趣启蒙" !in tui)
    }

    @Test
    fun searchByWordHistoryAndHotTermThenClearHistory(): Unit = with(Kit) {
        login("user-token")
        Share.saveType(app, "1")
        val search = open(SearchActivity::class.java)
        val a = search.get()
        see(a.root, "钢琴")
        val edit = a.findViewById<EditText>(R.id.edit_search)
        // The word is typed with spaces around it and the search is started through the keyboard's
        // search action rather than a button.
        edit.setText(" 视唱 ")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = follow(a, CourseActivity::class.java).get()
        see(list.root, "视唱练耳进阶")
        assertTrue("基础乐理入门" !in texts(list))

        // The history entry is awaited after a pause and resume of the search screen.
        search.pause().resume()
        val history = a.findViewById<ViewGroup>(R.id.historySearch)
        StandIn.waitFor("history") { find(history, "视唱") != null }
        // Both hot terms and history entries start a course list, and the hot term passes its word
        // as keywords.
        tap(find(a.findViewById(R.id.hotSearch), "钢琴")!!)
        assertEquals("钢琴", started(a, CourseActivity::class.java).getStringExtra("keywords"))
        tap(find(history, "视唱")!!)
        see(follow(a, CourseActivity::class.java).get().root, "视唱练耳进阶")

        tap(a.findViewById(R.id.text_search_clear))
        StandIn.waitFor("cleared") { history.childCount == 0 }
        // Clearing is also confirmed on the server, where mysearch is now empty.
        assertEquals(0, api("/search/index", "token" to "user-token").getJSONObject("data").getJSONArray("mysearch").length())

        // a class from the home page, page by page: the empty second page keeps the first
        val type = open(CourseActivity::class.java, "keywords" to "", "is_pay" to -1, "typeid" to 1).get()
        see(type.root, "基础乐理入门")
        loadMore(type.findViewById(R.id.refreshLayout))
        // Page 2 with the loading dialog closed means the second request has finished, and
        // collectList must still hold exactly the first page's course.
        StandIn.waitFor("page 2") { type.page == 2 && !type.loadingDialog.isShowing }
        assertEquals(listOf("基础乐理入门"), type.collectList.map { it.title })
    }

    @Test
    fun courseShowsIntroCatalogueAndCommentsIsFavouredJoinedAndPlaysALesson(): Unit = with(Kit) {
        login("user-token")
        val a = open(CourseDetailActivity::class.java, "course_id" to 1).get()
        see(a.root, "基础乐理入门")
        assertEquals("4.9", text(a, R.id.text_course_score))
        // The intro is checked in the HTML handed to the WebView, because Robolectric does not
        // render the page.
        assertTrue(shadowOf(a.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("系统学习基础乐理"))

        // fav reads the favourites list again on each call, so the states before and after can be
        // compared.
        val fav = { api("/usermember/my_collection", "token" to "user-token", "type" to 1).getJSONObject("data").getJSONArray("data").toString() }
        tap(a.findViewById(R.id.image_course_collection))
        // Waiting on the screen's own iscollection flag ensures the request has returned before
        // the API is asked.
        StandIn.waitFor("favoured") { a.iscollection == 1 }
        assertTrue("基础乐理入门" in fav())
        tap(a.findViewById(R.id.image_course_collection))
        StandIn.waitFor("unfavoured") { a.iscollection == 0 }
        assertTrue("基础乐理入门" !in fav())

        tap(a.findViewById(R.id.relative_course_comment))
        see(a.root, "讲得很清楚，适合入门。")
        tap(a.findViewById(R.id.relative_course_mulu))
        // up climbs from the lesson title to its whole row, the view that opens the catalogue.
        tap(up(see(a.root, "第一节 音名与唱名"), R.id.linear_second_all))
        val catalog = follow(a, CatalogActivity::class.java).get()
        see(catalog.root, "唱名")
        val first = up(see(catalog.root, "音名"), R.id.relative_catalog_all)
        val body = (first.parent as View).findViewById<View>(R.id.linear_catalog)
        // linear_catalog, the chapter's body, sits under the same parent as its header.
        assertTrue(body.isShown)
        tap(first)                              // a chapter header folds its chapter
        assertTrue(!body.isShown)
        tap(first)
        tap(body.findViewById(R.id.relative_catalog_video))
        val video = started(catalog, VideoActivity::class.java)
        // Only the end of the URL is checked, because its start comes from StandIn.base.
        assertTrue(video.getStringExtra("video_url")!!.endsWith("/media/tone.wav"))
        // The video screen is built from that intent only to see that it starts; playback is not
        // checked.
        Robolectric.buildActivity(VideoActivity::class.java, video).setup()

        // a student who has not joined this free course joins it
        val t = token("13700000000")
        // A second account, logged in through the API, starts without this course.
        login(t)
        val b = open(CourseDetailActivity::class.java, "course_id" to 1).get()
        StandIn.waitFor("join button") { text(b, R.id.text_add_study) == "加入学习" }
        tap(b.findViewById(R.id.text_add_study))
        StandIn.waitFor("joined") { text(b, R.id.text_add_study) == "写评价，得金币" }
        // isStudy 1 confirms the join on the server.
        assertEquals(1, api("/Course/course_details_new", "token" to t, "course_id" to 1).getJSONObject("data").getInt("isStudy"))
    }

    @Test
    fun buyACourseOrUnlockALessonStaysUnpaidWithWeChatAndAlipay(): Unit = with(Kit) {
        login("user-token")
        val detail = open(CourseDetailActivity::class.java, "course_id" to 2).get()
        // For course 2 the button reads 加入学习 but leads to the checkout, not to a direct join.
        StandIn.waitFor("buy button") { text(detail, R.id.text_add_study) == "加入学习" }
        tap(detail.findViewById(R.id.text_add_study))
        val buy = checkout(follow(detail, CourseBuyActivity::class.java).get())
        val (p, g) = price() to gold()
        // pay_price is cleared first so that the wait below passes only on a new WeChat call.
        Apps.pay_price = null
        tap(buy.findViewById(R.id.text_vip_pay))                 // WeChat Pay is the default
        // Apps.pay_price holds the amount the WeChat call was made with, in the same two-decimal
        // form that money produces.
        StandIn.waitFor("WeChat Pay called") { Apps.pay_price == money(p - 5 - g) }
        val order = api("/order/order_details", "token" to "user-token", "order_number" to buy.order_number).getJSONObject("data")
        // The order keeps the amount to pay and the gold deducted, as dikou_price.
        assertEquals(money(p - 5 - g) to money(g), order.getString("pay_price") to order.getString("dikou_price"))
        tap(buy.findViewById(R.id.relative_vip_ali))
        tap(buy.findViewById(R.id.text_vip_pay))
        // Alipay reports 用户取消 and the screen stays open; the server still has the course unjoined,
        // isStudy 0.
        toast("用户取消")
        assertTrue(!buy.isFinishing)
        assertEquals(0, api("/Course/course_details_new", "token" to "user-token", "course_id" to 2).getJSONObject("data").getInt("isStudy"))

        // a locked lesson of a joined course: the unlock sheet leads to the lesson's checkout
        api("/course/add_course", "token" to "teacher-token", "course_id" to 1)
        login("teacher-token")
        val catalog = open(CatalogActivity::class.java, "title" to "第一节 音名与唱名", "course_id" to 1, "second_id" to 11,
            "is_vip" to 0, "price" to "0.00", "vip_price" to "0.00").get()
        // Tapping the locked lesson 唱名 brings up the unlock sheet.
        tap(up(see(catalog.root, "唱名"), R.id.relative_catalog_all))
        tap(dialog(R.id.text_unlock_pay).findViewById(R.id.text_unlock_pay))
        val unlock = follow(catalog, CatalogBuyActivity::class.java).get()
        // The lesson's id, 112, is passed on to the lesson checkout.
        assertEquals(112, unlock.catalog_id)
        StandIn.waitFor("lesson total") { text(unlock, R.id.text_vip_price) == "3.00" }
        assertEquals("￥3.00", text(unlock, R.id.text_course_price))
        tap(unlock.findViewById(R.id.relative_vip_ali))
        tap(unlock.findViewById(R.id.text_vip_pay))
        toast("用户取消")
        val third = api("/Course/course_third", "token" to "teacher-token", "second_id" to 11).getJSONObject("data").getJSONArray("info")
        // After the cancelled payment lesson 112 is still locked, with is_lock 1.
        assertEquals(1, (0 until third.length()).map { third.getJSONObject(it) }.first { it.getInt("id") == 112 }.getInt("is_lock"))
    }

    @Test
    fun writeViewAndDeleteAReview(): Unit = with(Kit) {
        val t = token("13700000000")
        login(t)
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // later.
        val detail = open(CourseDetailActivity::class.java, "course_id" to 2)
        StandIn.waitFor("review button") { text(detail.get(), R.id.text_add_study) == "写评价，得金币" }
        tap(detail.get().findViewById(R.id.text_add_study))
        val add = follow(detail.get(), AddCommentActivity::class.java).get()
        tap(add.findViewById(R.id.text_comment_add))
        toast("请输入您的评价")
        // The first tap, with no text and the default rating, asked for text; this one, still with
        // no text but rating 0, asks for a score. So the rating is checked before the text, and
        // the default rating is not 0.
        add.findViewById<RatingBar>(R.id.rb).rating = 0f
        tap(add.findViewById(R.id.text_comment_add))
        toast("请为课程评分")
        add.findViewById<RatingBar>(R.id.rb).rating = 4f
        add.findViewById<EditText>(R.id.edit_comment).setText("听写练习很实用")
        tap(add.findViewById(R.id.text_comment_add))
        // Sending shows a dialog whose text_comment_see opens the new review.
        tap(dialog(R.id.text_comment_see).findViewById(R.id.text_comment_see))

        val view = follow(add, CommentDetailActivity::class.java).get()
        see(view.root, "听写练习很实用")
        // A rating of 4 is shown as 4.0.
        assertEquals("4.0", text(view, R.id.text_comment_score))
        // After the detail screen is paused and resumed, its button moves from 写评价，得金币 to 查看评价.
        detail.pause().resume()
        StandIn.waitFor("view review") { text(detail.get(), R.id.text_add_study) == "查看评价" }
        tap(detail.get().findViewById(R.id.text_add_study))
        // The button opens the very review written above, matched by comment_id.
        assertEquals(view.comment_id, started(detail.get(), CommentDetailActivity::class.java).getIntExtra("comment_id", 0))

        tap(view.findViewById(R.id.text_comment_delete))
        // The confirm dialog is found by its cancel button, but the tap goes to its
        // text_comment_delete.
        tap(dialog(R.id.text_comment_cancel).findViewById(R.id.text_comment_delete))
        // linear_delete being shown marks the review as gone from the screen, and isComment 0
        // confirms it on the server.
        StandIn.waitFor("deleted") { view.findViewById<View>(R.id.linear_delete).isShown }
        assertEquals(0, api("/Course/course_details_new", "token" to t, "course_id" to 2).getJSONObject("data").getInt("isComment"))
    }

    @Test
    fun newsListDetailLikeCollectShareCommentAndArticle(): Unit = with(Kit) {
        login("user-token")
        val news = open(NewsActivity::class.java).get()
        tap(row(news.root, "如何高效练习视唱"))
        val a = follow(news, NewsDetailActivity::class.java).get()
        StandIn.waitFor("detail") { text(a, R.id.text_news_title) == "如何高效练习视唱" }
        // Starting values are read rather than assumed, because an earlier like or favourite
        // changes which way the counts move.
        val (likes, liked, collected) = Triple(text(a, R.id.text_like_num).toInt(), a.iszan, a.iscollection)
        val kept = text(a, R.id.text_collection_num)
        tap(a.findViewById(R.id.linear_news_like))
        a.findViewById<View>(R.id.linear_collection).performClick()    // too quick: ignored
        // Expected count: likes + 1 - 2 * liked, so from 10 unliked it goes to 11, and from 10
        // liked to 9.
        StandIn.waitFor("like toggled") { text(a, R.id.text_like_num) == "${likes + 1 - 2 * liked}" }
        // The favourites count has not changed, so the quick second click was dropped.
        assertEquals(kept, text(a, R.id.text_collection_num))
        tap(a.findViewById(R.id.linear_news_like))
        StandIn.waitFor("like back") { text(a, R.id.text_like_num) == "$likes" }
        // Which toast comes first depends on the starting state: favouring first if it was 0,
        // unfavouring first otherwise.
        val toasts = listOf("收藏成功", "取消收藏成功").let { if (collected == 0) it else it.reversed() }
        tap(a.findViewById(R.id.linear_collection))
        toast(toasts[0])
        tap(a.findViewById(R.id.linear_collection))
        toast(toasts[1])
        // Two toggles leave the server value where it started.
        assertEquals(collected, api("/news/news_details", "token" to "user-token", "id" to 2).getJSONObject("data").getInt("iscollection"))

        tap(a.findViewById(R.id.image_share))
        tap(dialog(R.id.linear_share_wei).findViewById(R.id.linear_share_wei))
        // Choosing the WeChat entry closes the share dialog; no share result is checked.
        StandIn.waitFor("share closed") { ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.linear_share_wei) != null } }

        val comments = text(a, R.id.text_comment_num).toInt()
        tap(a.findViewById(R.id.edit_news_comment))
        val box = dialog(R.id.edit_replay_content)
        box.findViewById<EditText>(R.id.edit_replay_content).setText("坚持每天练")
        tap(box.findViewById(R.id.text_send_replay))
        // The comment count rises by one once sending from the reply dialog completes.
        StandIn.waitFor("commented") { text(a, R.id.text_comment_num) == "${comments + 1}" }

        tap(a.findViewById(R.id.linear_comment))
        val list = follow(a, NewsCommentActivity::class.java).get()
        val mine = row(list.root, "坚持每天练")
        tap(mine.findViewById(R.id.image_comment_delete))
        tap(dialog(R.id.text_comment_cancel).findViewById(R.id.text_comment_delete))
        StandIn.waitFor("comment deleted") { "坚持每天练" !in texts(list) }
        // news_comment is called without a token and reads page 1 of the list for news 2.
        assertTrue("坚持每天练" !in api("/news/news_comment", "news_id" to 2, "page" to 1).toString())

        // type_id 1 opens the article page titled 关于我们.
        val page = open(WebViewDanActivity::class.java, "type_id" to 1).get()
        see(page.root, "关于我们")
    }
}
