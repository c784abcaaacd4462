/*
 * Robolectric tests of rules behind the study screens, each run inside with(Kit) so Kit's members
 * can be called unqualified. The checkout tests open CourseBuyActivity for course 2 and compare
 * the gold and coupon lines with the pay total, once on screen and once in the order the server
 * returns. The paging tests seed comments or make a server route fail, then pull for more pages
 * and check which rows and page number remain. The last two drive MainActivity and its
 * StudyFragment by feeding replies straight into their handlers. Two pieces of shared state need
 * care: Apps.pay_price is cleared before it is awaited, and every route taken out of ROUTES is put
 * back for later tests.
 */
package com.valtavia.wxl.nanmusic.study

import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CatalogActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseBuyActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.NewsActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.NewsCommentActivity
import com.valtavia.wxl.nanmusic.ui.study.fragment.StudyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class StudyRulesTest {
    /**
     * Reading StandIn.base forces that object to initialise before any test body runs; the value
     * read is not used.
     */
    init { StandIn.base }

    /**
     * Extension on Kit so it can be called inside with(Kit): it logs in as user-token, opens the
     * purchase screen for course_id 2 and passes the created activity through Kit's checkout
     * before returning it.
     */
    private fun Kit.checkout(): CourseBuyActivity {
        login("user-token")
        return checkout(open(CourseBuyActivity::class.java, "course_id" to 2).get())
    }

    @Test
    fun goldSwitchedOffStaysOutOfTheTotalAndTheOrderAfterACouponChange(): Unit = with(Kit) {
        val buy = checkout()
        tap(buy.findViewById(R.id.relative_gold))
        val gold = dialog(R.id.relative_no_use)
        tap(gold.findViewById(R.id.relative_no_use))
        tap(gold.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        val p = price()
        // With gold turned off, the gold line is empty and the total is the price less the 5.00
        // coupon shown on the dialog row; for example, a price of 30 must show df.format(25.0).
        assertEquals("" to df.format(p - 5), text(buy, R.id.text_gold_num) to text(buy, R.id.text_vip_price))

        tap(buy.findViewById(R.id.relative_coupon))
        tap(row(dialog(R.id.recycler_coupon).root, "满30.00元减5.00元"))   // drops the coupon
        // Once the coupon is gone, the total must return to the full price, and the gold that was
        // switched off must not come back into it.
        StandIn.waitFor("no coupon, no gold") { text(buy, R.id.text_vip_price) == df.format(p) }
        // Clearing the global first means the wait below can only pass on the reply to this order,
        // not on a value left by an earlier test.
        Apps.pay_price = null
        tap(buy.findViewById(R.id.text_vip_pay))
        StandIn.waitFor("order") { Apps.pay_price != null }
        // Reads the order back through the API by the activity's order_number, so the check is on
        // what the server stored.
        val order = api("/order/order_details", "token" to "user-token", "order_number" to buy.order_number).getJSONObject("data")
        // The full price is paid and nothing is deducted, so the switched-off gold never reached
        // the order.
        assertEquals(money(p) to "0.00", order.getString("pay_price") to order.getString("dikou_price"))
    }

    @Test
    fun couponAndGoldThatCoverThePriceShowTheFreeTotal(): Unit = with(Kit) {
        val buy = checkout()
        // the server allows as much gold as is left after the coupon
        val left = price() - 5
        // The gold reply goes straight to the activity's handler with dk_gold equal to price − 5,
        // so the coupon and the gold together cover the price; with a price of 30, dk_gold is 25.
        buy.handler(Message.obtain(null, Config.GET_GOLD_CODE, """{"code":200,"data":{"dk_gold":$left,"my_gold":"9900"}}"""))
        // The gold line shows the negative amount and the total stops at 0.00.
        assertEquals("-￥${df.format(left)}" to "0.00", text(buy, R.id.text_gold_num) to text(buy, R.id.text_vip_price))
    }

    @Test
    fun commentsPageByPageAndAReturnStartsAgainAtPageOne(): Unit = with(Kit) {
        val other = token("13700000000")
        // Eleven comments on news 3 from another account, numbered 第1条 to 第11条 in the order they
        // were posted.
        repeat(11) { api("/news/add_comment", "token" to other, "news_id" to 3, "content" to "第${it + 1}条") }
        login("user-token")
        val screen = open(NewsCommentActivity::class.java, "news_id" to 3)
        val a = screen.get()
        val rows = { a.collectList.map { it.content } }
        val more = { loadMore(a.findViewById(R.id.refreshLayout)) }
        // Page 1 must hold the newest ten, 第11条 down to 第2条, which leaves 第1条 alone on page 2.
        val newest = (11 downTo 2).map { "第${it}条" }
        StandIn.waitFor("page 1") { rows() == newest }
        more()
        StandIn.waitFor("page 2") { rows().size == 11 }
        screen.pause().resume()                  // back from another screen: page 1 again, no row twice
        StandIn.waitFor("reloaded") { !a.loadingDialog.isShowing }
        assertEquals(newest, rows())
        more()
        StandIn.waitFor("page 2 again") { rows().size == 11 }
        more()                                   // an empty later page keeps the rows
        // page reaching 3 with the loading dialog closed shows that the empty third page was taken
        // in and handled.
        StandIn.waitFor("page 3") { a.page == 3 && !a.loadingDialog.isShowing }
        assertEquals(newest + "第1条", rows())

        a.findViewById<EditText>(R.id.edit_news_comment).setText("我的评论")
        tap(a.findViewById(R.id.image_send))
        StandIn.waitFor("own comment on top") { rows().firstOrNull() == "我的评论" }
        // After the send, the adapter holds ten rows with the own comment first, so posting
        // reloads page 1 instead of adding to the eleven rows.
        assertEquals(10, a.findViewById<RecyclerView>(R.id.recycler_feedback).adapter!!.itemCount)

        // Cleanup: twelve comments at ten per page all fit on pages 1 and 2.
        val all = (1..2).flatMap { p -> api("/news/news_comment", "news_id" to 3, "page" to p).getJSONArray("data").let { d -> (0 until d.length()).map { d.getJSONObject(it) } } }
        // Each comment is deleted with the token that posted it.
        all.forEach { api("/news/del_comment", "token" to (if (it.getString("content") == "我的评论") "user-token" else other), "id" to it.getInt("id")) }
    }

    @Test
    fun aFailedLaterPageKeepsTheRowsShownAndIsAskedForAgain(): Unit = with(Kit) {
        login("user-token")
        // Reads the server's static ROUTES map by reflection, so a route can be taken out and put
        // back.
        val routes = StandInServer::class.java.getDeclaredField("ROUTES").apply { isAccessible = true }.get(null) as MutableMap<String, Any>
        /** Pulls up for the next page while the server fails [path]; returns the page then held and the list's visibility. */
        fun failedMore(a: ProActivity, path: String, page: () -> Int): Pair<Int, Int> {
            StandIn.waitFor("page 1") { !a.loadingDialog.isShowing }
            // With the route removed, the next request to path fails; !! throws at once if the
            // path was never registered.
            val api = routes.remove(path)!!
            loadMore(a.findViewById(R.id.refreshLayout))
            StandIn.waitFor("the failure") { !a.loadingDialog.isShowing }
            // Putting the route back before returning lets later pulls, and later tests, reach it
            // again.
            routes[path] = api
            return page() to a.findViewById<View>(R.id.recycler_feedback).visibility
        }
        val catalog = open(CatalogActivity::class.java, "title" to "第一节 音名与唱名", "course_id" to 1, "second_id" to 11,
            "is_vip" to 0, "price" to "0.00", "vip_price" to "0.00").get()
        // After the failed page 2, the page stays 1 and the list stays visible.
        assertEquals(1 to View.VISIBLE, failedMore(catalog, "/Course/course_third") { catalog.page })
        assertTrue(find(catalog.root, "唱名") != null)
        val news = open(NewsActivity::class.java).get()
        assertEquals(1 to View.VISIBLE, failedMore(news, "/news/index") { news.page })
        val comments = open(NewsCommentActivity::class.java, "news_id" to 1).get()
        assertEquals(1 to View.VISIBLE, failedMore(comments, "/news/news_comment") { comments.page })
        // the next pull asks for page 2, not 3
        loadMore(catalog.findViewById(R.id.refreshLayout))
        StandIn.waitFor("page 2") { !catalog.loadingDialog.isShowing }
        // The retry lands on page 2, so the failed pull did not advance the page counter.
        assertEquals(2, catalog.page)
    }

    @Test
    fun aFailedHomeReloadKeepsItsBannersOpening(): Unit = with(Kit) {
        login("user-token")
        Share.saveType(app, "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // wait returns the banner pager once it has at least one child page.
        val banner = wait("banner pages") { main.findViewById<ViewGroup>(R.id.bannerViewPager).takeIf { it.childCount > 0 } }
        val home = main.supportFragmentManager.fragments.first { it is StudyFragment } as StudyFragment
        // A 401 reply is fed into the home fragment's handler as its INDEX_CODE answer.
        home.handler(Message.obtain(null, Config.INDEX_CODE, """{"code":401,"msg":"登录已过期"}"""))
        banner.getChildAt(0).performClick()
        // After the failed reload, a tap on the first banner still starts another activity.
        assertTrue(shadowOf(main).nextStartedActivity != null)
    }

    @Test
    fun aTeacherIsAskedToAcceptTheAgreementOnce(): Unit = with(Kit) {
        login("teacher-token")
        Share.saveType(app, "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val agreement = dialog(R.id.text_xieyi_sure)
        tap(agreement.findViewById(R.id.text_xieyi_sure))
        // Accepting the agreement stores teacher flag 1.
        assertEquals(1, Share.getTeacherFlag(app))

        val home = main.get().supportFragmentManager.fragments.first { it is StudyFragment } as StudyFragment
        main.pause().resume()
        StandIn.waitFor("home reloaded") { !home.loadingDialog.isShowing }
        // After the pause/resume reload, exactly one shown dialog has ever held the accept button,
        // so the stored flag stops a second prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<android.view.View>(R.id.text_xieyi_sure) != null })
    }
}
