/*
 * Drives FreePracticeActivity in Robolectric against the StandIn server, checking both what the
 * screen shows and what the server recorded for each answer. Each test opens the screen with an
 * intent from practice plus its own extras, waits for the counter text_now to show a question
 * number, then acts through the Drive helpers and the local extensions. It asserts on option
 * drawables, texts, dialogs or the activity that was started. Recorded answers are read back from
 * Drive.db, always from the most recent session. Drive.begin runs before each test and
 * Drive.restore after it.
 */
package com.valtavia.wxl.nanmusic.practice

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.MainActivityTest.Companion.screenshot
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.StandIn
import com.valtavia.wxl.nanmusic.practice.Drive.dialog
import com.valtavia.wxl.nanmusic.practice.Drive.dialogText
import com.valtavia.wxl.nanmusic.practice.Drive.next
import com.valtavia.wxl.nanmusic.practice.Drive.open
import com.valtavia.wxl.nanmusic.practice.Drive.row
import com.valtavia.wxl.nanmusic.practice.Drive.tap
import com.valtavia.wxl.nanmusic.practice.Drive.textOf
import com.valtavia.wxl.nanmusic.practice.Drive.toast
import com.valtavia.wxl.nanmusic.practice.Drive.waitText
import com.valtavia.wxl.nanmusic.ui.practice.activity.PapersSuccessActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import javax.imageio.ImageIO

/** The rules the practice screen rests on: answers per question kind, marks, score labels, the answer card, the timer, the staff and image sizes. */
@RunWith(RobolectricTestRunner::class)
class PracticeRulesTest {
    init { StandIn.base }

    /**
     * JUnit runs restore after every test, including one that fails, so what begin sets up never
     * carries into the next test.
     */
    @Before fun begin() = Drive.begin()
    @After fun restore() = Drive.restore()

    @Test
    fun choiceAndTextAnswersAreSentAsTheKindNeedsAndMarked() {
        val p = open(FreePracticeActivity::class.java, practice(2).putExtra("course_id", 1).putExtra("catalog_id", 111))
        // Waiting for the counter to read 1 makes sure the first question has loaded before any
        // option is tapped.
        p.waitText(R.id.text_now, "1")
        // a single choice sends the first pick only: B (wrong), then A is ignored
        p.option(1)
        assertEquals("回答错误", p.verdict())
        p.option(0)
        // One mark per option row: A, the right option, shows answer_yes, the picked B shows
        // answer_not, and C and D stay xuan_not, so the later tap on A left no trace.
        assertEquals(listOf(R.drawable.answer_yes, R.drawable.answer_not, R.drawable.xuan_not, R.drawable.xuan_not), p.marks())
        // multiple choice: nothing picked asks for an answer; A and B are sent as "A,B", A and C are right
        p.goNext(2)
        p.tap(R.id.text_answer_submit)
        assertEquals("请选择答案", toast())
        p.option(0)
        p.option(1)
        p.tap(R.id.text_answer_submit)
        assertEquals("回答错误", p.verdict())
        // A and C both show answer_yes as the right options and B answer_not as a wrong pick, so a
        // right option is marked whether or not it was picked, while D stays xuan_not.
        assertEquals(listOf(R.drawable.answer_yes, R.drawable.answer_not, R.drawable.answer_yes, R.drawable.xuan_not), p.marks())
        // a text blank: sent as typed; shown again it is read-only and green when right
        p.goNext(3)
        // Question 3 is left unanswered, which is why the final check reads only topics 1, 2 and
        // 4.
        p.goNext(4)
        p.findViewById<EditText>(R.id.edit_title_answer).setText("4")
        p.tap(R.id.text_answer_submit)
        assertEquals("回答正确", p.verdict())
        p.goNext(5)
        // Going back from question 5 to question 4 rebuilds the blank from its stored answer,
        // which the next lines inspect.
        p.tap(R.id.linear_question_up)
        p.waitText(R.id.text_now, "4")
        val blank = p.findViewById<EditText>(R.id.edit_title_answer)
        // Text, enabled flag and colour are compared as one list of strings, so a failure shows
        // all three at once; #5BBF94 is the green of a right answer.
        assertEquals(listOf("4", "false", Color.parseColor("#5BBF94").toString()), listOf(blank.text.toString(), "${blank.isEnabled}", "${blank.currentTextColor}"))
        // recorded returns each answer's JSON text, so strings keep their quotes: B for the single
        // choice, A,B joined by a comma for the multiple choice, and 4 for the blank.
        assertEquals(listOf("\"B\"", "\"A,B\"", "\"4\""), listOf("1", "2", "4").map { recorded(it) })
    }

