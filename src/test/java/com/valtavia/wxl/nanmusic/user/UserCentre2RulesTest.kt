/*
 * Checks the edge rules of the same user-centre screens through the U2 helpers. These cover
 * refused or failed payments, the success screen chosen by Apps.order_type, withdrawal limits and
 * WeChat binding, coupon states, the free or paid route from a favourite paper,
 * teacher-application states and fund-flow paging. Several tests edit the StandIn db records
 * through U2.user, or call Uc1.user and Uc1.buy, before opening a screen, so the screen reads the
 * edited state on its first requests.
 */
package com.valtavia.wxl.nanmusic.user

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.login.app
import com.valtavia.wxl.nanmusic.login.weChatAnswers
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import standin.WeChatApi

/** Rules under jobs 6-10: unpaid payments, pay results, withdrawal limits, coupon states, the paper gate, teacher applications, fund flow. */
@RunWith(RobolectricTestRunner::class)
class UserCentre2RulesTest {
    init { StandIn.base }

    @Test
    fun anUnpaidTopUpChangesNothing() {
        val recharge = U2.open(RechargeActivity::class.java, U2.fresh("13610000017"))
        // relative_vip_ali selects the Alipay option. The pay call then ends with the user-cancel
        // toast, the screen stays open and nothing is started.
        recharge.findViewById<View>(R.id.relative_vip_ali).performClick()
        U2.tap(recharge, "立即充值")
        StandIn.waitFor("Alipay's answer") { toast() == "用户取消" }
        assertFalse(recharge.isFinishing)
        assertNull(shadowOf(recharge).nextStartedActivity)
        // Passing errCode -2 through WXPayEntryActivity shows the failure toast and starts no
        // success screen.
        val wx = U2.wxPay(-2)
        assertEquals("支付失败", toast())
        assertNull(shadowOf(wx).nextStartedActivity)
        // The balance string stays 0.00 after both unpaid attempts.
        assertEquals("0.00", U2.user("13610000017")["money"].asString)
    }

    @Test
    fun paySuccessScreenFollowsTheOrderType() {
        // order_type is set before the pay result arrives because the success screen's content
        // follows it. A value of 1 gives the VIP text and no start-learning button.
        Apps.order_type = 1
        val vip = U2.open(shadowOf(U2.wxPay(0)).nextStartedActivity)
        assertTrue("您已成功开通VIP" in U2.texts(vip) && "开始学习" !in U2.texts(vip))
        U2.tap(vip, "返回个人中心")
        val home = U2.next(vip)
        // Going back to the user centre starts MainActivity with position 3.
        assertEquals(MainActivity::class.java.name to 3, home.component!!.className to home.getIntExtra("position", 0))

        Apps.order_type = 3
        // exam_id 2 reaches the practice screen as its exam_id extra, together with type 6.
        Apps.exam_id = 2
        val paper = U2.open(shadowOf(U2.wxPay(0)).nextStartedActivity)
        assertTrue("已成功解锁该试卷" in U2.texts(paper))
        U2.tap(paper, "开始测试")
        val practice = U2.next(paper)
        assertEquals(FreePracticeActivity::class.java.name, practice.component!!.className)
        assertEquals(listOf(2, 6), listOf("exam_id", "type").map { practice.getIntExtra(it, 0) })
        // The purchase is seeded before the practice intent is opened, so the screen's first
        // requests already see it.
        Uc1.user { addProperty("money", "20.00") }.also { Uc1.buy(5, 2, 3) }   // the paper bought from the wallet
        val exam = U2.open(practice)   // it opens without a "title" extra
        // Reaching 1 in text_now proves the paper loaded even without a title extra.
        StandIn.waitFor("the first question") { U2.text(exam, R.id.text_now) == "1" }
    }

