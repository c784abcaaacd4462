/*
 * Robolectric tests that drive the practice screens as a user would. Each test opens an activity
 * with an intent, taps views and waits for the text that the server reply fills in. It then takes
 * the intent that screen started and opens the next screen from it. Drive holds the shared state:
 * begin signs the user in and snapshots the users, sessions and orders records, and restore closes
 * every opened controller and writes the snapshot back. The tests therefore depend on that
 * before/after order. The FreePracticeActivity extensions option, verdict and goNext wrap the
 * question screen, and several assertions read the db JSON to check what an action recorded.
 */
package com.valtavia.wxl.nanmusic.practice

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.practice.Drive.app
import com.valtavia.wxl.nanmusic.practice.Drive.dialog
import com.valtavia.wxl.nanmusic.practice.Drive.dialogText
import com.valtavia.wxl.nanmusic.practice.Drive.ids
import com.valtavia.wxl.nanmusic.practice.Drive.me
import com.valtavia.wxl.nanmusic.practice.Drive.next
import com.valtavia.wxl.nanmusic.practice.Drive.open
import com.valtavia.wxl.nanmusic.practice.Drive.row
import com.valtavia.wxl.nanmusic.practice.Drive.shown
import com.valtavia.wxl.nanmusic.practice.Drive.tap
import com.valtavia.wxl.nanmusic.practice.Drive.textOf
import com.valtavia.wxl.nanmusic.practice.Drive.toast
import com.valtavia.wxl.nanmusic.practice.Drive.waitFor
import com.valtavia.wxl.nanmusic.practice.Drive.waitText
import com.valtavia.wxl.nanmusic.ui.practice.activity.DaySuccessActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.PapersSuccessActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.PracticeTestActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.RankingActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.TestBuyActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.TestNextActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.TodayActivity
import com.valtavia.wxl.nanmusic.ui.practice.fragment.PracticeFragment
import com.valtavia.wxl.nanmusic.ui.practice.fragment.PracticeFragment1
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.StartChuangActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.StartZiyouActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** The practice jobs, each through the screens the app opens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PracticeJobsTest {
    /**
     * Reads StandIn.base only so that StandIn is initialized before any test runs; the value
     * itself is discarded.
     */
    init { StandIn.base }

    /**
     * Runs before every test so that each test starts signed in, with a fresh snapshot of the
     * records it may change.
     */
    @Before fun begin() = Drive.begin()
    /**
     * Runs after every test, so favourites, wrong answers, sessions and orders written by one test
     * do not reach the next.
     */
    @After fun restore() = Drive.restore()

    @Test
    fun lessonFreePracticeStartsContinuesRestartsAndShowsItsResult() {
        // The start screen loads its description from the reply, so waitFor polls until the text
        // is shown rather than reading it at once.
        val start = open(StartZiyouActivity::class.java, lesson())
        start.waitFor("本节内容共5道自由练习题，答对3道可解锁下一节内容。")
        start.tap(R.id.text_start_ziyou)
        // next() takes the intent the start screen launched, and open checks that it targets
        // FreePracticeActivity before building it.
        val p = open(FreePracticeActivity::class.java, start.next())
        p.waitText(R.id.text_now, "1")
        assertEquals("自由练习", p.textOf(R.id.text_title))
        assertTrue("C大调音阶的主音是哪个音？" in p.shown())
        // Option 0 is the right pick for this first question, as the verdict then shows.
        p.option(0)
        assertEquals("回答正确", p.verdict())
        // Each goNext taps next and waits for the counter to reach n, so questions 2 to 5 are
        // passed without being answered.
        for (n in 2..5) p.goNext(n)
        // On the last question the next button leads to the result screen instead of another
        // question.
        p.tap(R.id.linear_question_next)
        val result = open(DaySuccessActivity::class.java, p.next())
        // Only question 1 was answered, so the total reads 1 and the error count reads 0.
        result.waitText(R.id.text_total_num, "1")
        assertEquals("0", result.textOf(R.id.text_error_num))
        assertEquals("自由练习", result.textOf(R.id.text_title))

        // back on the lesson: 继续 goes on at the first unanswered question, 重新开始 ends the session and starts over
        val again = open(StartZiyouActivity::class.java, lesson())
        // The lesson now reports the one recorded answer, which shows a session exists and makes
        // the start tap ask 继续 or 重新开始.
        again.waitText(R.id.text_my_success, "1")
        again.tap(R.id.text_start_ziyou)
        dialog().tap(R.id.text_jixu)
        // Resuming lands on question 2 because question 1 is already answered in the open session.
        open(FreePracticeActivity::class.java, again.next()).waitText(R.id.text_now, "2")
        again.tap(R.id.text_start_ziyou)
        dialog().tap(R.id.text_again)
        val fresh = open(FreePracticeActivity::class.java, again.next())
        fresh.waitText(R.id.text_now, "1")
        // A fresh start shows no result panel, since no answer carries over.
        assertEquals(View.GONE, fresh.findViewById<View>(R.id.linear_xuan_answer).visibility)
        // Restarting marks the first recorded session as ended with 1 instead of deleting it.
        assertEquals(1, Drive.db().getAsJsonArray("sessions")[0].asJsonObject["ended"].asInt)
    }

    @Test
    fun lessonChallengeIsTimedHasAnAnswerCardAndIsHandedInForAScore() {
        val start = open(StartChuangActivity::class.java, lesson())
        start.waitFor("满分15分，达到10分可解锁下一节内容。")
        start.tap(R.id.text_start)
        val p = open(FreePracticeActivity::class.java, start.next())
        p.waitText(R.id.text_now, "1")
        assertEquals("闯关练习", p.textOf(R.id.text_title))
        // This passes only once the timer has begun counting and reads between 00:09:50 and
        // 00:09:59.
        StandIn.waitFor("the countdown") { p.textOf(R.id.text_free_time).startsWith("00:09:5") }
        p.tap(R.id.linear_free_datika)
        // The answer card sums the challenge: three questions worth 15 points in all, 5 apiece.
        StandIn.waitFor("the answer card") { "共 3 题，15分" in dialogText() }
        dialog().tap(R.id.text_shou_datika)
        // each answer goes on to the next question; the last one asks to hand the paper in
        for (n in 1..3) {
            // In a challenge a pick advances by itself, so the loop only waits for question n and
            // picks option 0 with no next tap.
            p.waitText(R.id.text_now, "$n")
            p.option(0)
        }
        StandIn.waitFor("the hand-in dialog") { "当前所有题目已经完成" in dialogText() }
        // Confirming in the hand-in dialog leads to PapersSuccessActivity, which the next line
        // opens.
        dialog().tap(R.id.text_comment_delete)
        val done = open(PapersSuccessActivity::class.java, p.next())
        // All three picks were right, so the score is the full 15 with no errors.
        done.waitText(R.id.text_total_num, "15")
        assertEquals("0", done.textOf(R.id.text_error_num))
        // A challenge result hides the restart button, unlike the exam paper result further down,
        // where text_restart is tapped.
        assertEquals(View.GONE, done.findViewById<View>(R.id.text_restart).visibility)
    }

    @Test
    fun choiceTrueFalseAndTextQuestionsShowRightOrWrongWithAnalysisAndAreReviewed() {
        // unique_id 0 with type 2 opens the lesson's questions directly, skipping the start
        // screen.
        val p = open(FreePracticeActivity::class.java, lesson().putExtra("unique_id", 0).putExtra("type", 2))
        p.waitText(R.id.text_now, "1")
        p.option(1)
        assertEquals("回答错误", p.verdict())
        assertEquals("A", p.textOf(R.id.text_answer))
        // Robolectric's WebView shadow records the last loadDataWithBaseURL data, which is how the
        // analysis text is checked.
        assertTrue("C大调音阶以C为主音" in shadowOf(p.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
        p.goNext(2) // multiple choice: two picks, then 提交
        p.option(0)
        p.option(2)
        // A multiple choice is only judged on 提交; the two picks make the answer A,C.
        p.tap(R.id.text_answer_submit)
        assertEquals("回答正确", p.verdict())
        assertEquals("A,C", p.textOf(R.id.text_answer))
        p.goNext(3) // true/false
        p.option(0)
        assertEquals("回答正确", p.verdict())
        p.goNext(4) // text fill-in
        // Typing 5 where 4 is expected gives the second wrong answer of this run.
        p.findViewById<EditText>(R.id.edit_title_answer).setText("5")
        p.tap(R.id.text_answer_submit)
        assertEquals("回答错误", p.verdict())
        assertEquals("4", p.textOf(R.id.text_answer))
        p.tap(R.id.image_question_collection)
        StandIn.waitFor("favourite") { toast() == "收藏成功" }
        // The new favourite 4 follows 3, which was already in fav_topic, so the id is added at the
        // end.
        assertEquals(listOf(3, 4), ids(me().getAsJsonArray("fav_topic")))
        p.goNext(5)
        // Question 5 is left unanswered, and next on it opens the result screen.
        p.tap(R.id.linear_question_next)

        val result = open(DaySuccessActivity::class.java, p.next())
        // Questions 1 and 4 were wrong, giving 2 errors.
        result.waitText(R.id.text_error_num, "2")
        result.tap(R.id.text_see_error)
        val wrong = open(FreePracticeActivity::class.java, result.next())
        // The error review holds only the two wrong questions, and the first one shows its
        // recorded answer A.
        wrong.waitText(R.id.text_total, "2")
        assertEquals("回答错误", wrong.verdict())
        assertEquals("A", wrong.textOf(R.id.text_answer))
        result.tap(R.id.text_all_see)
        val all = open(FreePracticeActivity::class.java, result.next())
        // The full review lists the four answered questions; question 5 was skipped.
        all.waitText(R.id.text_total, "4")
        all.tap(R.id.linear_question_next)
        all.waitText(R.id.text_now, "2")
        // The second reviewed question shows the multiple-choice answer recorded earlier.
        assertEquals("A,C", all.textOf(R.id.text_answer))
    }

    @Test
    fun notationFillInsAreAnsweredOnTheirKeypads() {
        // day(2) opens the notation fill-ins of day set 2 as type 4.
        val p = open(FreePracticeActivity::class.java, day(2))
        p.waitText(R.id.text_now, "1")
        // the small keypad opens at 小字一组 (keys 29-35): its fifth key is 33, the answer
        (p.findViewById<View>(R.id.linear_small).parent as View).tap()
        val small = dialog()
        // row(4) is the fifth key; the keypad starts at 29, so it is 33.
        small.findViewById<RecyclerView>(R.id.recycler_jian_small).row(4).tap()
        small.tap(R.id.text_small_shou)
        p.tap(R.id.text_answer_submit)
        assertEquals("回答正确", p.verdict())
        // the big keypad: the 休止 tab's second key is 232, not the answer 231
        p.goNext(2)
        // In the second question the keypad opens from image_small_icon inside flex_title, and it
        // is the big one.
        p.findViewById<FlexboxLayout>(R.id.flex_title).findViewById<View>(R.id.image_small_icon).tap()
        val big = dialog()
        big.tap(R.id.text_xiu)
        big.findViewById<RecyclerView>(R.id.recycler_jian_big).row(1).tap()
        big.tap(R.id.text_big_shou)
        p.tap(R.id.text_answer_submit)
        assertEquals("回答错误", p.verdict())
        // One key was chosen, so the answer row holds one view.
        assertEquals(1, p.findViewById<FlexboxLayout>(R.id.flex_jian_answer).childCount)
        // Answers are keyed by question id, and here questions 5 and 6 are the two just answered.
        val answers = Drive.db().getAsJsonArray("sessions")[0].asJsonObject.getAsJsonObject("answers")
        // JsonElement.toString prints ["33"] only when each answer field is a JSON array of
        // strings, so this also checks how the answer is stored.
        assertEquals("[\"33\"]|[\"232\"]", "${answers["5"].asJsonObject["answer"]}|${answers["6"].asJsonObject["answer"]}")
    }

    @Test
    fun staffDictationIsWrittenOnTheStaffWithItsAudioAndThePaperLimitsReplays() {
        // Day set 4 holds the staff dictation questions, which come with audio, hence the visible
        // replay control.
        val p = open(FreePracticeActivity::class.java, day(4))
        p.waitText(R.id.text_now, "1")
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.linear_question_restart).visibility)
        // left for another app and come back to, the audio controls still answer
        Drive.opened.last().pause().stop().restart().start().resume()
        // The player is a private field, read by reflection so its shadow can be set.
        val player = FreePracticeActivity::class.java.getDeclaredField("mMediaPlayer").apply { isAccessible = true }.get(p)
        // EMULATE makes the shadow use Robolectric's emulation of the platform for calls in a
        // state the player does not allow.
        shadowOf(player as MediaPlayer).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        // Both taps fail through check(performClick()) if the controls lost their listeners after
        // the lifecycle round.
        p.tap(R.id.linear_question_restart)
        p.tap(R.id.linear_question_stop)
        val staff = p.findViewById<FlexboxLayout>(R.id.flex_puhao)
        assertEquals(3, staff.childCount) // clef and two cells
        // Child 0 is the clef, so child 1 is the first cell.
        staff.getChildAt(1).tap()
        var keys = dialog()
        keys.findViewById<RecyclerView>(R.id.recycler_jian_dan).row(4).tap() // 33
        // image_you moves the input on to the next cell, which receives 31.
        keys.tap(R.id.image_you)
        keys.findViewById<RecyclerView>(R.id.recycler_jian_dan).row(2).tap() // 31
        p.tap(R.id.text_answer_submit)
        assertEquals("回答正确", p.verdict())
        // two notes a cell: 29+31, then 33 and, a page up, 36
        p.goNext(2)
        staff.getChildAt(1).tap()
        keys = dialog()
        val pad = keys.findViewById<RecyclerView>(R.id.recycler_jian_dan)
        pad.row(0).tap()
        pad.row(2).tap()
        keys.tap(R.id.image_you)
        pad.row(4).tap()
        // image_dan_jia pages the keypad up, so row 0 then gives 36 instead of 29.
        keys.tap(R.id.image_dan_jia)
        pad.row(0).tap()
        p.tap(R.id.text_answer_submit)
        assertEquals("回答正确", p.verdict())

        // in a paper the audio may be replayed is_music.number (3) times
        val e = open(FreePracticeActivity::class.java, paper(1))
        e.waitText(R.id.text_now, "1")
        e.tap(R.id.linear_free_datika)
        StandIn.waitFor("the answer card") { "共 5 题" in dialogText() }
        // Row 0 of the listening section on the answer card jumps straight to question 5.
        dialog().findViewById<RecyclerView>(R.id.recycler_ting).row(0).tap()
        e.waitText(R.id.text_now, "5")
        // Three replays are within the limit of 3, so no exhausted-plays toast yet.
        repeat(3) { e.tap(R.id.linear_question_restart) }
        assertTrue(toast() != "你的可用播放次数已用完")
        // The fourth replay goes past the limit and shows the toast.
        e.tap(R.id.linear_question_restart)
        assertEquals("你的可用播放次数已用完", toast())
    }

    @Test
    fun todaysSetsAreAnsweredAndEachDayShowsItsResult() {
        val today = open(TodayActivity::class.java)
        // Reading info throws until the sets have loaded, so runCatching turns the wait into a
        // plain true or false.
        StandIn.waitFor("today's sets") { runCatching { today.info }.isSuccess }
        today.tap(R.id.linear_yueli)
        val p = open(FreePracticeActivity::class.java, today.next())
        p.waitText(R.id.text_now, "1")
        assertEquals("每日一练", p.textOf(R.id.text_title))
        // Option 1 is wrong here and option 0 is right for all three, giving 1 error out of 3.
        p.option(1)
        assertEquals("回答错误", p.verdict())
        for (n in 2..3) {
            p.goNext(n)
            p.option(0)
            assertEquals("回答正确", p.verdict())
        }
        p.tap(R.id.linear_question_next)
        val result = open(DaySuccessActivity::class.java, p.next())
        result.waitText(R.id.text_total_num, "3")
        assertEquals("1", result.textOf(R.id.text_error_num))
        assertEquals("每日一练", result.textOf(R.id.text_title))
        // the finished set now opens its result
        val back = open(TodayActivity::class.java)
        // day_topic1 must be non-null before tapping, or the tap would act on the old state.
        StandIn.waitFor("today's sets") { runCatching { back.info.day_topic1 }.getOrNull() != null }
        back.tap(R.id.linear_yueli)
        val shown = back.next()
        // A finished set opens its DaySuccessActivity directly, with the same unique_id as the
        // result just shown.
        assertEquals(DaySuccessActivity::class.java.name, shown.component!!.className)
        assertEquals(result.unique_id, shown.getIntExtra("unique_id", 0))
        back.tap(R.id.linear_jian)
        // The 简谱 entry opens day set 2, the set answered in the keypad test.
        assertEquals(2, back.next().getIntExtra("day_id", 0))
    }

    @Test
    fun wrongAnswerBookAndFavouritesGainAndLoseQuestions() {
        val p = open(FreePracticeActivity::class.java, lesson().putExtra("unique_id", 0).putExtra("type", 2))
        p.waitText(R.id.text_now, "1")
        // Question 1 is favourited before it is answered wrong, so it later appears in both lists.
        p.tap(R.id.image_question_collection)
        StandIn.waitFor("favourite") { toast() == "收藏成功" }
        p.option(1)
        assertEquals("回答错误", p.verdict())
        // The record already held 2 and 4, and the wrong answer to question 1 is added at the end.
        assertEquals(listOf(2, 4, 1), ids(me().getAsJsonArray("wrong")))

        // mine(5) opens the wrong-answer book, titled 错题集.
        val book = open(FreePracticeActivity::class.java, mine(5))
        book.waitText(R.id.text_total, "3")
        assertEquals("错题集", book.textOf(R.id.text_title))
        // Deleting removes the question shown, the first one, id 2, leaving 4 and 1.
        book.tap(R.id.image_question_delete)
        book.waitText(R.id.text_total, "2")
        assertEquals("移除成功", toast())
        assertEquals(listOf(4, 1), ids(me().getAsJsonArray("wrong")))

        // mine(7) opens the favourites, which hold the favourite already on record and question 1.
        val fav = open(FreePracticeActivity::class.java, mine(7))
        fav.waitText(R.id.text_total, "2")
        assertEquals("我的收藏", fav.textOf(R.id.text_title))
        fav.tap(R.id.image_question_delete)
        fav.waitText(R.id.text_total, "1")
        fav.tap(R.id.image_question_delete)
        // Removing the last favourite shows the empty toast and finishes the screen.
        StandIn.waitFor("the emptied list") { toast() == "暂无收藏记录" }
        assertTrue(fav.isFinishing)
        assertEquals(emptyList<Int>(), ids(me().getAsJsonArray("fav_topic")))
    }

    @Test
    fun examPaperIsFavouritedTakenTimedHandedInScoredAndRestarted() {
        val kinds = open(PracticeTestActivity::class.java, Intent().putExtra("type", 1))
        kinds.waitFor("乐理模拟卷")
        assertTrue("1套" in kinds.shown())
        // Switching to the past-papers tab and back checks that each tab reloads its own list.
        kinds.tap(R.id.relative_linian)
        kinds.waitFor("历年乐理真题")
        kinds.tap(R.id.relative_moni)
        kinds.waitFor("乐理模拟卷")
        kinds.findViewById<RecyclerView>(R.id.recycler_feedback).row(0).tap()
        val papers = open(TestNextActivity::class.java, kinds.next())
        papers.waitFor("乐理基础模拟卷（一）")
        val list = papers.findViewById<RecyclerView>(R.id.recycler_feedback)
        // A row's text is joined across its views, so both labels can be checked on the one row.
        assertTrue("限时免费" in Drive.text(list.row(0)) && "已收藏" in Drive.text(list.row(0)))
        // The first tap removes the favourite and empties fav_exam; the second tap restores it.
        list.row(0).findViewById<View>(R.id.liner_paper_collection).tap()
        StandIn.waitFor("unfavourite") { toast() == "取消收藏成功" }
        assertEquals("收藏", list.row(0).findViewById<TextView>(R.id.text_paper_collection).text.toString())
        assertEquals(emptyList<Int>(), ids(me().getAsJsonArray("fav_exam")))
        list.row(0).findViewById<View>(R.id.liner_paper_collection).tap()
        StandIn.waitFor("favourite") { toast() == "收藏成功" }

        list.row(0).tap()
        val p = open(FreePracticeActivity::class.java, papers.next())
        p.waitText(R.id.text_now, "1")
        assertEquals("乐理基础模拟卷（一）", p.textOf(R.id.text_title))
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.text_free_time).visibility)
        p.option(0) // a single choice is sent at once and the paper goes on
        p.waitText(R.id.text_now, "2")
        // Handing in early warns that questions are unfinished, yet confirming still scores the
        // paper.
        p.tap(R.id.text_test_submit)
        StandIn.waitFor("the hand-in dialog") { "当前还有未完成的试题" in dialogText() }
        dialog().tap(R.id.text_comment_delete)
        val done = open(PapersSuccessActivity::class.java, p.next())
        // Only the first question was answered, right, so the score is 5 with 0 errors.
        done.waitText(R.id.text_total_num, "5")
        assertEquals("0", done.textOf(R.id.text_error_num))
        done.tap(R.id.text_restart)
        val again = done.next()
        // Restart sends type 6, the same exam_id and unique_id 0, so a new attempt starts instead
        // of resuming.
        assertEquals(listOf(6, 1, 0), listOf(again.getIntExtra("type", 0), again.getIntExtra("exam_id", 0), again.getIntExtra("unique_id", -1)))
        assertEquals("乐理基础模拟卷（一）", again.getStringExtra("title"))
        open(FreePracticeActivity::class.java, again).waitText(R.id.text_now, "1")
    }

    @Test
    fun paidPaperStaysUnpaidByWeChatAndAlipayAndIsFreeToAVip() {
        // type_id is passed as a String here, unlike the Int extras elsewhere.
        val papers = open(TestNextActivity::class.java, Intent().putExtra("type_id", "2"))
        papers.waitFor("2023年乐理真题")
        papers.findViewById<RecyclerView>(R.id.recycler_feedback).row(0).tap()
        val buy = open(TestBuyActivity::class.java, papers.next())
        buy.waitText(R.id.text_course_price, "￥9.90")
        buy.tap(R.id.text_vip_pay) // WeChat Pay, the default
        // The lambda re-reads the db on each call and keeps user 1's type 5 orders, so the counts
        // below reflect each step.
        val orders = { Drive.db().getAsJsonArray("orders").map { it.asJsonObject }.filter { it["user_id"].asInt == 1 && it["type"].asInt == 5 } }
        StandIn.waitFor("the WeChat order") { orders().size == 1 }
        buy.tap(R.id.relative_vip_ali)
        buy.tap(R.id.text_vip_pay)
        // The Alipay attempt ends in the cancelled toast, and the screen stays open.
        StandIn.waitFor("Alipay's answer") { toast() == "用户取消" }
        // Both orders exist but neither is paid, since both statuses are 0.
        assertEquals(listOf(0, 0), orders().map { it["status"].asInt })
        assertTrue(!buy.isFinishing)

        // a VIP's price is "0.00": 支付 opens the paper without an order
        me().addProperty("vip_end", System.currentTimeMillis() / 1000 + 86400)
        val vip = open(TestBuyActivity::class.java, Intent().putExtra("exam_id", 2))
        vip.waitText(R.id.text_course_price, "￥0.00")
        vip.tap(R.id.text_vip_pay)
        val paper = vip.next()
        assertEquals(FreePracticeActivity::class.java.name, paper.component!!.className)
        assertEquals(listOf(6, 2), listOf(paper.getIntExtra("type", 0), paper.getIntExtra("exam_id", 0)))
        // Paying as a VIP adds no order, so the count stays at 2.
        assertEquals(2, orders().size)
    }

    @Test
    fun practiceStatsAndTheRankingWithOwnPlace() {
        val p = open(FreePracticeActivity::class.java, lesson().putExtra("unique_id", 0).putExtra("type", 2))
        p.waitText(R.id.text_now, "1")
        p.option(0)
        // Called only to wait until the answer is recorded before the stats are read.
        p.verdict()
        // The permissions are granted up front so MainActivity can start with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = open(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        main.findViewById<View>(R.id.bottom_practice).performClick()
        // text_all may not exist until the practice fragment is added, so ?. yields "null" and the
        // wait keeps polling.
        StandIn.waitFor("the practice stats") { main.findViewById<TextView>(R.id.text_all)?.text.toString() == "1" }
        assertEquals(listOf("1", "0", "0"), listOf(R.id.text_today, R.id.text_today_test, R.id.text_all_test).map { main.textOf(it) })
        main.tap(R.id.text_practice_ranking)
        var started = main.next()
        // The main screen can start other screens first, so intents are taken off until the
        // ranking one appears.
        while (started.component!!.className != RankingActivity::class.java.name) started = main.next()
        val rank = open(RankingActivity::class.java, started)
        rank.waitText(R.id.text_my_rank, "2")
        val rows = rank.findViewById<RecyclerView>(R.id.recycler_rank)
        // Each row's name and count are joined, so a row reads as name followed by number.
        assertEquals(listOf("李同学3", "小乐1"), (0..1).map { i -> listOf(R.id.text_rank_name, R.id.text_rank_num).joinToString("") { rows.row(i).findViewById<TextView>(it).text } })
    }

    @Test
    fun todaysEntriesStayPutWhileTheSetsAreMissing() {
        // an expired sign-in gets a 401: no sets, and a tap on an entry opens nothing
        Share.saveToken(app, "expired-token")
        val today = open(TodayActivity::class.java)
        // Once the reply is handled the loading dialog is hidden, so the taps below act on a
        // screen with no sets.
        StandIn.waitFor("the 401 reply") { !today.loadingDialog!!.isShowing }
        listOf(R.id.linear_yueli, R.id.linear_jian, R.id.linear_shi, R.id.linear_ting).forEach { today.tap(it) }
        // None of the four entries started anything.
        assertNull(shadowOf(today).nextStartedActivity)
    }

    @Test
    fun practiceTabsShowAgainAfterLeavingAndComingBack() {
        val main = open(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // each practice tab, left for another page and come back to, shows its kept view again
        val fm = main.supportFragmentManager
        for (tab in listOf(PracticeFragment(), PracticeFragment1())) {
            // commitNow adds each tab at once, so its view exists before the next step.
            fm.beginTransaction().replace(android.R.id.content, tab).commitNow()
            // The blank fragment goes on the back stack so that popping returns to the tab.
            fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
            fm.executePendingTransactions()
            fm.popBackStackImmediate()
            // After the pop, the tab's view is attached and shown again.
            assertTrue(tab.requireView().isShown)
        }
    }

    @Test
    fun rankingScrolledPastAScreenShowsLaterRanksPlain() {
        // thirty more ranked than a screen holds: reused rows past the third show a plain rank
        val users = Drive.db().getAsJsonArray("users")
        // Each new user has one answered entry, n, so they rank above and below one another and
        // the list grows past 30.
        repeat(30) { n -> users.add(JsonObject().apply { addProperty("username", "学员$n"); add("answered_log", JsonArray().apply { add(n) }) }) }
        val rank = open(RankingActivity::class.java)
        val rows = rank.findViewById<RecyclerView>(R.id.recycler_rank)
        StandIn.waitFor("the ranking") { rows.adapter!!.itemCount > 30 && rows.childCount > 0 }
        // Thirty 60-pixel scrolls move past the first screen, so rows are reused for later
        // positions.
        repeat(30) { rows.scrollBy(0, 60); StandIn.waitFor { true } }
        val badges = (0 until rows.childCount).map { rows.getChildAt(it) }.filter { rows.getChildAdapterPosition(it) >= 3 }.map { it.findViewById<TextView>(R.id.text_rank) }
        // Rows at position 3 and later must have no badge background and no white text, even in a
        // reused view.
        assertTrue(badges.isNotEmpty() && badges.all { it.background == null && it.currentTextColor != Color.WHITE })
    }

    private fun lesson() = Intent().putExtra("course_id", 1).putExtra("catalog_id", 111)
    /**
     * Type 4 is a day set, chosen by day_id.
     */
    private fun day(n: Int) = Intent().putExtra("course_id", 0).putExtra("catalog_id", 0).putExtra("unique_id", 0).putExtra("day_id", n).putExtra("type", 4)
    /**
     * Type 6 is an exam paper, chosen by exam_id.
     */
    private fun paper(id: Int) = Intent().putExtra("unique_id", 0).putExtra("type", 6).putExtra("title", "试卷").putExtra("exam_id", id)
    /**
     * Type 5 opens the wrong-answer book and type 7 the favourites, as the tests using this show.
     */
    private fun mine(type: Int) = Intent().putExtra("course_id", 0).putExtra("catalog_id", 0).putExtra("unique_id", 0).putExtra("type", type)
}