    @Test
    fun keypadsWriteNotesAccidentalsAndDurationsAsTheAnswer() {
        // small notation: an accidental before the note makes "note,accidental"
        val p = open(FreePracticeActivity::class.java, practice(4).putExtra("day_id", 2))
        p.waitText(R.id.text_now, "1")
        (p.findViewById<View>(R.id.linear_small).parent as View).tap()
        // The keypad opens as a dialog after a tap on linear_small's parent; each step below looks
        // the dialog up again through dialog().
        dialog().tap(R.id.linear_jian3)
        dialog().findViewById<RecyclerView>(R.id.recycler_jian_small).row(4).tap()
        p.tap(R.id.text_answer_submit)
        assertEquals("回答错误", p.verdict())
        // The server key is 5 even though the counter read 1, so recorded topic keys differ from
        // the on-screen question numbers.
        assertEquals("[\"33,103\"]", recorded("5"))

        // staff cells: a duration needs a note in the cell; a third note in a two-note cell replaces the second
        val s = open(FreePracticeActivity::class.java, practice(4).putExtra("day_id", 4))
        s.waitText(R.id.text_now, "1")
        val staff = s.findViewById<FlexboxLayout>(R.id.flex_puhao)
        staff.getChildAt(1).tap()
        // This first tap comes before any note is in the cell, so the recorded answer keeps no
        // duration from it.
        dialog().tap(R.id.linear_dan_jian1)
        dialog().findViewById<RecyclerView>(R.id.recycler_jian_dan).row(4).tap()
        dialog().tap(R.id.linear_dan_jian1)
        s.tap(R.id.text_answer_submit)
        assertEquals("回答错误", s.verdict())
        s.goNext(2)
        staff.getChildAt(1).tap()
        val pad = dialog().findViewById<RecyclerView>(R.id.recycler_jian_dan)
        // Rows 0 and 2 fill the cell's two places, then row 4 replaces the second, so the cell
        // records row 0's entry and row 4's.
        listOf(0, 2, 4).forEach { pad.row(it).tap() }
        s.tap(R.id.text_answer_submit)
        assertEquals("回答错误", s.verdict())
        // Both answers are joined with a bar so that one assertion shows them together: topic 7
        // holds one string per cell (the second cell empty), and topic 8 holds one list of notes
        // per cell.
        assertEquals("[\"33,101\",\"\"]|[[\"29\",\"33\"],[]]", recorded("7") + "|" + recorded("8"))
    }

    @Test
    fun timedPaperShowsEachKindsScoreAndOnlyOwnPicksWhenRevisited() {
        // The exam_id extra opens the timed paper, the same form whose countdown the countdown
        // test drives.
        val p = open(FreePracticeActivity::class.java, practice(6).putExtra("exam_id", 1).putExtra("title", "试卷"))
        p.waitText(R.id.text_now, "1")
        assertEquals("（5分）", p.score())
        // On this paper a single choice moves on by itself after one pick, with no submit, so
        // waiting for question 2 is enough.
        p.option(0)
        p.waitText(R.id.text_now, "2")
        p.option(0)
        p.option(2)
        p.tap(R.id.text_answer_submit)
        p.waitText(R.id.text_now, "3")
        p.tap(R.id.linear_free_datika)
        // waitFor retries until the card's header shows five questions and 30 marks in total.
        StandIn.waitFor("the answer card") { "共 5 题，30分" in dialogText() }
        // Row 0 of recycler_ting leads to question 5, so a row's place in a section is not its
        // question number.
        dialog().findViewById<RecyclerView>(R.id.recycler_ting).row(0).tap()
        p.waitText(R.id.text_now, "5")
        assertEquals("（每格5分，共10分）", p.score())
        p.tap(R.id.linear_free_datika)
        StandIn.waitFor("the answer card") { "填空题" in dialogText() }
        dialog().findViewById<RecyclerView>(R.id.recycler_tian).row(0).tap()
        p.waitText(R.id.text_now, "4")
        assertEquals("（每空5分，共5分）", p.score())
        // the answered multiple choice shows the picks, not whether they were right
        p.tap(R.id.linear_question_up)
        p.waitText(R.id.text_now, "3")
        p.tap(R.id.linear_question_up)
        p.waitText(R.id.text_now, "2")
        // The picked A and C show xuan_yes and the others xuan_not, unlike practice mode, where
        // answer_yes and answer_not appeared.
        assertEquals(listOf(R.drawable.xuan_yes, R.drawable.xuan_not, R.drawable.xuan_yes, R.drawable.xuan_not), p.marks())
        assertEquals(View.GONE, p.findViewById<View>(R.id.linear_xuan_answer).visibility)
    }