    @Test
    fun withdrawalNeedsTheMinimumTheBalanceAndWeChatWhichCashNotBinds() {
        val cash = U2.open(CashActivity::class.java, "teacher-token")
        assertTrue("最少提现10.00元" in U2.texts(cash))
        // Each pair is an amount to type and the toast it must raise: empty, below the 10.00
        // minimum, and above the balance. None of them may start a screen.
        for ((typed, said) in listOf("" to "请输入提现金额", "5" to "最低提现10.00元", "99999" to "提现金额不足")) {
            cash.findViewById<EditText>(R.id.edit_money).setText(typed)
            U2.tap(cash, "提现")
            assertEquals(said, toast())
        }
        assertNull(shadowOf(cash).nextStartedActivity)

        // WeChat is unbound for the teacher on the server, and the next CashActivity uses the
        // token still saved by open.
        U2.post("/login/relieve", "token" to "teacher-token", "type" to 1)
        // Building it directly keeps the controller, so pause and resume can be replayed on it
        // later.
        val unbound = Robolectric.buildActivity(CashActivity::class.java).setup().also { U2.settle() }
        unbound.get().findViewById<EditText>(R.id.edit_money).setText("20")
        U2.tap(unbound.get(), "提现")
        // With no WeChat bound, the withdrawal goes to CashNotActivity instead of the confirm
        // screen.
        val not = U2.open(U2.next(unbound.get())) as CashNotActivity
        U2.tap(not, "绑定微信")
        // Without the WeChat package installed, the bind tap stops at a toast.
        assertEquals("请先下载微信", toast())
        // WeChat listed as installed passes the screen's own check; its SDK then sends nothing, and WeChat's answer is played
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf() })
        U2.tap(not, "绑定微信")
        weChatAnswers()
        StandIn.waitFor("bound") { not.isFinishing }
        assertEquals("绑定成功", toast())
        // The user's wx_openid now equals the openid that WeChatApi answered with.
        assertEquals(WeChatApi.OPENID, U2.user("13900000000")["wx_openid"].asString)
        // Pausing and then resuming makes the screen reload, so it sees the new binding before the
        // next tap.
        unbound.pause().resume().also { U2.settle() }
        U2.tap(unbound.get(), "提现")
        assertEquals(CashYesActivity::class.java.name, U2.next(unbound.get()).component!!.className)
    }

    @Test
    fun couponsShowByStateAndClaimedOnesCannotBeClaimedAgain() {
        val t = U2.fresh("13610000018")
        // Coupons 1 and 2 are claimed for this account.
        for (id in 1..2) U2.post("/coupon/add_coupon", "token" to t, "coupon_id" to id)
        // the 会员券 paid part of an order
        U2.user("13610000018").getAsJsonArray("coupons").map { it.asJsonObject }.first { it["id"].asInt == 2 }.addProperty("is_use", 1)

        val centre = U2.open(GetCouponActivity::class.java, t)
        // Only the unclaimed course coupon can still be claimed. Claimed coupons have
        // text_coupon_get disabled whether they are used or not.
        assertEquals(listOf(false, false, true), listOf("通用券", "会员券", "课程券").map { U2.row(centre, it).findViewById<View>(R.id.text_coupon_get).isEnabled })
        val mine = U2.open(CouponActivity::class.java, t)
        // Row texts ending in 券 or 使用 are the coupon names and state labels, compared as a set so
        // duplicates do not count.
        val shown = { U2.list(mine).filter { it.endsWith("券") || it.endsWith("使用") }.toSet() }
        assertEquals(setOf("通用券", "未使用"), shown())
        // Tab 1 must list only the used coupon.
        U2.tab(mine, 1)
        StandIn.waitFor("the used tab") { shown() == setOf("会员券", "已使用") }
    }

    @Test
    fun aFavouritePaperOpensWhenFreeAndGoesToBuyingOtherwise() {
        val t = U2.fresh("13610000016")
        // Both papers are favourited: paper 2 leads to buying, and paper 1 opens directly.
        for (id in 1..2) U2.post("/exam/collection", "token" to t, "exam_id" to id, "type" to 1)
        val favs = U2.open(MyCollectionActivity::class.java, t)
        U2.tab(favs, 2)
        U2.see(favs, "2023年乐理真题")
        // Paper 2 must start TestBuyActivity and paper 1 must start FreePracticeActivity, each
        // with its own exam_id extra.
        for ((paper, screen) in listOf(2 to TestBuyActivity::class.java, 1 to FreePracticeActivity::class.java)) {
            U2.row(favs, if (paper == 2) "2023年乐理真题" else "乐理基础模拟卷（一）").performClick()
            val next = U2.next(favs)
            assertEquals(screen.name to paper, next.component!!.className to next.getIntExtra("exam_id", 0))
        }
    }

    @Test
    fun aClassApplicantCannotApplyToTeach() {
        val t = U2.fresh("13610000019")
        // Joining class 8001 first is what makes the later teacher application refused.
        U2.post("/usermember/addClass", "token" to t, "class_number" to "8001")
        val centre = U2.open(TeacherActivity::class.java, t)
        U2.tap(centre, "申请教师")
        assertEquals("你已申请学员，无法再申请教师", toast())
        assertNull(shadowOf(centre).nextStartedActivity)
    }

    @Test
    fun aRejectedApplicationShowsWhyAndAnApprovedOneMakesATeacher() {
        val t = U2.fresh("13610000029")
        // Icon ids of 0 submit the application with no uploaded images.
        U2.post("/teacher/add_teacher", "token" to t, "name" to "钱老师", "mobile" to "13610000029", "icon1" to 0, "icon2" to 0, "icon3" to 0)
        // the school's review
        val u = U2.user("13610000029").apply { addProperty("teacher_status", 3) }
        // The rejection reason goes in teacher_apply.content, which the info screen shows.
        u.getAsJsonObject("teacher_apply").apply { addProperty("status", 3); addProperty("content", "证件照片不清晰") }
        val rejected = U2.open(TeacherInfoActivity::class.java, t)
        assertTrue("证件照片不清晰" in U2.texts(rejected))
        U2.tap(rejected, "重新提交申请")
        assertEquals(TeacherApplyActivity::class.java.name, U2.next(rejected).component!!.className)
        // Resubmitting opens the form and finishes the info screen.
        assertTrue(rejected.isFinishing)

        val approved = U2.open(TeacherInfoActivity::class.java, "teacher-token")
        assertTrue("王芳" in U2.texts(approved))
        // For an approved teacher the apply button is hidden, and Share records teacher as 1.
        assertFalse(approved.findViewById<View>(R.id.text_teacher_apply).isShown)
        assertEquals(1, Share.getTeacher(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun teacherFundFlowByTab() {
        val flow = U2.open(CapitalDetailActivity::class.java, "teacher-token")
        assertTrue(U2.list(flow).containsAll(listOf("学员购课", "+ 120.00")))
        // Tab 2 keeps only spending rows, so the income row disappears while the withdrawal row
        // and its minus amount stay.
        U2.tab(flow, 2)
        StandIn.waitFor("spending only") { "学员购课" !in U2.list(flow) }
        assertTrue(U2.list(flow).containsAll(listOf("提现", "- 100.00")))
    }

    @Test
    fun fundFlowsComeBackFromPageOneAndKeepTheirRowsWhenALaterPageIsRefused() {
        Uc1.user { addProperty("money", "400.00") }
        repeat(11) { Uc1.buy(2, 1, 3) }   // eleven VIP months from the wallet: with the top-up, 12 flow rows
        for (screen in listOf(CapitalDetailActivity::class.java, CapitalDetailActivity1::class.java)) {
            // Each screen starts from page one of the twelve flow rows.
            val flow = U2.open(Intent(app, screen))
            val rows = flow.findViewById<RecyclerView>(R.id.recycler_feedback)
            U2.more(flow)
            U2.back(flow)
            // After paging to page two, back reloads from page one, which leaves the first page of
            // ten rows.
            assertEquals(10, rows.adapter!!.itemCount)
            val token = Share.getToken(app)
            // With an expired token the next page is refused, and the ten rows already loaded stay
            // shown.
            Share.saveToken(app, "expired-token")
            U2.more(flow)
            assertTrue(rows.isShown && rows.adapter!!.itemCount == 10)
            Share.saveToken(app, token)
            // With the token restored, the next page adds the remaining two rows, so 10 + 2 = 12.
            U2.more(flow)
            assertEquals(12, rows.adapter!!.itemCount)
        }
    }

    @Test
    fun aWithdrawalTappedWithoutTheLimitsIsRefused() {
        val cash = U2.open(CashActivity::class.java, "expired-token")   // no minimum, no balance
        // A lone "." is refused like an empty field, and 20 fails the balance check because no
        // balance was loaded.
        for ((typed, said) in listOf("." to "请输入提现金额", "20" to "提现金额不足")) {
            cash.findViewById<EditText>(R.id.edit_money).setText(typed)
            U2.tap(cash, "提现")
            assertEquals(said, toast())
        }
    }
}
