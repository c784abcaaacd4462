package com.valtavia.wxl.nanmusic.ui.study.activity

import android.content.Intent
import android.media.MediaPlayer
import android.widget.ImageView
import android.widget.LinearLayout
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.ui.practice.activity.DaySuccessActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class FreePracticeActivity : ProActivity() {
    private var unique_id: Int = 0
    private var exam_id: Int = 0
    private var type: Int = 0
    private var catalog_id: Int = 0
    private var course_id: Int = 0
    private var day_id: Int = 0
    var topic_id: Int = 0
    private var make_id: Int = 0
    private var is_error: Int = 0
    private var number: Int = 0
    var answer: String = ""
    var answer_tag: String = ""
    private var mMediaPlayer: MediaPlayer = MediaPlayer()
    private var is_collection: Int = 0
    var page = 1

    override fun initListener() {
        findViewById<ImageView>(R.id.image_back)
                .setOnClickListener {
                    finish()
                }
        findViewById<MediumTextView>(R.id.text_test_submit)
                .setOnClickListener {
                    // The click type is set to 1 before the submit-paper request is sent.
                    setClick_type(1)
                    getSubmitPaper()
                }
        findViewById<LinearLayout>(R.id.linear_question_stop)
                .setOnClickListener {
                    val text = findViewById<RegularTextView>(R.id.text_stop)
                    // The label text doubles as the play state: "暂停音乐" means audio is playing, so
                    // a tap pauses; any other text means a tap resumes.
                    if (text.text.toString() == "暂停音乐") {
                        mMediaPlayer.pause()
                        findViewById<ImageView>(R.id.image_stop)
                                .setImageResource(R.drawable.start)
                        findViewById<RegularTextView>(R.id.text_stop).text = "播放音乐"
                    } else {
                        // Only type 6 limits playback; other types resume with no count check.
                        if (getType() == 6) {
                            if (mMediaPlayer.isPlaying) {
                                mMediaPlayer.start()
                                findViewById<ImageView>(R.id.image_stop)
                                        .setImageResource(R.drawable.stop)
                                findViewById<RegularTextView>(R.id.text_stop).text = "暂停音乐"
                            } else {
                                // Resuming only checks the limit and never increments the count,
                                // so pause and resume do not use up a play.
                                if (getNumber() >= getInfo().is_music.number) {
                                    showToastShort("你的可用播放次数已用完")
                                    return@setOnClickListener
                                }
                                mMediaPlayer.start()
                                findViewById<ImageView>(R.id.image_stop)
                                        .setImageResource(R.drawable.stop)
                                findViewById<RegularTextView>(R.id.text_stop).text = "暂停音乐"
                            }
                        } else {
                            mMediaPlayer.start()
                            findViewById<ImageView>(R.id.image_stop)
                                    .setImageResource(R.drawable.stop)
                            findViewById<RegularTextView>(R.id.text_stop).text = "暂停音乐"
                        }
                    }
                }
        findViewById<LinearLayout>(R.id.linear_question_restart)
                .setOnClickListener {
                    if (getType() == 6) {
                        // This runs before the limit check, so it applies even when the toast
                        // returns early.
                        setLoop_number(1)
                        if (getNumber() >= getInfo().is_music.number) {
                            showToastShort("你的可用播放次数已用完")
                            return@setOnClickListener
                        }
                        // Each restart uses one play. With is_music.number = 3 and a count of 0,
                        // three restarts are allowed and the fourth shows the toast.
                        setNumber(getNumber() + 1)
                        mMediaPlayer.seekTo(0)
                        mMediaPlayer.start()
                        findViewById<ImageView>(R.id.image_stop)
                                .setImageResource(R.drawable.stop)
                        findViewById<RegularTextView>(R.id.text_stop).text = "暂停音乐"
                    } else {
                        mMediaPlayer.seekTo(0)
                        mMediaPlayer.start()
                        findViewById<ImageView>(R.id.image_stop)
                                .setImageResource(R.drawable.stop)
                        findViewById<RegularTextView>(R.id.text_stop).text = "暂停音乐"
                    }
                }

        findViewById<LinearLayout>(R.id.linear_question_up)
                .setOnClickListener {
                    // On the first question (now == 1) the back button does nothing.
                    if (getInfo().num.now != 1) {
                        // A nonzero text tag means review mode, which navigates by make_id through
                        // getReview; otherwise navigation goes by topic_id through getInfo_2.
                        if (getText_tag() != 0) {
                            // last_id must parse as an Int, or toInt() throws.
                            setMake_id(getInfo().jump.last_id.toInt())
                            initAdapter()
                            getReview()
                        } else {
                            topic_id = getInfo().jump.last_id.toInt()
                            initAdapter()
                            getInfo_2()
                        }
                    }
                }
        findViewById<LinearLayout>(R.id.linear_free_datika)
                .setOnClickListener {
                    getDatika()
                }
        findViewById<LinearLayout>(R.id.linear_question_next)
                .setOnClickListener {
                    // An empty or "0" next_id marks the last question. The screen then opens
                    // DaySuccessActivity and finishes, so Back does not return here.
                    if (getInfo().jump.next_id == "" || getInfo().jump.next_id == "0") {
                        val intent = Intent(this, DaySuccessActivity::class.java)
                        intent.putExtra("unique_id", getUnique_id())
                        intent.putExtra("type", getType())
                        startActivity(intent)
                        finish()
                    } else {
                        if (getText_tag() != 0) {
                            setMake_id(getInfo().jump.next_id.toInt())
                            initAdapter()
                            getReview()
                        } else {
                            topic_id = getInfo().jump.next_id.toInt()
                            initAdapter()
                            getInfo_2()
                        }
                    }
                }
        findViewById<ImageView>(R.id.image_question_collection)
                .setOnClickListener {
                    // topic_id is refreshed from the displayed question before either collection
                    // call.
                    topic_id = getInfo().topic_info.id
                    if (is_collection() == 0) {
                        addCollection()
                    } else {
                        cancelCollection(2)
                    }
                }
        findViewById<ImageView>(R.id.image_question_delete)
                .setOnClickListener {
                    // Type 5 cancels with 1 and every other type with 2.
                    if (getType() == 5) {
                        cancelCollection(1)
                    } else {
                        cancelCollection(2)
                    }
                }

        findViewById<MediumTextView>(R.id.text_answer_submit)
                .setOnClickListener {
                    // The fast-click check guards only the answer assembly. The
                    // postAnswer/submitAnswer call below runs either way.
                    if (Utils.isFastClick()) {
                        when (getInfo().topic_info.topic_type_id) {
                            1 -> {//提交答案问答
                                answer = ""
                                log("wen_answer.length()================>${getWen_answer().toString()}")
                                // Joins wen_answer entries with commas, e.g. ["A","B"] gives
                                // "A,B". An empty array leaves answer "", and this branch does not
                                // check for that.
                                for (index in 0 until getWen_answer().length()) {
                                    if (index == 0) {
                                        answer = getWen_answer().get(index).toString()
                                    } else {
                                        answer = "$answer,${getWen_answer().get(index).toString()}"
                                    }
                                }
                            }
                            2 -> {//提交答案多选
                                answer = ""
                                for (i in 0 until getCollectListXuan().size) {
                                    // Options whose topic_id is 1 or 3 count as selected. Their
                                    // labels are joined in list order, e.g. A and C give "A,C".
                                    if (getCollectListXuan()[i].topic_id == 1 || getCollectListXuan()[i].topic_id == 3) {
                                        if (answer == "") {
                                            answer = getCollectListXuan()[i].label
                                        } else {
                                            answer = "$answer,${getCollectListXuan()[i].label}"
                                        }
                                    }
                                }
                                // Only the multi-choice branch blocks an empty answer.
                                if (answer == "") {
                                    showToastShort("请选择答案")
                                    return@setOnClickListener
                                }
                            }
                        }
                    }
                    // Type 6 sends the answer with postAnswer; all other types use submitAnswer.
                    if (getType() == 6) {
                        postAnswer()
                    } else {
                        submitAnswer()
                    }
                }
    }

    private fun getInfo_2() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        // catalog_id and course_id are sent only for types 2 and 3, and exam_id only for type 6.
        // The other fields are always sent.
        if (type == 2 || type == 3) {
            jsonObject.put("catalog_id", catalog_id)
            jsonObject.put("course_id", course_id)
        }
        if (type == 6) {
            jsonObject.put("exam_id", exam_id)
        }
        jsonObject.put("type", type)
        jsonObject.put("day_id", day_id)
        jsonObject.put("topic_id", topic_id)

        HttpUtil.getInstance()
                .postJson(Config.FREE_TOPIC_URL, jsonObject.toString(), Config.FREE_TOPIC_CODE, "", getHandler())
        // The dialog is shown after the request is queued; the response reaches getHandler()
        // tagged with FREE_TOPIC_CODE.
        getLoadingDialog()!!.show()
    }


    /**
     * 获取答题卡
     */
    private fun getDatika() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("unique_id", unique_id)
        jsonObject.put("exam_id", exam_id)
        HttpUtil.getInstance()
                .postJson(Config.GET_DATIKA_URL, jsonObject.toString(), Config.GET_DATIKA_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }


    /**
     * 回看是调用
     */
    private fun getReview() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("make_id", make_id)
        jsonObject.put("is_error", is_error)
        jsonObject.put("type", type)
        jsonObject.put("unique_id", unique_id)

        HttpUtil.getInstance()
                .postJson(Config.TOPIC_REVIEW_URL, jsonObject.toString(), Config.TOPIC_REVIEW_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }


    private fun getSubmitPaper() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("exam_id", exam_id)
        jsonObject.put("unique_id", unique_id)
        HttpUtil.getInstance()
                .postJson(Config.IS_FINISH_URL, jsonObject.toString(), Config.IS_FINISH_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
}