    @Test
    fun answerCardAndHandInDialogFollowWhatIsLeft() {
        val p = open(FreePracticeActivity::class.java, practice(3).putExtra("course_id", 3).putExtra("catalog_id", 311))
        p.waitText(R.id.text_now, "1")
        p.tap(R.id.linear_free_datika)
        // The card sums two questions to 10 marks and lists only the kinds present: 判断题 and 单选题,
        // with no 填空题 section.
        StandIn.waitFor("the answer card") { "共 2 题，10分" in dialogText() }
        assertTrue("判断题" in dialogText() && "单选题" in dialogText() && "填空题" !in dialogText())
        dialog().tap(R.id.text_shou_datika)
        // the last question answered with the first still open: the dialog sends to the card
        p.goNext(2)
        p.option(0)
        StandIn.waitFor("the unfinished dialog") { "还有题目未完成" in dialogText() }
        dialog().tap(R.id.text_comment_delete)
        StandIn.waitFor("the answer card") { "共 2 题" in dialogText() }
        val answered = dialog().findViewById<RecyclerView>(R.id.recycler_pan).row(0).findViewById<TextView>(R.id.text_title)
        // Row 0 of recycler_pan is question 2, the one just answered, and a white title marks it
        // as answered.
        assertEquals(Color.WHITE, answered.currentTextColor)
        dialog().findViewById<RecyclerView>(R.id.recycler_dan).row(0).tap()
        p.waitText(R.id.text_now, "1")
        p.option(0)
        p.waitText(R.id.text_now, "2")
        // 交卷 with every question answered
        p.tap(R.id.text_test_submit)
        StandIn.waitFor("the hand-in dialog") { "确认提交试卷吗？" in dialogText() }
        dialog().tap(R.id.text_comment_delete)
        val done = p.next()
        assertEquals(PapersSuccessActivity::class.java.name, done.component!!.className)
        // The result screen receives the practice type 3 together with the course and catalog ids
        // the practice was opened with.
        assertEquals(listOf(3, 3, 311), listOf("type", "course_id", "catalog_id").map { done.getIntExtra(it, 0) })
    }

    @Test
    fun countdownShowsHoursAndHandsThePaperInOnceAtZero() {
        val p = open(FreePracticeActivity::class.java, practice(6).putExtra("exam_id", 1).putExtra("title", "试卷"))
        p.waitText(R.id.text_now, "1")
        // Writing the field directly sets the clock: 3726 seconds is 1 h 2 min 6 s, and the prefix
        // 01:02:0 still matches if a tick has already taken it lower.
        p.time_number = 3726
        StandIn.waitFor("a tick") { p.textOf(R.id.text_free_time).startsWith("01:02:0") }
        // At 1 second the next tick reaches zero, and that tick hands the paper in.
        p.time_number = 1
        assertEquals(PapersSuccessActivity::class.java.name, p.next().component!!.className)
        val end = System.currentTimeMillis() + 2500
        // Keeps calling StandIn.waitFor for about 2.5 s of wall time, 50 ms apart, so further
        // ticks get a chance to run before the checks below.
        while (System.currentTimeMillis() < end) StandIn.waitFor { true }.also { Thread.sleep(50) }
        assertNull(shadowOf(p).nextStartedActivity)
        // No second activity was started and the counter stayed at zero or above, so the hand-in
        // happened once and the clock stopped there.
        assertFalse(p.time_number < 0)
    }