/** Taps an option of the question shown. */
internal fun FreePracticeActivity.option(i: Int) = findViewById<RecyclerView>(R.id.recycler_xuan).row(i).tap()

/** 回答正确 or 回答错误, once the result panel shows. */
internal fun FreePracticeActivity.verdict(): String {
    // The panel appears once the answer is judged, which may wait on a reply.
    StandIn.waitFor("the result") { findViewById<View>(R.id.linear_xuan_answer).visibility == View.VISIBLE }
    return textOf(R.id.test_answer_type)
}

/**
 * Taps next and waits until the counter shows n, so a test fails here if the screen does not move
 * on.
 */
internal fun FreePracticeActivity.goNext(n: Int) {
    tap(R.id.linear_question_next)
    waitText(R.id.text_now, "$n")
}

/** What the practice tests do as a user: open screens by the app's own intents, tap, read, and the stand-in's record. */
internal object Drive {
    /**
     * Re-read on each use, so it always gives the current test's application.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reflection opens the static db field of standin.StandInServer, which the tests read and
     * write directly.
     */
    private val dbField = Class.forName("standin.StandInServer").getDeclaredField("db").apply { isAccessible = true }
    /**
     * Holds the snapshot taken in begin, which restore reads.
     */
    private var saved: JsonObject? = null

