/*
 * Robolectric tests of user-centre rules: WeChat and Alipay payments leave the VIP order unpaid, a
 * second tap on a coupon drops it, teachers get no wallet row, expired papers and courses open
 * according to price, and gold or order lists go back to page 1 and recover from a refused later
 * page. Each test first calls Uc1.user(), which adds a fresh account to the server's JSON data and
 * saves its token in Share. The tests then read that live JSON object to see what the server
 * recorded. Tests that swap in "expired-token" save the real token and restore it before the next
 * request.
 */
package com.valtavia.wxl.nanmusic.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.ui.practice.activity.TestBuyActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 个人中心 1–5 依赖的规则：微信/支付宝不到账、优惠券选择、付费内容入口、列表回到第 1 页 */
@RunWith(RobolectricTestRunner::class)
class UserCentre1RulesTest {
    /**
     * Reading StandIn.base forces that object to initialise before any test runs.
     */
    init { StandIn.base }


    /**
     * Opens VipOpenActivity and waits until the plan list shows three rows, so callers can tap
     * coupons and pay straight away.
     */
    private fun vipOpen() = Uc1.open(Intent(Uc1.app, VipOpenActivity::class.java)).also { a ->
        StandIn.waitFor("plans") { a.findViewById<RecyclerView>(R.id.recycler_vip).childCount == 3 }
    }

    @Test
    fun weChatPayAndAlipayLeaveTheVipOrderUnpaid() {
        val u = Uc1.user()
        val wx = vipOpen()
        Uc1.tap(wx.findViewById(R.id.text_vip_pay))
        StandIn.waitFor("handed to WeChat") { wx.isFinishing }
        // The default pay method finishes the screen and sets Apps.order_type to 1.
        assertEquals(1, Apps.order_type)

        val ali = vipOpen()
        Uc1.tap(ali.findViewById(R.id.relative_coupon))
        Uc1.tap(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_coupon).getChildAt(0))
        Uc1.tap(ali.findViewById(R.id.relative_vip_ali))
        Uc1.tap(ali.findViewById(R.id.text_vip_pay))
        // The Alipay path ends with the toast 用户取消.
        StandIn.waitFor("Alipay answer") { ShadowToast.getTextOfLatestToast() == "用户取消" }
        assertFalse(ali.isFinishing)
        // The screen stays open and starts nothing after the cancelled payment.
        assertNull(shadowOf(ali).nextStartedActivity)