    /**
     * NATIVE graphics and a fixed 360 by 640 dp xhdpi screen give real drawing and real pixel
     * sizes, so image widths can be compared with the PNG files.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun staffShowsItsLinesAndClefAndNotationImagesKeepTheirOwnSize() {
        // px reads a PNG from disk and returns its width in pixels, the size the shown image is
        // expected to keep.
        val px = { png: String -> ImageIO.read(File(png)).width }
        // width waits until the drawable is set and layout has settled, because a view's width is
        // 0 before layout.
        val width = { v: ImageView -> StandIn.waitFor("an image") { v.drawable != null && !v.isLayoutRequested }; v.width }
        // a staff dictation answered: the staff's lines, the clef, and an accidental at its own size
        val s = open(FreePracticeActivity::class.java, practice(4).putExtra("day_id", 4))
        s.waitText(R.id.text_now, "1")
        val staff = s.findViewById<FlexboxLayout>(R.id.flex_puhao)
        staff.getChildAt(1).tap()
        dialog().findViewById<RecyclerView>(R.id.recycler_jian_dan).row(4).tap()
        dialog().tap(R.id.linear_dan_jian1)
        s.tap(R.id.text_answer_submit)
        s.verdict()
        // Child 0 of the staff holds the staff image and child 1's forecast_layout has a
        // background; this is the staff and clef named above.
        assertTrue(staff.getChildAt(0).findViewById<ImageView>(R.id.image_puhao1).drawable != null && staff.getChildAt(1).findViewById<View>(R.id.forecast_layout).background != null)
        // The accidental in the cell is exactly as wide as 101.png in the assets, so it was not
        // scaled.
        assertEquals(px("src/main/assets/img/101.png"), width(staff.getChildAt(1).findViewById(R.id.image_jian)))
        // Screenshots are written under target/screenshots, and no assertion reads them.
        screenshot(s, "target/screenshots/staff.png")
        // a keypad's correct answer
        val k = open(FreePracticeActivity::class.java, practice(4).putExtra("day_id", 2))
        k.waitText(R.id.text_now, "1")
        (k.findViewById<View>(R.id.linear_small).parent as View).tap()
        dialog().findViewById<RecyclerView>(R.id.recycler_jian_small).row(0).tap()
        k.tap(R.id.text_answer_submit)
        k.verdict()
        assertEquals(px("src/main/assets/img/33.png"), width(k.findViewById<FlexboxLayout>(R.id.flex_jian_answer).findViewById(R.id.image_answer_icon1)))
        screenshot(k, "target/screenshots/keypad.png")
        // the lesson challenge's picture
        val c = open(FreePracticeActivity::class.java, practice(3).putExtra("course_id", 1).putExtra("catalog_id", 111))
        c.waitText(R.id.text_now, "1")
        c.goNext(2)
        // The question's picture must match the width of clef.png from stubs/server/media, the
        // file the server sends.
        assertEquals(px("stubs/server/media/clef.png"), width(c.findViewById<FlexboxLayout>(R.id.flex_title).findViewById(R.id.image_icon)))
        screenshot(c, "target/screenshots/picture.png")
    }

    /**
     * Every practice opens with unique_id 0 and the given type; each test adds the extras that
     * choose its question set.
     */
    private fun practice(type: Int) = Intent().putExtra("unique_id", 0).putExtra("type", type)

    /**
     * Takes the last entry of sessions, reads answers[topic].answer and returns its JSON text; a
     * topic with no answer gives the string null, since toString on a null reference returns it.
     */
    private fun recorded(topic: String) =
        Drive.db().getAsJsonArray("sessions").last().asJsonObject.getAsJsonObject("answers")[topic]?.asJsonObject?.get("answer").toString()

    private fun FreePracticeActivity.marks(): List<Int> {
        val rows = findViewById<RecyclerView>(R.id.recycler_xuan)
        // createdFromResId gives the drawable resource each option's mark was made from, one entry
        // per adapter item in row order.
        return (0 until rows.adapter!!.itemCount).map { shadowOf(rows.row(it).findViewById<ImageView>(R.id.text_xuan_option).drawable).createdFromResId }
    }

    /**
     * The score label is looked up inside flex_title, so only the current question's score is
     * read.
     */
    private fun FreePracticeActivity.score() = findViewById<FlexboxLayout>(R.id.flex_title).findViewById<TextView>(R.id.text_score).text.toString()
}