    /** Signs the user in as the app stores it; the stand-in's users, sessions and orders go back to this point in [restore]. */
    fun begin() {
        Share.saveToken(app, "user-token")
        Share.saveType(app, "1")
        val db = db()
        // deepCopy keeps the snapshot apart from the changes a test makes to the live records.
        saved = JsonObject().apply { listOf("users", "sessions", "orders").forEach { add(it, db.get(it).deepCopy()) } }
        // Every media source reports a 1000 ms duration with no preparation delay, so the players
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * Each controller built by open, kept so restore can close them.
     */
    val opened = ArrayList<ActivityController<*>>()

    /** Closes the screens opened (their timers stop) and puts the stand-in's records back. */
    fun restore() {
        // runCatching lets restore go on past a controller that is already finished or destroyed.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        // Only the three snapshotted keys are replaced; any other key in db stays as the test left
        // it.
        saved!!.entrySet().forEach { db().add(it.key, it.value) }
    }

    fun db() = dbField.get(null) as JsonObject
    /**
     * The first user is the one the tests treat as signed in.
     */
    fun me(): JsonObject = db().getAsJsonArray("users")[0].asJsonObject
    /**
     * A missing array counts as empty, so "no list" and "empty list" compare the same.
     */
    fun ids(a: JsonArray?) = a?.map { it.asInt } ?: emptyList()

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        // Refuses an intent aimed at another screen, so a wrong hop fails here.
        check(intent.component == null || intent.component!!.className == cls.name) { "started ${intent.component}" }
        // setup takes the activity through create, start and resume, and the controller is kept
        // for restore.
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).also { opened += it }.setup().get()
    }

    /** The next screen this one started, once the stand-in's reply has led to it. */
    fun Activity.next(): Intent {
        // peek leaves the intent queued until it appears; nextStartedActivity then removes it, so
        // the following call returns the next one.
        StandIn.waitFor("a started screen") { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /** Shown texts joined: a question's text is drawn one character per view. */
    fun text(v: View?) = StandIn.texts(v).joinToString("")
    fun Activity.shown() = text(window.decorView)
    /**
     * Polls until the given text appears anywhere on the screen.
     */
    fun Activity.waitFor(what: String) = StandIn.waitFor(what) { what in shown() }
    fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.waitText(id: Int, value: String) = StandIn.waitFor("$value in view") { textOf(id) == value }

    /** A tap as a user makes it, more than a second after the last one (Utils.isFastClick). */
    fun View.tap() {
        // Zeroing the last tap time keeps Utils.isFastClick from swallowing taps made in quick
        // succession.
        Utils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // performClick returns false when there is no listener, which fails the test here.
        check(performClick()) { "no listener on $this" }
        // The condition is already met, so this returns after a single check made by
        // StandIn.waitFor.
        StandIn.waitFor { true }
    }

    fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    fun RecyclerView.row(i: Int): View {
        // The view is measured and laid out at 1080 by 4000 pixels so the row at i gets a bound
        // view holder.
        scrollToPosition(i)
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        // !! fails if row i is still not laid out after the scroll.
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Robolectric's latest shown dialog, the one a tap just opened.
     */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Without a dialog this returns an empty string, so checks on dialog text just keep polling.
     */
    fun dialogText() = ShadowDialog.getLatestDialog()?.window?.let { text(it.decorView) } ?: ""
    fun Dialog.tap(id: Int) = findViewById<View>(id).tap()
    /**
     * The latest toast's text, or null when none has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