        // Both orders, the WeChat one and the Alipay one, are still status 0 in the server data.
        assertEquals(listOf(0, 0), Uc1.orders(u).map { it.asJsonObject["status"].asInt })
        assertEquals(0, u.getAsJsonArray("coupons")[0].asJsonObject["is_use"].asInt)
        // The coupon stays unused and vip_end stays 0, so no VIP time was granted.
        assertEquals(0L, u["vip_end"].asLong)
        val list = Uc1.open(Intent(Uc1.app, VipOrderActivity::class.java))
        // The VIP order list shows its empty view while both orders are unpaid.
        StandIn.waitFor("no paid order") { list.findViewById<View>(R.id.linear_no_order).visibility == View.VISIBLE }
    }

    @Test
    fun aTappedCouponIsChosenThenDroppedAndTeachersGetNoWalletRow() {
        val u = Uc1.user()
        val buy = vipOpen()
        val coupon = buy.findViewById<TextView>(R.id.text_coupon_num)
        Uc1.tap(buy.findViewById(R.id.relative_coupon))
        val row = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_coupon).getChildAt(0)
        // The first tap chooses the coupon: the line shows -￥5.00 and text_coupon1 is hidden.
        Uc1.tap(row)
        assertEquals("-￥5.00", coupon.text)
        assertEquals(View.GONE, buy.findViewById<View>(R.id.text_coupon1).visibility)
        // A second tap on the same row drops the coupon, so the line goes back to the count "1"
        // and the total to the full 30.00.
        Uc1.tap(row)
        assertEquals("1", coupon.text)
        assertEquals("30.00", buy.findViewById<TextView>(R.id.text_vip_price).text)
        assertEquals(View.VISIBLE, buy.findViewById<View>(R.id.relative_vip_wallet).visibility)
        Uc1.tap(buy.findViewById(R.id.text_vip_pay))
        StandIn.waitFor("order") { buy.isFinishing }
        // The order created after dropping the coupon carries coupon_id 0.
        assertEquals(0, Uc1.orders(u)[0].asJsonObject["coupon_id"].asInt)

        // G4：老师不能用余额付
        Share.saveTeacher(Uc1.app, 1)
        // With the teacher flag set, a freshly opened purchase screen hides the wallet row.
        assertEquals(View.GONE, vipOpen().findViewById<View>(R.id.relative_vip_wallet).visibility)
    }

    @Test
    fun expiredPapersOpenOnlyWhenFreeForTheUserAndExpiredCoursesShowTheirPrice() {
        // A user whose expired papers are exams 1 and 2 and whose expired course is course 3.
        val u = Uc1.user {
            add("expired_exam", JsonArray().apply { add(1); add(2) })
            add("expired_course", JsonArray().apply { add(3) })
        }
        // Opens the expired-paper list, taps the row titled title and checks which activity it
        // starts.
        fun paper(title: String, to: Class<*>) {
            val list = Uc1.open(Intent(Uc1.app, InvalidTestActivity::class.java))
            StandIn.waitFor(title) { title in Uc1.texts(list) }
            Uc1.tap(Uc1.row(list.findViewById(R.id.recycler_feedback), title))
            Uc1.next(list, to)
        }
        // Reads the price shown for the expired course 钢琴兴趣启蒙.
        fun price() = Uc1.open(Intent(Uc1.app, InvalidCourseActivity::class.java)).let { a ->
            StandIn.waitFor("course") { "钢琴兴趣启蒙" in Uc1.texts(a) }
            a.findViewById<TextView>(R.id.text_price).text.toString()
        }
        // G3 非 VIP：免费卷直接做，9.90 元的卷去购买；G2 显示原价
        paper("乐理基础模拟卷（一）", FreePracticeActivity::class.java)
        paper("2023年乐理真题", TestBuyActivity::class.java)
        assertEquals("￥39.00", price())
        // VIP：该卷 VIP 价 0.00，直接做；显示 VIP 价
        u.addProperty("vip_end", System.currentTimeMillis() / 1000 + 86400)
        paper("2023年乐理真题", FreePracticeActivity::class.java)
        assertEquals("￥0.00", price())
    }

    @Test
    fun goldHistoryComesBackFromPageOneAfterLoadingMore() {
        Uc1.user {
            add("gold_log", JsonArray().apply {
                // Twelve gold entries, so page 1 holds ten and page 2 adds the last two.
                repeat(12) { add(JsonParser.parseString("""{"type":1,"gold":$it,"create_time":"2024-09-01 08:00:00","remark_title":"奖励$it"}""")) }
            })
        }
        val c = Robolectric.buildActivity(GoldDetailActivity::class.java, Intent(Uc1.app, GoldDetailActivity::class.java)).setup()
        val rows = c.get().findViewById<RecyclerView>(R.id.recycler_feedback)
        Uc1.settle()
        assertEquals(10, rows.adapter!!.itemCount)
        val more = c.get().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(more) as OnLoadMoreListener).onLoadMore(more)
        StandIn.waitFor("page 2") { rows.adapter!!.itemCount == 12 }
        c.pause().resume()
        // pause/resume reloads from page 1, which drops the list back to ten rows.
        StandIn.waitFor("reloaded") { rows.adapter!!.itemCount == 10 }
    }

    @Test
    fun aLaterPageRefusedForAnExpiredTokenKeepsTheRowsAndIsAskedForAgain() {
        Uc1.user {
            addProperty("money", "400.00")
            add("gold_log", JsonArray().apply {
                repeat(12) { add(JsonParser.parseString("""{"type":1,"gold":$it,"create_time":"2024-09-01 08:00:00","remark_title":"奖励$it"}""")) }
            })
        }
        // Eleven orders each of type 2 and type 1, paid at once from the 400.00 balance or by pay
        // type 3.
        repeat(11) { Uc1.buy(2, 1, 3); Uc1.buy(1, 1) }
        for ((intent, all) in listOf(Intent(Uc1.app, VipOrderActivity::class.java) to 11,
                Intent(Uc1.app, CourseOrderActivity::class.java).putExtra("type", 1) to 11, Intent(Uc1.app, GoldDetailActivity::class.java) to 12)) {
            val list = U2.open(intent)
            val rows = list.findViewById<RecyclerView>(R.id.recycler_feedback)
            assertEquals(10, rows.adapter!!.itemCount)
            val token = Share.getToken(Uc1.app)
            Share.saveToken(Uc1.app, "expired-token")
            U2.more(list)
            // The refused page 2 keeps the ten rows visible.
            assertTrue(rows.isShown && rows.adapter!!.itemCount == 10)
            Share.saveToken(Uc1.app, token)
            U2.more(list)
            // The retry with the good token brings every row, so the refusal did not move the page
            // number past 2.
            assertEquals(all, rows.adapter!!.itemCount)
        }
    }

    @Test
    fun aCourseOrderWhoseDetailWasRefusedIgnoresTheCommentTap() {
        val u = Uc1.user()
        Uc1.buy(1, 1)
        val no = Uc1.orders(u)[0].asJsonObject["order_number"].asString
        // The detail screen opens with a token the server refuses.
        Share.saveToken(Uc1.app, "expired-token")
        val detail = U2.open(Intent(Uc1.app, CourseOrderDetailActivity::class.java).putExtra("order_number", no).putExtra("type", 1))
        Uc1.tap(detail.findViewById(R.id.text_order_comment))
        // With no detail loaded, the comment button starts nothing.
        assertNull(shadowOf(detail).nextStartedActivity)
    }
}
