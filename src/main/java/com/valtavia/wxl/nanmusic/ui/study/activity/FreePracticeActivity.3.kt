package com.valtavia.wxl.nanmusic.ui.study.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.utils.JsonResolutionUtils
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class FreePracticeActivity : ProActivity() {
    lateinit var jian_info: JIanInfo
    private var mMediaPlayer = MediaPlayer()
    var loop_number = 0
    var number = 0
    var unique_id = 0
    var catalog_id = 0
    var course_id = 0
    var is_error = 0
    var make_id = 0
    var title = ""
    var type = 0
    var day_id = 0
    var exam_id = 0
    var text_tag = 0
    var click_type = 0

    override fun initView() {
        // Key map bundled with the app's assets
        jian_info = gson!!.fromJson(JsonResolutionUtils.getJson(this, "keymap.json"), JIanInfo::class.java)
    }

    override fun initData() {
        setStatusBar(R.color.white)
        // Each extra that is missing reads as 0.
        unique_id = intent.getIntExtra("unique_id", 0)
        catalog_id = intent.getIntExtra("catalog_id", 0)
        course_id = intent.getIntExtra("course_id", 0)
        is_error = intent.getIntExtra("is_error", 0)
        type = intent.getIntExtra("type", 0)
        day_id = intent.getIntExtra("day_id", 0)
        exam_id = intent.getIntExtra("exam_id", 0)
        text_tag = intent.getIntExtra("text_tag", 0)
        // The type picks the header text and which of the delete or collection icons shows. Types
        // 5 and 7 show delete and hide collection, the rest do the opposite. Any other type leaves
        // the layout's defaults.
        when (type) {
            2 -> {
                findViewById<BoldTextView>(R.id.text_title).text = "自由练习"
                findViewById<ImageView>(R.id.image_question_delete).visibility = View.GONE
                findViewById<ImageView>(R.id.image_question_collection).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<BoldTextView>(R.id.text_title).text = "闯关练习"
                findViewById<ImageView>(R.id.image_question_delete).visibility = View.GONE
                findViewById<ImageView>(R.id.image_question_collection).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<BoldTextView>(R.id.text_title).text = "每日一练"
                findViewById<ImageView>(R.id.image_question_delete).visibility = View.GONE
                findViewById<ImageView>(R.id.image_question_collection).visibility = View.VISIBLE
            }
            5 -> {
                findViewById<BoldTextView>(R.id.text_title).text = "错题集"
                findViewById<ImageView>(R.id.image_question_delete).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_question_collection).visibility = View.GONE
            }
            6 -> {
                // If the "title" extra is missing, this field holds the text "null" while the
                // header below is set to null.
                title = intent.getStringExtra("title").toString()
                findViewById<BoldTextView>(R.id.text_title).text = intent.getStringExtra("title")
                findViewById<ImageView>(R.id.image_question_delete).visibility = View.GONE
                findViewById<ImageView>(R.id.image_question_collection).visibility = View.VISIBLE
            }
            7 -> {
                findViewById<BoldTextView>(R.id.text_title).text = "我的收藏"
                findViewById<ImageView>(R.id.image_question_delete).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_question_collection).visibility = View.GONE
            }
        }
        // The answer sheet, timer and submit button stay hidden whatever the type.
        findViewById<LinearLayout>(R.id.linear_free_datika).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_free_time).visibility = View.GONE
        findViewById<MediumTextView>(R.id.text_test_submit).visibility = View.GONE
        // The adapter is set up before either load starts.
        initAdapter()
        // A nonzero text_tag loads through getReview. Otherwise getInfo_2 runs.
        if (text_tag != 0) {
            getReview()
        } else {
            getInfo_2()
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        log("    answer_tag = \"1\"---------------")
        // The player is released whenever the activity is no longer visible. This instance is not
        // usable after that.
        mMediaPlayer.release()
    }

}
