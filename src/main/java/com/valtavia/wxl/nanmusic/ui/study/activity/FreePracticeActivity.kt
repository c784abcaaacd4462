package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.Dialog
import android.media.MediaPlayer
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.info.JIanInfo
import com.valtavia.wxl.nanmusic.info.MessageInfo
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.ui.study.adapter.QuestionXuanAdapter
import java.util.ArrayList
import java.util.Timer
import org.json.JSONArray
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.info.AnswerInfo2
import com.valtavia.wxl.nanmusic.info.AnswerInfo3
import com.valtavia.wxl.nanmusic.info.DatikaInfo
import com.valtavia.wxl.nanmusic.info.ReviewInfo
import com.valtavia.wxl.nanmusic.info.ReviewInfo1
import com.valtavia.wxl.nanmusic.info.ReviewInfo2
import com.valtavia.wxl.nanmusic.info.ReviewInfo3
import com.valtavia.wxl.nanmusic.ui.practice.activity.PapersSuccessActivity
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.TimerTask
import android.widget.ImageView
import android.widget.LinearLayout
import com.valtavia.wxl.nanmusic.utils.JsonResolutionUtils
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.ui.practice.activity.DaySuccessActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.wt.weiutils.utils.HttpUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wt.weiutils.listener.ItemClickListener
import android.graphics.Bitmap
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.nanmusic.Apps
import com.wt.weiutils.utils.ImageUtil
import android.widget.RelativeLayout
import android.annotation.SuppressLint
import android.app.AlertDialog
import androidx.core.widget.NestedScrollView
import com.valtavia.wxl.nanmusic.ui.study.adapter.BigJianAdapter
import kotlin.jvm.internal.Ref
import android.content.DialogInterface
import android.view.Display
import android.view.View.OnClickListener
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.valtavia.wxl.nanmusic.ui.study.adapter.SmallJianAdapter
import com.valtavia.wxl.nanmusic.ui.study.adapter.PinJianAdapter
import com.valtavia.wxl.nanmusic.ui.study.adapter.DatikaAdapter
import kotlinx.android.synthetic.main.dialog_datika.view.*
import kotlinx.android.synthetic.main.ui_test_question.*

/**
 * Practice screen for one topic. Taps on options build the answer and send it to the server, and
 * replies arrive through getHandler() under the request code passed to postJson.
 */
class FreePracticeActivity : ProActivity() {//自由练习

    private var page = 1
    /**
     * Reading any of these three lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException.
     * This must be set before showDuo, which reads topic_info.puhao and lattice_number. Reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    // 题目信息
    // 题目数据
    lateinit var info: TopicInfo
    // 普通答案信息
    // 答案数据
    lateinit var info1: AnswerInfo1
    /**
     * It holds the jianpan1 grid whose ids and y fields place each note, and it must be set before
     * showDuo.
     * jian_info and info are lateinit and must be assigned before dialogDan runs. Reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var jian_info: JIanInfo
    // 选择题选项
    private var adapterXuan: QuestionXuanAdapter? = null

    // 题目总分
    var score = 0// 得分
    private var unique_id = 0//题目序号
    private var catalog_id = 0//分类编号
    private var topic_id = 0//题目编号
    private var day_id = 0//日历编号
    private var exam_id = 0//模拟或练习或考试编号
    private var make_id = 0//中间表的答题记录id
    /**
     * Read as this.type inside showWu. The values 3 and 6 gate the answer colouring and the cell
     * clicks. With 1, unselected cells keep their note head as laid out.
     * Only values 3 and 6 are checked here, when deciding whether to show the submit button.
     * A value of 1 keeps the ring image's layout visibility on unselected cells. Values 3 and 6
     * keep cells tappable in review and skip the note-count check when colouring.
     */
    // 页面类型
    private var type = 0//题目类型
    /*
    type=1 单选题
    type=2 多选题
    type=3 判断题
    type=4 问答题
    type=5 简答题
    type=6 填空题
    type=7 图片题
    type=8 音频题
    type=9 视频题
    type=10 题目材料--废弃
     */
    private var is_error = 0// 是否为错题 1为错题 2为不是错题
    /**
     * This flag uses 0 for "not collected", while is_error uses 2 for "not an error", so a 0 means
     * different things in the two fields.
     */
    // 是否收藏 1.是 0.不是
    var is_collection = 0// 是否为收藏 1为收藏 0为未收藏
    private var loop_number = 0// 是否轮训
    private var course_id = 0//范围
    // 填空的个数（用于计算每空的分数）
    private var tian_count = 0// 填空题空格数
    private var title = ""// 标题
    private var number = 0// 每日留存时随机数
    var time_number = 0// 时间
    // 点击判断 1.提交  2.交卷
    private var click_type = 0//0 按题号随机 1为按顺序
    private var answer = ""// 答案
    private var answer_tag = ""// 答案标签 填空题中使用
    /**
     * 1 turns on right/wrong colouring for field types 3 and 6 and blocks cell selection there.
     * A value of 1 keeps the submit button hidden, even for type 3 or 6.
     * In review mode, types 3 and 6 colour notes against the true answer only while this is 1.
     */
    // 控制显示答案的tag
    private var text_tag = 0// 当前填空标号
    // 控制填空的tag
    private var wen_tag = 0// 当前问答题标号
    /**
     * Reassigned on each dialogDan call. A previously shown dialog is not dismissed here.
     */
    private var dialog_tips: Dialog? = null// 提示dialog
    /**
     * java.util.Timer starts its worker thread as soon as it is constructed, so this thread exists
     * from the moment the activity object is created; it is cancelled when replaced and at
     * onDestroy.
     */
    var timer = Timer()// 计时器

    private var collectListXuan = ArrayList<TopicInfo.OptionBean>()// 选择题选项

    /**
     * One entry per staff cell, indexed up to lattice_number, so it must be at least that long.
     * linktype 1 marks the selected cell. y is the offset used when showWu gets a type other than
     * 1 or 2.
     */
    var arrayList = ArrayList<MessageInfo>()// 单未收藏简单类
    /**
     * One string per cell: "" for an empty cell, a note id, or "noteId,accidental".
     */
    var jianDan = JSONArray()// 单已收藏简单类
    /**
     * Holds one MessageInfo per cell, each starting with linktype 0.
     * There is one entry per staff cell, and linktype 1 marks the selected cell. After a tap,
     * exactly one entry is so marked.
     */
    var arrayListDuo = ArrayList<MessageInfo>()// 多未收藏简单类
    /**
     * Holds one JSONArray per cell and is rebuilt on every initDuo call.
     * There is one JSONArray per cell, each holding "noteId" or "noteId,accidental" strings. It is
     * rebuilt from my_answer in review mode.
     */
    var jianDuo = JSONArray()// 多已收藏简单类

    var jian_answer = JSONArray()// 问答题和简单类答案

    private var wen_answer = JSONArray()// 问答类答案

    /**
     * The player is built with the activity and is never null, so one MediaPlayer instance exists
     * per activity from the start.
     */
    private var mMediaPlayer: MediaPlayer = MediaPlayer()// 播放器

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
                // If the "title" extra is missing (PaySuccessActivity's 开始测试 sends none), this
                // field is empty and the header below is set to null.
                title = intent.getStringExtra("title") ?: ""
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
        // A nonzero text_tag loads through getReview. Otherwise getInfo runs.
        if (text_tag != 0) {
            getReview()
        } else {
            getInfo()
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        log("    answer_tag = \"1\"---------------")
        // The player is released whenever the activity is no longer visible. A released player
        // cannot be reused, so a new instance replaces it for the controls to act on on return.
        mMediaPlayer.release()
        mMediaPlayer = MediaPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mMediaPlayer.release()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_back)
                .setOnClickListener {
                    finish()
                }
        findViewById<MediumTextView>(R.id.text_test_submit)
                .setOnClickListener {
                    // The click type is set to 1 before the submit-paper request is sent.
                    click_type = 1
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
                        if (type == 6) {
                            if (mMediaPlayer.isPlaying) {
                                mMediaPlayer.start()
                                findViewById<ImageView>(R.id.image_stop)
                                        .setImageResource(R.drawable.stop)
                                findViewById<RegularTextView>(R.id.text_stop).text = "暂停音乐"
                            } else {
                                // Resuming only checks the limit and never increments the count,
                                // so pause and resume do not use up a play.
                                if (number >= info.is_music.number) {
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
                    if (type == 6) {
                        // This runs before the limit check, so it applies even when the toast
                        // returns early.
                        loop_number = 1
                        if (number >= info.is_music.number) {
                            showToastShort("你的可用播放次数已用完")
                            return@setOnClickListener
                        }
                        // Each restart uses one play. With is_music.number = 3 and a count of 0,
                        // three restarts are allowed and the fourth shows the toast.
                        number = number + 1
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
                    if (info.num.now != 1) {
                        // A nonzero text tag means review mode, which navigates by make_id through
                        // getReview; otherwise navigation goes by topic_id through getInfo.
                        if (text_tag != 0) {
                            // last_id must parse as an Int, or toInt() throws.
                            make_id = info.jump.last_id.toInt()
                            initAdapter()
                            getReview()
                        } else {
                            topic_id = info.jump.last_id.toInt()
                            initAdapter()
                            getInfo()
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
                    if (info.jump.next_id == "" || info.jump.next_id == "0") {
                        val intent = Intent(this, DaySuccessActivity::class.java)
                        intent.putExtra("unique_id", unique_id)
                        intent.putExtra("type", type)
                        startActivity(intent)
                        finish()
                    } else {
                        if (text_tag != 0) {
                            make_id = info.jump.next_id.toInt()
                            initAdapter()
                            getReview()
                        } else {
                            topic_id = info.jump.next_id.toInt()
                            initAdapter()
                            getInfo()
                        }
                    }
                }
        findViewById<ImageView>(R.id.image_question_collection)
                .setOnClickListener {
                    // topic_id is refreshed from the displayed question before either collection
                    // call.
                    topic_id = info.topic_info.id
                    if (is_collection == 0) {
                        addCollection()
                    } else {
                        cancelCollection(2)
                    }
                }
        findViewById<ImageView>(R.id.image_question_delete)
                .setOnClickListener {
                    // Type 5 cancels with 1 and every other type with 2.
                    if (type == 5) {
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
                        when (info.topic_info.topic_type_id) {
                            1 -> {//提交答案问答
                                answer = ""
                                log("wen_answer.length()================>${wen_answer.toString()}")
                                // Joins wen_answer entries with commas, e.g. ["A","B"] gives
                                // "A,B". An empty array leaves answer "", and this branch does not
                                // check for that.
                                for (index in 0 until wen_answer.length()) {
                                    if (index == 0) {
                                        answer = wen_answer.get(index).toString()
                                    } else {
                                        answer = "$answer,${wen_answer.get(index).toString()}"
                                    }
                                }
                            }
                            2 -> {//提交答案多选
                                answer = ""
                                for (i in 0 until collectListXuan.size) {
                                    // Options whose topic_id is 1 or 3 count as selected. Their
                                    // labels are joined in list order, e.g. A and C give "A,C".
                                    if (collectListXuan[i].topic_id == 1 || collectListXuan[i].topic_id == 3) {
                                        if (answer == "") {
                                            answer = collectListXuan[i].label
                                        } else {
                                            answer = "$answer,${collectListXuan[i].label}"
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
                    if (type == 6) {
                        postAnswer()
                    } else {
                        submitAnswer()
                    }
                }
    }

    private fun getInfo() {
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

    @Throws(IOException::class, JSONException::class)
    override fun handler(msg: Message) {
        // Every message handled here carries a String in obj, including the timer tick, which
        // posts an empty string so that this cast does not fail.
        val data = msg.obj as String
        // Topic load. The per-topic answer buffers, the notation views and the media player are
        // reset before the response code is checked, so the previous topic's state is cleared even
        // when the load fails.
        if (msg.what == Config.FREE_TOPIC_CODE){     //   获取题目
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            jian_answer = JSONArray()
            wen_answer = JSONArray()
            jianDan = JSONArray()
            image_stop.setImageResource(R.drawable.stop)
            flex_puhao.removeAllViews()
            text_stop.text = "暂停音乐"
            flex_jian_answer.removeAllViews()
            flex_puhao.removeAllViews()
            // A released MediaPlayer cannot be reused, so a new instance replaces it straight
            // away. Later calls in this method and the completion listener below then act on a
            // live player.
            mMediaPlayer.release()
            mMediaPlayer = MediaPlayer()
            if (code == 200){
                answer = ""
                var data2 = json.optString("data")
                // This is a textual rewrite so that Gson sees an array where TopicInfo expects
                // one. For example, {"topic_title":null} becomes {"topic_title":[]}. Only this
                // exact spelling, with no space after the colon, is matched.
                if (data2.contains("\"topic_title\":null")){
                    data2 = data2.replace("\"topic_title\":null", "\"topic_title\":[]")
                }
                // This is the opposite rewrite: an empty array for is_music becomes null, so "no
                // music" reaches the info.is_music == null check below instead of being mapped
                // into an object.
                if (data2.contains("\"is_music\":[]")){
                    data2 = data2.replace("\"is_music\":[]", "\"is_music\":null")
                }
                info = gson!!.fromJson(data2, TopicInfo::class.java)
                score = info.score
                text_now.text = info.num.now.toString()
                text_total.text = info.num.total.toString()
                is_collection = info.is_collection
                unique_id = info.unique_id
                // When there is no music, the replay and pause controls are hidden but keep their
                // layout space (INVISIBLE, not GONE).
                if (info.is_music == null){
                    mMediaPlayer.release()
                    linear_question_restart.visibility = View.INVISIBLE
                    linear_question_stop.visibility = View.INVISIBLE
                }else{
                    linear_question_restart.visibility = View.VISIBLE
                    linear_question_stop.visibility = View.VISIBLE
                    // prepareAsync returns at once. Playback starts only from the prepared
                    // callback, because start() on an unprepared player is not allowed.
                    mMediaPlayer.setDataSource(info.is_music.path)
                    mMediaPlayer.prepareAsync()
                    mMediaPlayer.setOnPreparedListener {
                        mMediaPlayer.start()
                    }
                }
                // Types 3 and 6 are the timed modes. They show the countdown, the paper-submit
                // button and the answer card.
                when (type) {
                    3, 6 -> {
                        text_free_time.visibility = View.VISIBLE
                        text_test_submit.visibility = View.VISIBLE
                        linear_free_datika.visibility = View.VISIBLE
                        // The countdown is created only while topic_id is still 0. For types other
                        // than 6, topic_id is set a few lines below on the first successful load,
                        // so later loads do not start a second timer.
                        if (topic_id == 0){
                            time_number = info.time
                            timer.cancel()
                            timer = Timer()
                            // The first tick comes after 1000 ms and then every 1000 ms. Each tick
                            // posts what = 777, which is handled near the end of this method and
                            // decrements time_number once per second.
                            timer!!.schedule(object :TimerTask(){
                                override fun run() {
                                    val msg = handler!!.obtainMessage()
                                    msg!!.arg1 = 11
                                    msg.what = 777
                                    msg.obj = ""
                                    handler!!.sendMessage(msg)
                                }

                            }, 1000, 1000)
                        }
                        // A next_id of "" or "0" means there is no following topic, so the next
                        // arrow is hidden.
                        if (info.jump.next_id == "" || info.jump.next_id == "0"){
                            linear_question_next.visibility = View.INVISIBLE
                        }else{
                            linear_question_next.visibility = View.VISIBLE
                        }
                    }
                }
                // Type 6 does not take topic_id from the response here. It keeps whatever value
                // was last assigned.
                if (type != 6){
                    topic_id = info.topic_info.id
                }
                // num.now is 1-based: the first topic hides the previous arrow.
                if (info.num.now == 1){
                    linear_question_up.visibility = View.INVISIBLE
                }else{
                    linear_question_up.visibility = View.VISIBLE
                }
                when (type) {
                    5, 7 -> {   //   错题.收藏
                        if (info.jump.next_id == "" || info.jump.next_id == "0"){
                            linear_question_next.visibility = View.INVISIBLE
                        }else{
                            linear_question_next.visibility = View.VISIBLE
                        }
                    }
                }
                if (is_collection == 0){
                    image_question_collection.setImageResource(R.drawable.collection_not)
                }else{
                    image_question_collection.setImageResource(R.drawable.collection_yes)
                }
                // On options, topic_id is used as a display mark rather than an id. 0 means
                // unmarked, 1 means correct answer, 2 means chosen but wrong, and 3 means chosen
                // (timed modes only). xs and the mark are cleared before the list is shown again.
                for (j in 0 until info.option.size){
                    info.option[j].xs = 0
                    info.option[j].topic_id = 0
                }
                adapterXuan!!.updateDataClear(info!!.option)
                // These counters restart per topic. number is increased by the completion listener
                // each time the audio finishes.
                loop_number = 0
                number = 0
                // Types 5 and 7 (wrong-answer book and favourites) always open the topic in
                // answering state, whatever answer_data holds.
                when (type) {
                    5, 7 -> {   //   错题.收藏
                        linear_xuan_answer.visibility = View.GONE
                        showAllData(0)
                        when (info.topic_info.topic_type_id) {
                            6 -> {
                                text_answer_submit.visibility = View.VISIBLE
                                initWu(0)
                            }
                            8 -> {
                                text_answer_submit.visibility = View.VISIBLE
                                jianDan = JSONArray()
                                jianDuo = JSONArray()
                                initDuo(0, AnswerInfo2())
                            }
                        }
                    }
                    else -> {
                        // An answer_data of "[]" means the topic has not been answered yet. In
                        // that case answer_tag stays empty and the input widgets are built in
                        // editable mode (argument 0). Otherwise answer_tag is "1" and the stored
                        // answer is shown (argument 1).
                        val answer_data = json.getJSONObject("data").getString("answer_data")
                        if (answer_data == "[]"){
                            answer_tag = ""
                            linear_xuan_answer.visibility = View.GONE
                            when (info.topic_info.topic_type_id) {
                                6 -> {
                                    text_answer_submit.visibility = View.VISIBLE
                                    initWu(0)
                                }
                                8 -> {
                                    text_answer_submit.visibility = View.VISIBLE
                                    jianDan = JSONArray()
                                    jianDuo = JSONArray()
                                    initDuo(0, AnswerInfo2())
                                }
                            }
                            showAllData(0)
                        }else{
                            answer_tag = "1"
                            when (type) {
                                // The timed modes hide the right/wrong panel, so a previous answer
                                // is shown without revealing whether it was correct.
                                3, 6 -> {
                                    linear_xuan_answer.visibility = View.GONE
                                }
                                else -> {
                                    linear_xuan_answer.visibility = View.VISIBLE
                                }
                            }
                            when (info.topic_info.topic_type_id) {
                                // Types 2 and 13 are option-list topics and use AnswerInfo3.
                                2, 13 -> {
                                    val info1 = gson!!.fromJson(answer_data, AnswerInfo3::class.java)
                                    var right_answer = ""
                                    // The correct labels are joined with commas. For example,
                                    // ["A","C"] gives "A,C", and this string is later tested with
                                    // contains() against each option label.
                                    for (k in 0 until info1.true_answer.size) {
                                        right_answer = if (right_answer == "") {
                                            info1.true_answer[k]
                                        }else{
                                            right_answer +","+ info1.true_answer[k]
                                        }
                                    }
                                    var my_answer = ""
                                    for (j in 0 until info1.my_answer.size){
                                        if (my_answer == ""){
                                            my_answer = info1.my_answer[j].answer
                                        }else{
                                            my_answer += ","+ info1.my_answer[j].answer
                                        }
                                    }
                                    when (type) {
                                        3, 6 -> {
                                            for (l in 0 until info.option.size){
                                                // In timed modes, only the user's own picks are
                                                // marked (3). No correct or wrong marking is shown.
                                                if (my_answer.contains(info.option[l].label)){
                                                    info.option[l].topic_id = 3
                                                }else{
                                                    info.option[l].topic_id = 0
                                                }
                                            }
                                            adapterXuan!!.updateDataClear(info!!.option)
                                        }
                                        else -> {
                                            if (info1.is_true == 1){
                                                for (l in 0 until info.option.size){
                                                    if (right_answer.contains(info.option[l].label)){
                                                        info.option[l].topic_id = 1
                                                    }else{
                                                        info.option[l].topic_id = 0
                                                    }
                                                }
                                                adapterXuan!!.updateDataClear(info!!.option)
                                                test_answer_type.text = "回答正确"
                                                test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                                                linear_answer.visibility = View.VISIBLE
                                            }else{
                                                var my_answer_1 = ""
                                                for (j in 0 until info1.my_answer.size){
                                                    if (my_answer_1 == ""){
                                                        my_answer_1 = info1.my_answer[j].answer
                                                    }else{
                                                        my_answer_1 += ","+ info1.my_answer[j].answer
                                                    }
                                                }
                                                // On a wrong answer, the user's picks are first
                                                // marked 2. The next loop then overwrites any
                                                // correct option with 1, so an option that was both
                                                // picked and correct ends up as 1. For example, with
                                                // picks "A,B" and answer "A,C": A=1, B=2, C=1, D=0.
                                                for (l in 0 until info.option.size){
                                                    if (my_answer_1.contains(info.option[l].label)){
                                                        info.option[l].topic_id = 2
                                                    }else{
                                                        info.option[l].topic_id = 0
                                                    }
                                                }
                                                for (m in 0 until info.option.size){
                                                    if (right_answer.contains(info.option[m].label)){
                                                        info.option[m].topic_id = 1
                                                    }
                                                }
                                                linear_answer.visibility = View.VISIBLE
                                                adapterXuan!!.updateDataClear(info!!.option)
                                                test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                                test_answer_type.text = "回答错误"
                                            }
                                        }
                                    }
                                    showAllData(1)
                                    text_answer.visibility = View.VISIBLE
                                    text_answer.text = right_answer
                                    webView.loadDataWithBaseURL(null, changeImageWidth(info.topic_info.analysis), "text/html", "utf-8", null)
                                }
                                // Type 8 uses AnswerInfo2 and draws its own answer view through
                                // initDuo, so the plain text answer is hidden.
                                8 -> {
                                    val info2 = gson!!.fromJson(answer_data, AnswerInfo2::class.java)
                                    if (info2.is_true == 1){
                                        test_answer_type.text = "回答正确"
                                        linear_answer.visibility = View.GONE
                                        test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                                    }else{
                                        test_answer_type.text = "回答错误"
                                        linear_answer.visibility = View.VISIBLE
                                        test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                    }
                                    showAllData(1)
                                    initDuo(1, info2)
                                    text_answer.visibility = View.GONE
                                    webView.loadDataWithBaseURL(null, changeImageWidth(info.topic_info.analysis), "text/html", "utf-8", null)
                                }
                                else -> {
                                    // This assigns the field info1, not a local. Other code can
                                    // read the last AnswerInfo1 through it.
                                    info1 = gson!!.fromJson(answer_data, AnswerInfo1::class.java)
                                    if (info1.is_true == 1){
                                        test_answer_type.text = "回答正确"
                                        test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                                    }else{
                                        test_answer_type.text = "回答错误"
                                        test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                    }
                                    linear_answer.visibility = View.VISIBLE
                                    when (info.topic_info.topic_type_id) {
                                        1 -> {
                                            var true_answer = ""
                                            for (i in 0 until info1.true_answer.size){
                                                // Type 1 answers are joined with two spaces instead
                                                // of a comma, because this text is only displayed
                                                // and never matched against labels.
                                                true_answer = if (true_answer == ""){
                                                    info1.true_answer[i]
                                                }else{
                                                    "$true_answer  ${info1.true_answer[i]}"
                                                }
                                            }

                                            // The user's previous answers are stored in the
                                            // buffers that the input widgets read when showAllData
                                            // and the show* methods rebuild them.
                                            wen_answer = JSONArray()
                                            for (i in 0 until info1.my_answer.size){
                                                wen_answer!!.put(info1.my_answer[i].answer)
                                            }
                                            showAllData(1)
                                            text_answer.visibility = View.VISIBLE
                                            linear_answer.visibility = View.VISIBLE
                                            text_answer.text = true_answer
                                        }
                                        3, 12 -> {
                                            jian_answer = JSONArray()
                                            for (i in 0 until info1.my_answer.size){
                                                jian_answer!!.put(info1.my_answer[i].answer)
                                            }
                                            text_answer.visibility = View.GONE
                                            showAllData(1)
                                            // Type 12 and type 3 share the same answer buffer but
                                            // use different renderers.
                                            if (info.topic_info.topic_type_id == 12){
                                                showAnswerJianBig(info1.true_answer)
                                            }else{
                                                showAnswerJianSmall(info1.true_answer)
                                            }
                                        }
                                        6 -> {
                                            if (info1.is_true == 1){
                                                test_answer_type.text = "回答正确"
                                                linear_answer.visibility = View.GONE
                                                test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                                            }else{
                                                test_answer_type.text = "回答错误"
                                                linear_answer.visibility = View.VISIBLE
                                                test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                            }
                                            jianDan = JSONArray()
                                            for (i in 0 until info1.my_answer.size){
                                                jianDan.put(info1.my_answer[i].answer)
                                            }
                                            initWu(1)
                                        }
                                    }
                                    webView.loadDataWithBaseURL(null, changeImageWidth(info.topic_info.analysis), "text/html", "utf-8", null)
                                }
                            }
                        }

                    }
                }
            }else{
                // If the topic load is not 200, the navigation bars and the collection and delete
                // icons are hidden, leaving the screen without controls.
                relative_bottom.visibility = View.GONE
                relative_top.visibility = View.GONE
                image_question_collection.visibility = View.GONE
                image_question_delete.visibility = View.GONE
            }
        }else if (msg.what == Config.TOPIC_COLLECTION_CODE){   //   收藏
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            if (code == 200){
                when (type) {
                    5, 7 -> {   //   错题.收藏
                        // In types 5 and 7, a successful call removes the current topic from the
                        // list. The screen moves to the next topic, or failing that to the
                        // previous one, or closes when the list is empty.
                        if (info.jump.next_id != "" && info.jump.next_id != "0"){
                            topic_id = info.jump.next_id.toInt()
                            initAdapter()
                            getInfo()
                            if (type == 5){
                                showToastShort("移除成功")
                            }else{
                                showToastShort("取消收藏成功")
                            }
                        }else if (info.jump.last_id != "" && info.jump.last_id != "0"){
                            topic_id = info.jump.last_id.toInt()
                            initAdapter()
                            getInfo()
                        }else{
                            if (type == 5){
                                showToastShort("错题集已无题")
                            }else{
                                showToastShort("暂无收藏记录")
                            }
                            finish()
                        }
                    }
                    else -> {
                        // The response carries no new state, so the local flag is flipped. It only
                        // stays correct if every toggle request goes through this branch in order.
                        if (is_collection == 0) {
                            is_collection = 1
                            showToastShort("收藏成功")
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        } else {
                            showToastShort("取消收藏成功")
                            is_collection = 0
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }
                    }
                }
            }
        }else if (msg.what == Config.POST_ANSWER_CODE){    //   提交
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            if (code == 200){
                // After an answer is posted, the next topic is loaded. On the last topic (no
                // next_id), click_type 2 marks the paper as submitted and submission starts.
                if (info.jump.next_id != "" && info.jump.next_id != "0"){
                    topic_id = info.jump.next_id.toInt()
                    initAdapter()
                    getInfo()
                }else{
                    //   交卷
                    click_type = 2
                    getSubmitPaper()

                }
            }
        }else if (msg.what == Config.POST_PAPER_CODE){     //   交卷
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            if (code == 200){
                val it = Intent(this, PapersSuccessActivity::class.java)
                it.putExtra("type", type)
                it.putExtra("unique_id",unique_id)
                it.putExtra("exam_id",exam_id)
                it.putExtra("catalog_id",catalog_id)
                it.putExtra("course_id",course_id)
                it.putExtra("title",title)
                startActivity(it)
                finish()
            }
        }
        else if (msg.what == Config.SUBMIT_ANSWER_CODE){   //   提交
            // Submit-answer response. The typed answer views are cleared whether or not the call
            // succeeded.
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            flex_jian_answer.removeAllViews()
            if (code == 200){
                answer_tag = "1"
                val json1 = json.optJSONObject("data")
                // The topic type comes from the response's topicInfo, not from the loaded info.
                // The branches below compare both.
                val data1 = json1!!.optJSONObject("topicInfo")
                val topicTypeId = data1!!.optInt("topic_type_id")
                val data2 = json.optString("data")
                // Type 3 never shows the result after submitting. It moves on, or on the last
                // topic submits the paper.
                if (type == 3){
                    if (info.jump.next_id != "" && info.jump.next_id != "0"){
                        topic_id = info.jump.next_id.toInt()
                        initAdapter()
                        getInfo()
                    }else{
                        click_type = 2
                        getSubmitPaper()
                    }
                }else{
                    when {
                        // This case requires the response type not to be 2 or 13 and the loaded
                        // topic to be type 8. It is listed first, so a type-8 topic never reaches
                        // the generic else branch.
                        topicTypeId != 2 && topicTypeId != 13 && info.topic_info.topic_type_id == 8 -> {
                            val info1 = gson!!.fromJson(data2, AnswerInfo2::class.java)
                            if (info1.is_true == 1){
                                test_answer_type.text = "回答正确"
                                linear_answer.visibility = View.GONE
                                test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                            }else{
                                test_answer_type.text = "回答错误"
                                linear_answer.visibility = View.VISIBLE
                                test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            }
                            initDuo(1, info1!!)
                            text_answer.visibility = View.GONE
                            webView.loadDataWithBaseURL(null, changeImageWidth(info1.topicInfo.analysis), "text/html", "utf-8", null)
                        }
                        topicTypeId == 2 || topicTypeId == 13 -> {
                            val info2 = gson!!.fromJson(data2, AnswerInfo3::class.java)
                            // Here answer is reused to hold the joined correct labels, for example
                            // "A,C". It is not the user's input.
                            answer = ""
                            for (k in 0 until info2.true_answer.size) {
                                answer = if (answer == "") {
                                    info2.true_answer[k]
                                }else{
                                    answer +","+ info2.true_answer[k]
                                }
                            }
                            if (info2.is_true == 1){
                                for (l in 0 until info!!.option.size){
                                    if (answer.contains(info.option[l].label)){
                                        info.option[l].topic_id = 1
                                    }else{
                                        info.option[l].topic_id = 0
                                    }
                                }
                                adapterXuan!!.updateDataClear(info!!.option)
                                test_answer_type.text = "回答正确"
                                test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                            }else{
                                var my_answer = ""
                                for (j in 0 until info2.my_answer.size){
                                    if (my_answer == ""){
                                        my_answer = info2.my_answer[j].answer
                                    }else{
                                        my_answer += ","+ info2.my_answer[j].answer
                                    }
                                }
                                for (l in 0 until info.option.size){
                                    if (my_answer.contains(info.option[l].label)){
                                        info.option[l].topic_id = 2
                                    }else{
                                        info.option[l].topic_id = 0
                                    }
                                }
                                // As on load, the picks are marked 2 first and the correct options
                                // then overwrite them with 1.
                                for (m in 0 until info.option.size){
                                    if (answer.contains(info.option[m].label)){
                                        info.option[m].topic_id = 1
                                    }
                                }
                                adapterXuan!!.updateDataClear(info!!.option)
                                test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                test_answer_type.text = "回答错误"
                            }
                            text_answer.visibility = View.VISIBLE
                            text_answer.text = answer
                            webView.loadDataWithBaseURL(null, changeImageWidth(info2.topicInfo.analysis), "text/html", "utf-8", null)
                        }
                        else -> {
                            info1 = gson!!.fromJson(data2, AnswerInfo1::class.java)
                            if (info1.is_true == 1){
                                test_answer_type.text = "回答正确"
                                test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                            }else{
                                test_answer_type.text = "回答错误"
                                test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            }
                            when (info1.topicInfo.topic_type_id) {
                                1 -> {
                                    var true_answer = ""
                                    for (i in 0 until info1.true_answer.size){
                                        true_answer = if (true_answer == ""){
                                            info1.true_answer[i]
                                        }else{
                                            "$true_answer  ${info1.true_answer[i]}"
                                        }
                                    }
                                    showAllData(1)
                                    text_answer.text = true_answer
                                }
                                3, 12 -> {
                                    text_answer.visibility = View.GONE
                                    showAllData(1)
                                    if (info1.topicInfo.topic_type_id == 12){
                                        showAnswerJianBig(info1.true_answer)
                                    }else{
                                        showAnswerJianSmall(info1.true_answer)
                                    }
                                }
                                6 -> {
                                    if (info1.is_true == 1){
                                        test_answer_type.text = "回答正确"
                                        linear_answer.visibility = View.GONE
                                        test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                                    }else{
                                        test_answer_type.text = "回答错误"
                                        linear_answer.visibility = View.VISIBLE
                                        test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                    }
                                    initWu(1)
                                }
                            }
                            webView.loadDataWithBaseURL(null, changeImageWidth(info1.topicInfo.analysis), "text/html", "utf-8", null)
                        }
                    }
                    // The right/wrong panel is shown for every non-type-3 result, after its
                    // contents are filled in.
                    linear_xuan_answer.visibility = View.VISIBLE
                }

            }
        }else if (msg.what == Config.TOPIC_REVIEW_CODE){
            // Review of a single answered topic. Buffers, notation views and the player are reset
            // before the code check, in the same way as the topic load.
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            mMediaPlayer.release()
            mMediaPlayer = MediaPlayer()
            val code = json.optInt("code")
            linear_xuan_answer.visibility = View.GONE
            jian_answer = JSONArray()
            wen_answer = JSONArray()
            jianDan = JSONArray()
            flex_puhao.removeAllViews()
            flex_jian_answer.removeAllViews()
            if (code == 200){
                val data2 = json.optJSONObject("data")
                val topic_data2 = data2!!.optJSONObject("topic_data")
                // topic_data is read both as an object (for the type id) and as raw text (for
                // Gson). data is also kept as raw text for the Review* models. The is_music
                // rewrite is applied to each string separately.
                val topic_data = data2.optString("topic_data")
                val answer_data = data2.optString("answer_data")
                val topicInfo = topic_data2!!.optJSONObject("topic_info")
                val judgeReview : ReviewInfo
                val review : ReviewInfo1
                var duoAnswer : AnswerInfo2
                var duoReview : ReviewInfo2
                val choiceReview : ReviewInfo3
                val topic_type = topicInfo!!.optInt("topic_type_id")
                var data1 = json.optString("data")
                var topic_data1 = topic_data
                var answer_data1 = answer_data
                if (topic_data1.contains("\"is_music\":[]")){
                    topic_data1 = topic_data1.replace("\"is_music\":[]", "\"is_music\":null")
                }
                if (data1.contains("\"is_music\":[]")){
                    data1 = data1.replace("\"is_music\":[]", "\"is_music\":null")
                }
                // info is replaced with the reviewed topic, so navigation, the analysis and later
                // collection or next actions use this topic's jump ids.
                info = gson!!.fromJson(topic_data1, TopicInfo::class.java)
                if (info.num.now == 1){
                    linear_question_up.visibility = View.INVISIBLE
                }else{
                    linear_question_up.visibility = View.VISIBLE
                }
                if (info.jump.next_id == "" || info.jump.next_id == "0"){
                    linear_question_next.visibility = View.INVISIBLE
                }else{
                    linear_question_next.visibility = View.VISIBLE
                }
                if (info.is_music != null){
                    linear_question_restart.visibility = View.VISIBLE
                    linear_question_stop.visibility = View.VISIBLE
                    mMediaPlayer.release()
                    mMediaPlayer = MediaPlayer()
                    mMediaPlayer.setDataSource(info.is_music.path)
                    mMediaPlayer.prepareAsync()
                    mMediaPlayer.setOnPreparedListener {
                        mMediaPlayer.start()
                    }
                }else{
                    mMediaPlayer.release()
                    linear_question_restart.visibility = View.INVISIBLE
                    linear_question_stop.visibility = View.INVISIBLE
                }
                when (topic_type) {
                    // Type 2 is multi-answer. Correct labels are comma-joined and matched with
                    // contains(), with the same 1/2 marking as above.
                    2 -> {
                        flex_jian_answer.removeAllViews()
                        recycler_xuan.visibility = View.VISIBLE
                        choiceReview = gson!!.fromJson(data1, ReviewInfo3::class.java)
                        text_now.text = choiceReview.num.now.toString()
                        text_total.text = choiceReview.num.total.toString()
                        answer = ""
                        for (k in 0 until choiceReview.answer_data.true_answer.size) {
                            answer = if (answer == "") {
                                choiceReview.answer_data.true_answer[k]
                            }else{
                                answer +","+ choiceReview.answer_data.true_answer[k]
                            }
                        }
                        score = choiceReview.score
                        showAllData(1)
                        if (choiceReview.answer_data.is_true == 1){
                            for (l in 0 until choiceReview.topic_data.option.size){
                                if (answer.contains(choiceReview.topic_data.option[l].label)){
                                    choiceReview.topic_data.option[l].topic_id = 1
                                }else{
                                    choiceReview.topic_data.option[l].topic_id = 0
                                }
                            }
                            adapterXuan!!.updateDataClear(choiceReview.topic_data.option)
                            test_answer_type.text = "回答正确"
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                        }else{
                            var my_answer = ""
                            for (j in 0 until choiceReview.answer_data.my_answer.size){
                                if (my_answer == ""){
                                    my_answer = choiceReview.answer_data.my_answer[j].answer
                                }else{
                                    my_answer += ","+ choiceReview.answer_data.my_answer[j].answer
                                }
                            }
                            for (l in 0 until  choiceReview.topic_data.option.size){
                                for (m in 0 until  choiceReview.answer_data.my_answer.size){
                                    if (my_answer.contains(choiceReview.topic_data.option[l].label)){
                                        choiceReview.topic_data.option[l].topic_id = 2
                                    }else{
                                        choiceReview.topic_data.option[l].topic_id = 0
                                    }
                                }
                            }
                            for (m in 0 until choiceReview.topic_data.option.size){
                                if (answer.contains(choiceReview.topic_data.option[m].label)){
                                    choiceReview.topic_data.option[m].topic_id = 1
                                }
                            }
                            text_answer.visibility = View.VISIBLE
                            adapterXuan!!.updateDataClear(choiceReview.topic_data.option)
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            test_answer_type.text = "回答错误"
                        }
                        is_collection = choiceReview.is_collection
                        if (is_collection == 0){
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        }
                        text_answer.visibility = View.VISIBLE
                        text_answer.text = answer
                        linear_answer.visibility = View.VISIBLE
                        webView.loadDataWithBaseURL(null, changeImageWidth(choiceReview.topic_data.topic_info.analysis), "text/html", "utf-8", null)
                    }
                    // Type 13 is single-answer. Labels are compared with ==, not contains().
                    // my_answer and true_answer must each hold at least one entry, because index 0
                    // is read directly and an empty list throws.
                    13 -> {
                        flex_jian_answer.removeAllViews()
                        recycler_xuan.visibility = View.VISIBLE
                        judgeReview = gson!!.fromJson(data1, ReviewInfo::class.java)
                        text_now.text = judgeReview.num.now.toString()
                        text_total.text = judgeReview.num.total.toString()
                        score = judgeReview.score
                        answer = judgeReview.answer_data.my_answer[0].answer
                        showAllData(1)
                        if (judgeReview.answer_data.is_true == 1){
                            for (l in 0 until judgeReview.topic_data.option.size){
                                if (answer == judgeReview.topic_data.option[l].label){
                                    judgeReview.topic_data.option[l].topic_id = 1
                                }else{
                                    judgeReview.topic_data.option[l].topic_id = 0
                                }
                            }
                            adapterXuan!!.updateDataClear(judgeReview.topic_data.option)
                            test_answer_type.text = "回答正确"
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                        }else{
                            for (l in 0 until judgeReview.topic_data.option.size){
                                if (answer == judgeReview.topic_data.option[l].label){
                                    judgeReview.topic_data.option[l].topic_id = 2
                                }else{
                                    judgeReview.topic_data.option[l].topic_id = 0
                                }
                            }
                            text_answer.visibility = View.VISIBLE
                            adapterXuan!!.updateDataClear(judgeReview.topic_data.option)
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            test_answer_type.text = "回答错误"
                        }
                        is_collection = judgeReview.is_collection
                        if (is_collection == 0){
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        }
                        linear_answer.visibility = View.VISIBLE
                        text_answer.visibility = View.VISIBLE
                        text_answer.text = judgeReview.answer_data.true_answer[0]
                        webView.loadDataWithBaseURL(null, changeImageWidth(judgeReview.topic_data.topic_info.analysis), "text/html", "utf-8", null)
                    }
                    // Type 8 reads its correctness from answer_data alone, but score, the counter
                    // and the collection state come from the whole data object.
                    8 -> {
                        recycler_xuan.visibility = View.GONE
                        duoAnswer = gson!!.fromJson(answer_data1, AnswerInfo2::class.java)
                        if (duoAnswer.is_true == 1){
                            test_answer_type.text = "回答正确"
                            linear_answer.visibility = View.GONE
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                            initDuo(1, duoAnswer)
                        }else{
                            test_answer_type.text = "回答错误"
                            linear_answer.visibility = View.VISIBLE
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            initDuo(1, duoAnswer)
                        }
                        duoReview = gson!!.fromJson(data1, ReviewInfo2::class.java)
                        score = duoReview.score
                        text_now.text = duoReview.num.now.toString()
                        text_total.text = duoReview.num.total.toString()
                        text_answer.visibility = View.GONE
                        is_collection = duoReview.is_collection
                        if (is_collection == 0){
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        }
                        showAllData(1)
                        webView.loadDataWithBaseURL(null, changeImageWidth(info.topic_info.analysis), "text/html", "utf-8", null)
                    }
                    else -> {
                        recycler_xuan.visibility = View.GONE
                        this.info1 = gson!!.fromJson(answer_data1, AnswerInfo1::class.java)
                        for (i in 0 until this.info1.my_answer.size){
                            wen_answer!!.put(this.info1.my_answer[i].answer)
                        }
                        review = gson!!.fromJson(data1, ReviewInfo1::class.java)
                        score = review.score
                        if (review.answer_data.is_true == 1){
                            test_answer_type.text = "回答正确"
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                        }else{
                            test_answer_type.text = "回答错误"
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                        }
                        is_collection = review.is_collection
                        if (is_collection == 0){
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        }
                        text_now.text = review.num.now.toString()
                        text_total.text = review.num.total.toString()
                        when (review.topic_data.topic_info.topic_type_id) {
                            1 -> {
                                var true_answer = ""
                                for (i in 0 until review.answer_data.true_answer.size){
                                    true_answer = if (true_answer == ""){
                                        review.answer_data.true_answer[i]
                                    }else{
                                        "$true_answer  ${review.answer_data.true_answer[i]}"
                                    }
                                }
                                for (j in 0 until review.answer_data.my_answer.size){
                                    wen_answer!!.put(review.answer_data.my_answer[j].answer)
                                }
                                log("true_answer=================>$true_answer")
                                text_answer.text = true_answer
                                text_answer.visibility = View.VISIBLE
                                linear_answer.visibility = View.VISIBLE
                            }
                            3, 12 -> {
                            for (i in 0 until review.answer_data.my_answer.size){
                                jian_answer!!.put(review.answer_data.my_answer[i].answer)
                            }
                            text_answer.visibility = View.GONE
                            linear_answer.visibility = View.VISIBLE
                            // The choice between the two renderers is based on the loaded info's
                            // type, not on review.
                            if (info.topic_info.topic_type_id == 12){
                                showAnswerJianBig(review.answer_data.true_answer)
                            }else{
                                showAnswerJianSmall(review.answer_data.true_answer)
                            }
                        }
                            6 -> {
                                if (review.answer_data.is_true == 1){
                                    test_answer_type.text = "回答正确"
                                    linear_answer.visibility = View.GONE
                                    test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                                }else{
                                    test_answer_type.text = "回答错误"
                                    linear_answer.visibility = View.VISIBLE
                                    test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                }
                                text_answer.visibility = View.GONE
                                for (i in 0 until review.answer_data.my_answer.size){
                                    jianDan.put(review.answer_data.my_answer[i].answer)
                                }
                                initWu(1)
                            }
                        }
                        showAllData(1)
                        webView.loadDataWithBaseURL(null, changeImageWidth(review.topic_data.topic_info.analysis), "text/html", "utf-8", null)
                    }
                }
                linear_xuan_answer.visibility = View.VISIBLE
            }
        }else if (msg.what == 777){     //   计时器
            if (!isDestroyed){
                time_number--
                if (time_number <= 0){
                    timer.cancel()
                    postJiao()
                }else{
                    text_free_time.text = cal(time_number.toLong())
                }

            }else{
                if (timer != null){
                    timer!!.cancel()
                }
            }
        }else if (msg.what == Config.GET_DATIKA_CODE){     //   答题卡
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            if (code == 200) {
                val data1 = json.optString("data")
                val info = gson!!.fromJson(data1, DatikaInfo::class.java)
                dialogDatika(info)
            }
        }else if (msg.what == Config.IS_FINISH_CODE){      //   是否交卷
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            val code = json.optInt("code")
            if (code == 200){
                val data = json.optJSONObject("data")
                val total = data!!.optInt("total")
                val end_count = data.optInt("end_count")
                val status = data.optInt("status")
                // click_type 1 comes from the submit button. Other values come from the
                // paper-submit path, which can also offer variant 1 when the current topic is the
                // last one by number.
                if (click_type == 1){
                    if (status == 1) {
                        dialogJiao(4)
                    }else{
                        if (total == end_count){
                            //   答完全部的题目
                            dialogJiao(4)
                        }else{
                            dialogJiao(3)
                        }
                    }
                }else{
                    if (status == 1) {
                        dialogJiao(4)
                    }else{
                        if (total == end_count){
                            //   答完全部的题目
                            dialogJiao(2)
                        }else if (info.num.total == info.num.now){
                            dialogJiao(1)
                        } else{
                            dialogJiao(3)
                        }
                    }
                }
            }
        }

        // The listener is set again after every message, because many branches above replace
        // mMediaPlayer. On each completed playback it flips the play/pause control to "play" and
        // counts the playback in number.
        mMediaPlayer.setOnCompletionListener {
            log("loop_number================>$loop_number")
            number += 1
            image_stop.setImageResource(R.drawable.start)
            text_stop.text = "播放音乐"
        }
    }

    private fun submitAnswer() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))
        // The answer's shape depends on topic_type_id: 3 and 12 send the jian_answer array, 1, 2
        // and 13 send the answer string, 6 sends jianDan and 8 sends jianDuo. Any other id sends
        // no answer field.
        if (info.topic_info.topic_type_id == 3 || info.topic_info.topic_type_id == 12) {
            obj.put("answer", jian_answer)
        } else if (info.topic_info.topic_type_id == 2 || info.topic_info.topic_type_id == 13 || info.topic_info.topic_type_id == 1) {
            obj.put("answer", answer)
        } else if (info.topic_info.topic_type_id == 6) {
            obj.put("answer", jianDan)
        } else if (info.topic_info.topic_type_id == 8) {
            obj.put("answer", jianDuo)
        }

        obj.put("topic_id", topic_id)
        obj.put("unique_id", unique_id)
        obj.put("type", type)
        // day_id is sent only when it is nonzero, so 0 means the request has no day.
        if (day_id != 0) {
            obj.put("day_id", day_id)
        }

        HttpUtil.getInstance()
                .postJson(Config.SUBMIT_ANSWER_URL, obj.toString(), Config.SUBMIT_ANSWER_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun addCollection() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))
        obj.put("topic_id", topic_id)
        HttpUtil.getInstance()
                .postJson(Config.TOPIC_COLLECTION_URL, obj.toString(), Config.TOPIC_COLLECTION_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun cancelCollection(pos: Int) {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))

        obj.put("topic_id", topic_id)
        obj.put("type", pos)
        HttpUtil.getInstance()
                .postJson(Config.TOPIC_CANCEL_URL, obj.toString(), Config.TOPIC_COLLECTION_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun postAnswer() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))

        if (info.topic_info.topic_type_id == 3 || info.topic_info.topic_type_id == 12) {
            obj.put("answer", jian_answer)
        } else if (info.topic_info.topic_type_id == 2 || info.topic_info.topic_type_id == 13 || info.topic_info.topic_type_id == 1) {
            obj.put("answer", answer)
        } else if (info.topic_info.topic_type_id == 6) {
            obj.put("answer", jianDan)
        } else if (info.topic_info.topic_type_id == 8) {
            obj.put("answer", jianDuo)
        }

        obj.put("topic_id", topic_id)
        // Unlike submitAnswer, this sends exam_id and no type. type 6 routes here and the other
        // types route to submitAnswer.
        obj.put("exam_id", exam_id)
        obj.put("unique_id", unique_id)
        if (day_id != 0) {
            obj.put("day_id", day_id)
        }

        HttpUtil.getInstance()
                .postJson(Config.POST_ANSWER_URL, obj.toString(), Config.POST_ANSWER_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    /**
     * Sends only exam_id and unique_id, with no answer.
     */
    private fun postJiao() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        obj.put("pid", Share.getType(this))
        obj.put("exam_id", exam_id)
        obj.put("unique_id", unique_id)
        HttpUtil.getInstance()
                .postJson(Config.POST_PAPER_URL, obj.toString(), Config.POST_PAPER_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        // The adapter keeps this same list, so it is cleared before binding rather than replaced.
        collectListXuan.clear()
        findViewById<RecyclerView>(R.id.recycler_xuan).layoutManager = LinearLayoutManager(this)
        adapterXuan= QuestionXuanAdapter(this, collectListXuan)
        findViewById<RecyclerView>(R.id.recycler_xuan).adapter = adapterXuan
        adapterXuan!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Option taps are acted on only while text_tag is 0.
                if (text_tag == 0) {
                    if (answer_tag == "1") {
                        // When answer_tag is "1", only types 3, 5, 6 and 7 react to taps. Other
                        // types ignore them.
                        if (type == 3 || type == 6 || type == 5 || type == 7) {
                                // For choice_type 2 (several choices), each tap appends the label
                                // comma-separated, so tapping B and then D gives "B,D". Nothing is
                                // sent from here.
                                if (info.topic_info.choice_type == 2) {
                                    answer =if (answer == "") {
                                        collectListXuan[position].label
                                    } else {
                                        answer+ "," + collectListXuan[position].label
                                    }
                                    // An option's topic_id marks whether it is selected: 3 is
                                    // selected and 0 is not. Tapping toggles it.
                                    if (collectListXuan[position].topic_id == 3) {
                                        collectListXuan[position].topic_id = 0
                                    } else {
                                        collectListXuan[position].topic_id = 3
                                    }
                                    // The "11" payload lets the adapter do a partial rebind of
                                    // just this row.
                                    adapterXuan!!.notifyItemChanged(position, "11")
                                } else {
                                    collectListXuan[position].topic_id = 3
                                    adapterXuan!!.notifyItemChanged(position, "11")
                                    // Types 3 and 6 overwrite the answer and send it on every tap.
                                    if (type == 3 || type == 6) {
                                        answer = collectListXuan[position].label
                                        if (type == 6) {
                                            postAnswer()
                                        } else {
                                            submitAnswer()
                                        }
                                    } else {
                                        // Types 5 and 7 send only the first pick. Later taps still
                                        // mark the option, but answer is no longer empty, so
                                        // nothing is sent.
                                        if (answer == "") {
                                            answer = collectListXuan[position].label
                                            if (type == 6) {
                                                postAnswer()
                                            } else {
                                                submitAnswer()
                                            }
                                        }
                                    }
                                }

                        }
                    } else {
                        // Without answer_tag "1", the same selection and submit rules apply to
                        // every type.
                        if (info.topic_info.choice_type == 2) {
                            answer =if (answer == "") {
                                collectListXuan[position].label
                            } else {
                                answer+ "," + collectListXuan[position].label
                            }
                            if (collectListXuan[position].topic_id == 3) {
                                collectListXuan[position].topic_id = 0
                            } else {
                                collectListXuan[position].topic_id = 3
                            }
                            adapterXuan!!.notifyItemChanged(position, "11")
                        } else {
                            collectListXuan[position].topic_id = 3
                            adapterXuan!!.notifyItemChanged(position, "11")
                            if (type == 3 || type == 6) {
                                answer = collectListXuan[position].label
                                if (type == 6) {
                                    postAnswer()
                                } else {
                                    submitAnswer()
                                }
                            } else {
                                if (answer == "") {
                                    answer = collectListXuan[position].label
                                    if (type == 6) {
                                        postAnswer()
                                    } else {
                                        submitAnswer()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * 显示全部数据
     */
    private fun showAllData(type1:Int) {
        // Both counters restart at zero on every redraw, so blank tags again count from 0 and line
        // up with indexes in jian_answer, wen_answer and info1.true_answer.
        wen_tag = 0
        tian_count = 0
        findViewById<FlexboxLayout>(R.id.flex_title).removeAllViews()

        //画题目
        val topic = info.topic_title
        val v = LayoutInflater.from(this).inflate(R.layout.item_title_type, null)
        val title_text1:TextView=v.findViewById(R.id.text_type)
        val title_score1:TextView=v.findViewById(R.id.text_score)
        // The score label is shown only when type is 3 or 6. Its text is still set below for every
        // question kind.
        if (type==3||type==6){
            title_score1.visibility=View.VISIBLE
        }else{
            title_score1.visibility=View.GONE
        }
        // tian_count counts the type-2 entries. Fill-in questions need at least one, because the
        // per-blank score divides by this count.
        topic.forEach {
            if (it.type == 2) {
                tian_count++
            }
        }
        if(info.topic_info.topic_type_id==2){
            //选择
            if(info.topic_info.choice_type==2){
                title_text1.text="多选"
            }else{
                title_text1.text="单选"
            }
            title_text1.setBackgroundResource(R.drawable.btn_green4)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.VISIBLE
            //设置成绩
            title_score1.text="（"+score+"分）"
        }else if(info.topic_info.topic_type_id==1||info.topic_info.topic_type_id==3||info.topic_info.topic_type_id==12){
            //填空
            title_text1.text="填空"
            // The per-blank score uses integer division, so it rounds down. For example, score 10
            // with 3 blanks shows 3 per blank with a total of 10.
            title_text1.setBackgroundResource(R.drawable.btn_yellow5)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.GONE
            //设置成绩
            title_score1.text="（每空"+score/tian_count+"分，共"+score+"分）"
        }else if(info.topic_info.topic_type_id==6||info.topic_info.topic_type_id==8){
            //听写
            title_text1.text="听写"
            // lattice_number must be non-zero here. For example, score 8 with 3 cells shows 2 per
            // cell.
            title_text1.setBackgroundResource(R.drawable.btn_blue5)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.GONE
            //设置成绩
            title_score1.text="（每格"+score/info.topic_info.lattice_number+"分，共"+score+"分）"
        }else if(info.topic_info.topic_type_id==13){
            //判断
            title_text1.text="判断"
            title_text1.setBackgroundResource(R.drawable.btn_orange5)
            findViewById<RecyclerView>(R.id.recycler_xuan).visibility=View.VISIBLE
            //设置成绩
            title_score1.text="（"+score+"分）"
        }
        //添加题目
        findViewById<FlexboxLayout>(R.id.flex_title).addView(v)


        // type1 0 is practice and adds an empty answer slot for each blank. Any other value
        // redraws with the answers already stored.
        if (type1 == 1) {

            // The submit button starts hidden. It is shown again only for multi-choice, fill-in
            // and dictation questions, and only when the result is not being shown (text_tag is
            // not 1).
            findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
            if (type==3||type==6){
                if(text_tag==1){
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                }else{
                    if(info.topic_info.topic_type_id==2){
                        //选择
                        if(info.topic_info.choice_type==2){
                            findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                        }else{
                            findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                        }
                    }else if(info.topic_info.topic_type_id==3||info.topic_info.topic_type_id==12||info.topic_info.topic_type_id==1){
                        //填空
                        findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                    }else if(info.topic_info.topic_type_id==6||info.topic_info.topic_type_id==8){
                        //听写
                        findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                    }else if(info.topic_info.topic_type_id==13){
                        //判断
                        findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                    }
                }
            }

        } else {
            if(info.topic_info.topic_type_id==2){
                //选择
                if(info.topic_info.choice_type==2){
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                }else{
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                }
            }else if(info.topic_info.topic_type_id==3||info.topic_info.topic_type_id==12||info.topic_info.topic_type_id==1){
                //填空
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
            }else if(info.topic_info.topic_type_id==6||info.topic_info.topic_type_id==8){
                //听写
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
            }else if(info.topic_info.topic_type_id==13){
                //判断
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
            }
        }


        //逐项画题目内容（含填空）
        topic.forEachIndexed { i, topicTitle ->
            if (topicTitle.type == 1) {
                //普通文字描述
                for (i in 0 until topicTitle.content.length) { //循环每个字创建TextView
                    // Each character gets its own TextView, so the FlexboxLayout can wrap the line
                    // at any character and put blanks inline with the text.
                    val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title, null)
                    val addValue_text: TextView = row_addValue.findViewById(R.id.text_text_title)
                    addValue_text.text = topicTitle.content[i].toString() //为这个TextView设置文本
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
                }
            } else if (topicTitle.type == 2) {//填空

                if (info.topic_info.topic_type_id==3) {//小标准填空
                    val v = LayoutInflater.from(this).inflate(R.layout.item_title_small, null)
                    val image_small_icon: ImageView = v.findViewById(R.id.image_small_icon)
                    val image_small_icon1: ImageView = v.findViewById(R.id.image_small_icon1)
                    val linear_small: LinearLayout = v.findViewById(R.id.linear_small)

                    // The blank's index is stored on the view. The click listener reads it back
                    // when clicked, so each blank keeps its own index after wen_tag has moved on.
                    image_small_icon1.tag = wen_tag
                    wen_tag++
                    image_small_icon.setColorFilter(Color.parseColor("#000000"))
                    image_small_icon1.setColorFilter(Color.parseColor("#000000"))
                    linear_small.setBackgroundResource(R.drawable.btn_greye5_line5)

                    // In practice mode, one "" slot is appended for each blank. The slot's
                    // position matches the tag set just above.
                    if (type1 == 0) {
                        //练习时空的处理
                        jian_answer.put("")

                        //添加监听处理
                        v.setOnClickListener {
                            dialogSmall(image_small_icon,
                                    image_small_icon1,
                                    Integer.parseInt(image_small_icon1.tag.toString()),
                                    linear_small)
                        }
                    } else {
                        //考试时空的处理
                        if (type==3||type==6)
                        // The unbraced if (type==3||type==6) takes the whole following if/else as
                        // its body. The else further down belongs to it, so other types always
                        // show the red or green result.
                        if (text_tag == 1) {
                            // Green means the stored answer text equals the true answer at the
                            // same index. Red means any difference.
                            if (jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon1.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                                image_small_icon1.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                                image_small_icon1.setColorFilter(Color.parseColor("#EE3D3D"))
                            }
                        } else {
                            v.setOnClickListener {//添加答案
                                dialogSmall(image_small_icon,
                                        image_small_icon1,
                                        Integer.parseInt(image_small_icon1.tag.toString()),
                                        linear_small)
                            }
                        }else{
                            if (jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon1.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                                image_small_icon1.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                                image_small_icon1.setColorFilter(Color.parseColor("#EE3D3D"))
                            }
                        }


                        ////显示数据
                        var do_icon = ""
                        var do_icon1 = ""
                        // A stored answer of the form "a,b" names two asset images. The first part
                        // goes to image_small_icon1 and the second to image_small_icon. An answer
                        // without a comma fills only do_icon.
                        if (jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString().contains(
                                        ","))
                            jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString().split(",").toTypedArray().let {
                                // Only the first two comma-separated parts are used. Any further
                                // parts are ignored.
                                do_icon = it[0]
                                do_icon1 = it[1]
                            } else {
                            do_icon = jian_answer.get(Integer.parseInt(image_small_icon1.tag.toString())).toString()
                        }
                        Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/$do_icon.png"))
                                .into(image_small_icon1)
                        //显示data
                        Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/$do_icon1.png"))
                                .into(image_small_icon)

                    }
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(v)
                } else if (info.topic_info.topic_type_id==12) {//大标准填空
                    val v = LayoutInflater.from(this).inflate(R.layout.item_title_big, null)
                    val image_small_icon: ImageView = v.findViewById(R.id.image_small_icon)
                    val linear_big: LinearLayout = v.findViewById(R.id.linear_big)

                    // The big blank keeps its index on image_small_icon, the same view that
                    // receives the click and the answer image.
                    image_small_icon.tag = wen_tag
                    wen_tag++
                    image_small_icon.setColorFilter(Color.parseColor("#000000"))
                    linear_big.setBackgroundResource(R.drawable.btn_greye5_line5)

                    if (type1 == 0) {
                        //练习时空的处理
                        jian_answer.put("")

                        //添加监听处理
                        image_small_icon.setOnClickListener {
                            dialogBig(image_small_icon, Integer.parseInt(image_small_icon.tag.toString()), linear_big)
                        }
                    } else {
                        //考试时空的处理
                        if (type==3||type==6)
                        // Same dangling-else layout as the small blank: the else further down runs
                        // when type is neither 3 nor 6.
                        if (text_tag == 1) {
                            if (jian_answer.get(Integer.parseInt(image_small_icon.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                            }

                        } else {

                            //添加答案
                            image_small_icon.setOnClickListener {
                                dialogBig(image_small_icon,
                                        Integer.parseInt(image_small_icon.tag.toString()),
                                        linear_big)
                            }

                        }else{
                            if (jian_answer.get(Integer.parseInt(image_small_icon.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(image_small_icon.tag.toString())).toString()) {
                                image_small_icon.setColorFilter(Color.parseColor("#5BBF94"))
                            } else {
                                image_small_icon.setColorFilter(Color.parseColor("#EE3D3D"))
                            }
                        }

                        // answer is a field and is overwritten by each big blank. After drawing,
                        // it holds the last blank's value.
                        answer=jian_answer.get(Integer.parseInt(image_small_icon.tag.toString())).toString()
                        //显示答案
                        Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/$answer.png"))
                                .into(image_small_icon)
                    }
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(v)

                } else  if (info.topic_info.topic_type_id==1) {//普通填空
                    val v = LayoutInflater.from(this).inflate(R.layout.item_title_edit, null)
                    val edit_title_answer: EditText = v.findViewById(R.id.edit_title_answer)

                    // Plain fill-in blanks use wen_answer, not jian_answer. Both arrays are
                    // indexed by the same running wen_tag.
                    edit_title_answer.tag = wen_tag
                    wen_tag++
                    edit_title_answer.hint = i.toString()
                    edit_title_answer.setTextColor(Color.parseColor("#000000"))
                    if (type1 == 0) {
                        //练习时处理

                        wen_answer.put("")
                        // Practice blanks stay editable. In the other mode, blanks become
                        // read-only except while type is 3 or 6 and the result is not shown.
                        edit_title_answer.isEnabled = true
                    } else {
                        //考试时处理
                        if (type==3||type==6) {
                            if (text_tag == 1) {
                                if (wen_answer.get(Integer.parseInt(edit_title_answer.tag.toString())).toString() == info1.true_answer.get(
                                                Integer.parseInt(edit_title_answer.tag.toString())).toString()) {
                                    v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#5BBF94"))
                                } else {
                                    v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#EE3D3D"))
                                }
                                edit_title_answer.isEnabled = false
                            } else {
                                edit_title_answer.isEnabled = true
                            }
                        }else{
                            edit_title_answer.isEnabled = false
                            if (wen_answer.get(Integer.parseInt(edit_title_answer.tag.toString())).toString() == info1.true_answer.get(
                                            Integer.parseInt(edit_title_answer.tag.toString())).toString()) {
                                v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#5BBF94"))
                            } else {
                                v.findViewById<EditText>(R.id.edit_title_answer).setTextColor(Color.parseColor("#EE3D3D"))
                            }
                        }

                        //显示data
                        v.findViewById<EditText>(R.id.edit_title_answer).setText(wen_answer.get(Integer.parseInt(edit_title_answer.tag.toString())).toString())
                    }

                    //添加监听处理
                    edit_title_answer.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            //更新传递值内容
                            val tag = Integer.parseInt(edit_title_answer.tag.toString())
                            // put(index, value) replaces the slot at the blank's tag instead of
                            // appending. wen_answer keeps one entry per blank.
                            wen_answer.put(tag, edit_title_answer.text.toString())
                        }
                    })
                    //添加
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(v)
                }

            } else if (topicTitle.type == 3) {
                // A type-3 entry is either text split into single characters (stype 1) or an image
                // loaded from content (stype 2).
                if (topicTitle.stype == 1) {
                    //普通文字描述
                    for (i in 0 until topicTitle.content.length) { //循环每个字创建TextView
                        val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title, null)
                        val addValue_text: TextView = row_addValue.findViewById(R.id.text_text_title)
                        addValue_text.text = topicTitle.content[i].toString() //为这个TextView设置文本
                        findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
                    }

                } else if (topicTitle.stype == 2) {
                    val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title_image, null)
                    val image_icon: ImageView = row_addValue.findViewById(R.id.image_icon)

                    // Glide.with on a destroyed activity throws IllegalArgumentException, so
                    // loading is skipped once the screen is gone. The row is still added.
                    if (!isDestroyed) {
                        Glide.with(this)
                                .asBitmap()
                                .load(topicTitle.content)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                        val bitmap_width = bitmap.width
                                        val bitmap_high = bitmap.height

                                        // Bitmaps at least 75% of the phone width are scaled down
                                        // to that width with the aspect ratio kept. For example, a
                                        // 1080 width gives 810, and a 1000×500 bitmap becomes
                                        // 810×405.
                                        if (bitmap_width >= (Apps.getPhoneWidth() * 0.75).toInt()) {
                                            val layoutParams = image_icon.layoutParams
                                            // The cast assumes image_icon sits directly in a
                                            // LinearLayout in item_title_image.
                                            val params = layoutParams as LinearLayout.LayoutParams
                                            params.width = (Apps.getPhoneWidth() * 0.75).toInt()
                                            params.height = (bitmap_high * Apps.getPhoneWidth() * 0.75 / bitmap_width).toInt()
                                            image_icon.layoutParams = params
                                        }

                                        // The callback can arrive after the activity is destroyed,
                                        // so isDestroyed is checked again before the second load.
                                        if (!isDestroyed) {
                                            ImageUtil.getInstance().loadRoundCircleImage(context, image_icon, topicTitle.content)
                                        }
                                    }

                                })
                    }
                    //添加
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
                }
            } else if (topicTitle.type == 6) {
                val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title_tesu, null)

                // Ids above 200 load one fixed-width asset stretched with FIT_XY. Ids 101–200 show
                // the asset in image_title_icon2. Ids up to 100 use a 60-dimension square with
                // offset margins.
                if (topicTitle.id > 200) {

                    //调整
                    val layoutParams = row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams = params
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).scaleType = ImageView.ScaleType.FIT_XY
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon2).visibility=View.GONE
                    Glide.with(this)
                            .load(Uri.parse("file:///android_asset/img/${topicTitle.id}.png"))
                            .into(row_addValue.findViewById(R.id.image_title_icon1))
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)

                } else if (topicTitle.id > 100) {
                    log("qb_px_20================>")
                    //调整
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon2).visibility=View.VISIBLE
                    Glide.with(this)
                            .load(Uri.parse("file:///android_asset/img/${topicTitle.id}.png"))
                            .into(row_addValue.findViewById(R.id.image_title_icon2))
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)

                } else {

                    log("qb_px_40================>")
                    //调整
                    val layoutParams = row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams
                    val params = layoutParams as LinearLayout.LayoutParams
                    // The negative left and positive top margins are raw pixels, not dimension
                    // resources. They do not scale with screen density.
                    params.leftMargin = -15
                    params.topMargin = 30
                    params.width =resources.getDimension(R.dimen.qb_px_60).toInt()
                    params.height =resources.getDimension(R.dimen.qb_px_60).toInt()
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).layoutParams = params
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon1).scaleType = ImageView.ScaleType.CENTER_CROP
                    row_addValue.findViewById<ImageView>(R.id.image_title_icon2).visibility=View.GONE
                    Glide.with(this)
                            .load(Uri.parse("file:///android_asset/img/${topicTitle.id}.png"))
                            .into(row_addValue.findViewById(R.id.image_title_icon1))
                    findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)

                }
            } else if (topicTitle.type == 4) {
                // A type-4 entry is an image loaded from path. It is sized and rounded the same
                // way as the stype-2 image above.
                val row_addValue = LayoutInflater.from(this).inflate(R.layout.item_title_image, null)
                val image_icon: ImageView = row_addValue.findViewById(R.id.image_icon)
                if (!isDestroyed) {
                    Glide.with(this)
                            .asBitmap()
                            .load(topicTitle.path)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                    val bitmap_width = bitmap.width
                                    val bitmap_high = bitmap.height

                                    if (bitmap_width >= (Apps.getPhoneWidth() * 0.75).toInt()) {
                                        val layoutParams = image_icon.layoutParams
                                        val params = layoutParams as LinearLayout.LayoutParams
                                        params.width = (Apps.getPhoneWidth() * 0.75).toInt()
                                        params.height = (bitmap_high * Apps.getPhoneWidth() * 0.75 / bitmap_width).toInt()
                                        image_icon.layoutParams = params
                                    }

                                    if (!isDestroyed) {
                                        ImageUtil.getInstance().loadRoundCircleImage(context, image_icon, topicTitle.path)
                                    }
                                }
                            })
                }
                //添加
                findViewById<FlexboxLayout>(R.id.flex_title).addView(row_addValue)
            }
        }
    }

    // Drawing the correct answer as notes on a staff.
   /**
    * Builds empty slots for the lattice, then for type1 == 1 draws the row from info1.true_answer,
    * using positions from jian_info.jianpan1 for the current puhao. info, info1 and jian_info must
    * be set before this runs, or lateinit access throws.
    */
   private fun initWu(
        type1: Int) {
        arrayList = ArrayList()
        // Each lattice cell gets one empty slot with linktype 0 and a matching "" in jianDan.
        for (i in 0 until info.topic_info.lattice_number) {
            val messageInfo = MessageInfo()
            messageInfo.linktype = 0
            arrayList.add(messageInfo)
            jianDan.put("")
        }

        log("type1==============>$type1")

        showWu(type1)

        // Only type1 == 1 renders the answer row; other values stop after showWu.
        when(type1){
            1->{

                // The row is cleared first so that repeated calls do not stack a second row.
                findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
                findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE

                // Submit stays hidden except for type 3 or 6 with text_tag other than 1.
                when(type) {
              3,6->{
                  if (text_tag==1){
                      findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.GONE
                  }else{
                      findViewById<MediumTextView>(R.id.text_answer_submit).visibility=View.VISIBLE
                  }
              }
                }
                // This is the header for the row. puhao 1 to 4 each show one image, and any other
                // value shows none.
                val clefView = LayoutInflater.from(this).inflate(R.layout.item_puhao1, null)
                if (info.topic_info.puhao == 1) {
                    clefView.findViewById<ImageView>(R.id.image_puhao11).visibility = View.VISIBLE
                } else if (info.topic_info.puhao == 2) {
                    clefView.findViewById<ImageView>(R.id.image_puhao21).visibility = View.VISIBLE
                } else if (info.topic_info.puhao == 3) {
                    clefView.findViewById<ImageView>(R.id.image_puhao31).visibility = View.VISIBLE
                } else if (info.topic_info.puhao == 4) {
                    clefView.findViewById<ImageView>(R.id.image_puhao41).visibility = View.VISIBLE
                }
                findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(clefView)
                for (i in 0 until info1.true_answer.size) {
                    val cellView = LayoutInflater.from(this).inflate(R.layout.item_wuxianpu1, null)
                    // The bar line shows only on items i = 3, 7, 11 and so on, where (i + 1) % 4
                    // == 0.
                    if (i != 0) {
                        if ((i+1) % 4 == 0) {
                            cellView.findViewById<View>(R.id.view_line1).visibility = View.VISIBLE
                        } else {
                            cellView.findViewById<View>(R.id.view_line1).visibility = View.GONE
                        }
                    } else {
                        cellView.findViewById<View>(R.id.view_line1).visibility = View.GONE
                    }
                        // An empty answer slot still takes a cell, but its note area is removed,
                        // leaving a gap in the row.
                        if(info1.true_answer[i]=="") {
                            val forecastLayout: RelativeLayout =
                                cellView.findViewById(R.id.forecast_layout1)
                            forecastLayout.removeAllViews()
                        }else{
                            cellView.findViewById<ImageView>(R.id.image_yuan1).visibility = View.VISIBLE
                            // vertical offset of the note, looked up by its id for the current puhao
                            var y = 0
                            // An answer entry is either a key id or "id,code". The id picks the
                            // vertical offset, and the code names the image drawn beside the note.
                            if(info1.true_answer[i].contains(",")){

                                val s = info1.true_answer[i].split(",")[0]


                              // Every row is scanned without breaking out, so if an id appears
                              // twice the last match sets the offset. If nothing matches,
                              // y stays 0.
                              for(j in 0 until jian_info.jianpan1.size) {
                                  for(p in 0 until jian_info.jianpan1[j].size) {

                                      if (s == jian_info.jianpan1[j][p].id.toString() ) {

                                          if (info.topic_info.puhao == 1) {
                                              if (jian_info.jianpan1[j][p].y != "0") {

                                                  log("================>${jian_info.jianpan1[j][p].y}")

                                                  // The y value is a dimen resource name resolved at
                                                  // runtime, and "0" means no offset. A name with no
                                                  // matching dimen gives identifier 0, and
                                                  // getDimension then throws
                                                  // Resources.NotFoundException.
                                                  y=resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y,"dimen",packageName)).toInt()
                                              }else{
                                                  y=0
                                              }
                                          } else if (info.topic_info.puhao == 2) {
                                              if (jian_info.jianpan1[j][p].y2 != "0") {
                                                  y=resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y2,"dimen",packageName)).toInt()
                                              }else{
                                                  y=0
                                              }
                                          } else if (info.topic_info.puhao == 3) {
                                              if (jian_info.jianpan1[j][p].y3 != "0") {
                                                  y =resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y3,"dimen",packageName)).toInt()


                                              }else{
                                                  y=0
                                              }
                                          } else if (info.topic_info.puhao == 4) {
                                              if (jian_info.jianpan1[j][p].y4 != "0") {

                                                  y = resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y4,"dimen",packageName)).toInt()
                                              }else{
                                                  y=0
                                              }
                                          }

                                      }
                                  }}

                            }else{
                                val s=info1.true_answer[i]

                                for(j in 0 until jian_info.jianpan1.size) {
                                    for(p in 0 until jian_info.jianpan1[j].size) {

                                        if (s == jian_info.jianpan1[j][p].id.toString() ) {

                                            if (info.topic_info.puhao == 1) {
                                                if (jian_info.jianpan1[j][p].y != "0") {


                                                    y= resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y,"dimen",packageName)).toInt()

                                                }else{
                                                    y=0
                                                }
                                            } else if (info.topic_info.puhao == 2) {
                                                if (jian_info.jianpan1[j][p].y2 != "0") {
                                                    y=resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y2,"dimen",packageName)).toInt()
                                                }else{
                                                    y=0
                                                }
                                            } else if (info.topic_info.puhao == 3) {
                                                if (jian_info.jianpan1[j][p].y3 != "0") {
                                                    y =resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y3,"dimen",packageName)).toInt()


                                                }else{
                                                    y=0
                                                }
                                            } else if (info.topic_info.puhao == 4) {
                                                if (jian_info.jianpan1[j][p].y4 != "0") {

                                                    y = resources.getDimension(resources.getIdentifier(jian_info.jianpan1[j][p].y4,"dimen",packageName)).toInt()
                                                }else{
                                                    y=0
                                                }
                                            }

                                        }
                                    }}

                            }

                            val noteParams: RelativeLayout.LayoutParams =   cellView.findViewById<ImageView>(R.id.image_yuan1).layoutParams as RelativeLayout.LayoutParams
                            // The same 10 is added in the ledger-line bounds below, so both places
                            // must change together.
                            noteParams.topMargin=y+resources.getDimension(R.dimen.qb_px_10).toInt()
                            noteParams.leftMargin=resources.getDimension(R.dimen.qb_px_40).toInt()
                            cellView.findViewById<ImageView>(R.id.image_yuan1).layoutParams=noteParams

                            if( info1.true_answer[i].contains(",")){
                                cellView.findViewById<ImageView>(R.id.image_jian1).visibility = View.VISIBLE

                                val jianParams: RelativeLayout.LayoutParams =   cellView.findViewById<ImageView>(R.id.image_jian1).layoutParams as RelativeLayout.LayoutParams
                                // Only the first two comma-separated parts are read.
                                val s = info1.true_answer[i].split(",")[1]
                                // Codes 101 to 105 each shift the image relative to the note's
                                // offset. Any other code keeps the margins from the layout.
                                when(s){
                                   "101"->{
                                       jianParams.topMargin=y-resources.getDimension(R.dimen.qb_px_6).toInt()
                                       jianParams.leftMargin=resources.getDimension(R.dimen.qb_px_8).toInt()
                                   }
                                   "102"->{
                                       jianParams.topMargin=y-resources.getDimension(R.dimen.qb_px_6).toInt()
                                       jianParams.leftMargin=resources.getDimension(R.dimen.qb_px_8).toInt()
                                    }
                                   "103"->{
                                       jianParams.topMargin=y-resources.getDimension(R.dimen.qb_px_13).toInt()
                                       jianParams.leftMargin=resources.getDimension(R.dimen.qb_px_10).toInt()
                                   }
                                   "104"->{
                                       jianParams.topMargin=y-resources.getDimension(R.dimen.qb_px_13).toInt()
                                       jianParams.leftMargin=resources.getDimension(R.dimen.qb_px_5).toInt()
                                   }
                                   "105"->{
                                       jianParams.topMargin=y-resources.getDimension(R.dimen.qb_px_6).toInt()
                                       jianParams.leftMargin=resources.getDimension(R.dimen.qb_px_8).toInt()
                                   }
                                }
                                cellView.findViewById<ImageView>(R.id.image_jian1).layoutParams=jianParams
                                // The code doubles as an asset file name, img/<code>.png under the
                                // app's assets folder.
                                Glide.with(this).load(Uri.parse("file:///android_asset/img/$s.png")).into(cellView.findViewById<ImageView>(R.id.image_jian1))
                            }else{
                                cellView.findViewById<ImageView>(R.id.image_jian1).visibility = View.GONE
                            }

                            // extra short lines for notes that lie outside the staff
                            if(y+resources.getDimension(R.dimen.qb_px_10).toInt()<resources.getDimension(R.dimen.qb_px_130).toInt()) {



                                // Integer division caps how many ledger candidates are tried.
                                // y = 60 gives (130 - 60) / 10 = 7, and the test below
                                // rejects most of them.
                                val num2=(resources.getDimension(R.dimen.qb_px_130).toInt()-y) /resources.getDimension(R.dimen.qb_px_10).toInt()

                                val forecastLayout: RelativeLayout = cellView.findViewById(R.id.forecast_layout1)
                                forecastLayout.removeAllViews()

                                for(j in 0 until num2) {
                                    val lineView = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                                    val lineParams: RelativeLayout.LayoutParams =   lineView.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                                    // Candidate line j sits at 140 - 21*(j+1) and is skipped once
                                    // it comes within 20 of the note top. With y = 60 (in
                                    // qb_px units), lines go at 119, 98 and 77, and j = 3 (at 56)
                                    // is dropped.
                                    if(resources.getDimension(R.dimen.qb_px_140).toInt()-resources.getDimension(R.dimen.qb_px_20).toInt()*(j+1)>=resources.getDimension(R.dimen.qb_px_140).toInt()||resources.getDimension(R.dimen.qb_px_150).toInt()-resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)<=y+resources.getDimension(R.dimen.qb_px_20).toInt()){


                                    } else{
                                        lineParams.topMargin=resources.getDimension(R.dimen.qb_px_140).toInt()-resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)
                                        lineParams.leftMargin=resources.getDimension(R.dimen.qb_px_35).toInt()
                                        lineView.findViewById<View>(R.id.view_xian).layoutParams=lineParams
                                        forecastLayout.addView(lineView)
                                    }
                                }} else if(y+resources.getDimension(R.dimen.qb_px_10).toInt()>resources.getDimension(R.dimen.qb_px_200).toInt()){

                  val forecastLayout: RelativeLayout = cellView.findViewById(R.id.forecast_layout1)

                                // This is the below-staff case, entered when y + 10
                                // exceeds 200. num1 is zero or negative for y up to 219,
                                // so those notes get no ledger line. y = 300 gives 9
                                // candidates.
                                val num1=(y-resources.getDimension(R.dimen.qb_px_210).toInt()) /resources.getDimension(R.dimen.qb_px_10).toInt()

                                forecastLayout.removeAllViews()

                                for(j in 0 until num1) {
                                    val lineView = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                                    val lineParams: RelativeLayout.LayoutParams =   lineView.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                                    // Lines go at 220 + 21*(j+1) and stop once they reach
                                    // y + 30. With y = 300 this adds lines at
                                    // 241, 262, 283, 304 and 325, and skips 346.
                                    if(resources.getDimension(R.dimen.qb_px_230).toInt()-resources.getDimension(R.dimen.qb_px_20).toInt()*(j+1)>=resources.getDimension(R.dimen.qb_px_220).toInt()||resources.getDimension(R.dimen.qb_px_220).toInt()+resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)>=y+resources.getDimension(R.dimen.qb_px_30).toInt()){


                                    } else{
                                        lineParams.topMargin=resources.getDimension(R.dimen.qb_px_220).toInt()+resources.getDimension(R.dimen.qb_px_21).toInt()*(j+1)
                                        lineParams.leftMargin=resources.getDimension(R.dimen.qb_px_35).toInt()
                                        lineView.findViewById<View>(R.id.view_xian).layoutParams=lineParams
                                        forecastLayout.addView(lineView)
                                    }
                                }
                            }
                        }
                    // Items are appended after the header, in answer order.
                    findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(cellView)

                }

            }

        }

    }

    /**
     * Rebuilds the staff from scratch: one clef view, then one cell per lattice. The parameter
     * type shadows the field this.type, and each is read in different places. The parameter picks
     * where a note's offset comes from and which click handler is set. The field gates the answer
     * colouring and the clicks. arrayList must hold at least lattice_number entries, and info and
     * jian_info must be set before this runs.
     */
    private fun showWu(type: Int) {
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()
        val view = LayoutInflater.from(this).inflate(R.layout.item_puhao, null)

        // puhao 1 to 4 shows one of four clef images. Any other value shows no clef and leaves
        // every looked-up offset at 0.
        if (info.topic_info.puhao == 1) {
            view.findViewById<ImageView>(R.id.image_puhao1).visibility = View.VISIBLE
        } else if (info.topic_info.puhao == 2) {
            view.findViewById<ImageView>(R.id.image_puhao2).visibility = View.VISIBLE
        } else if (info.topic_info.puhao == 3) {
            view.findViewById<ImageView>(R.id.image_puhao3).visibility = View.VISIBLE
        } else if (info.topic_info.puhao == 4) {
            view.findViewById<ImageView>(R.id.image_puhao4).visibility = View.VISIBLE
        }
        findViewById<FlexboxLayout>(R.id.flex_puhao).addView(view)

        for (i in 0 until info.topic_info.lattice_number) {
            val flexView = LayoutInflater.from(this).inflate(R.layout.item_wuxianpu, null)

            // Bar line on cells 3, 7, 11 and so on, which is after every fourth cell counting from
            // zero. Cell 0 never has one.
            if (i != 0) {
                if ((i + 1) % 4 == 0) {
                    flexView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                } else {
                    flexView.findViewById<View>(R.id.view_line).visibility = View.GONE
                }
            } else {
                flexView.findViewById<View>(R.id.view_line).visibility = View.GONE
            }


            // linktype 1 marks the selected cell. A cell that is unselected while the field type
            // is not 1 also hides its note head here. For a non-empty cell the note head is turned
            // back on further down.
            if (arrayList[i].linktype == 1 || this.type == 1) {
                if (arrayList[i].linktype == 1) {
                    flexView.findViewById<View>(R.id.view_choose).visibility = View.VISIBLE
                } else {
                    flexView.findViewById<View>(R.id.view_choose).visibility = View.GONE
                }
            } else {
                flexView.findViewById<View>(R.id.view_choose).visibility = View.GONE
                flexView.findViewById<ImageView>(R.id.image_yuan).visibility = View.GONE
            }


            var y = 0

            // optString returns "" both for an empty entry and for an index past the end of
            // jianDan, so a short jianDan leaves the remaining cells empty. A non-empty entry is a
            // note id, or "noteId,accidental" with the accidental code after the comma.
            if (jianDan.optString(i) != "") {
                if (type == 1 || type == 2) {
                    // Vertical offset of the note, taken from the dimen named for the current clef
                    if (jianDan.optString(i).contains(",")) {
                        val list = jianDan.optString(i).split(",")

                        // Searches every row of jianpan1 for the note id without stopping, so the
                        // last match wins and no match leaves y at 0. The value "0" means no
                        // offset; any other value must name an existing dimen. getIdentifier
                        // returns 0 for an unknown name, and getDimension then throws
                        // Resources.NotFoundException.
                        for (j in 0 until jian_info.jianpan1.size) {
                            for (k in 0 until jian_info.jianpan1[j].size) {
                                if (list[0] == jian_info.jianpan1[j][k].id.toString()) {
                                    if (info.topic_info.puhao == 1) {
                                        if (jian_info.jianpan1[j][k].y != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 2) {
                                        if (jian_info.jianpan1[j][k].y2 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y2,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 3) {
                                        if (jian_info.jianpan1[j][k].y3 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y3,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 4) {
                                        if (jian_info.jianpan1[j][k].y4 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y4,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same lookup for an entry without an accidental, where the whole entry is
                        // the note id.
                        for (j in 0 until jian_info.jianpan1.size) {
                            for (k in 0 until jian_info.jianpan1[j].size) {
                                if (jianDan.optString(i) == jian_info.jianpan1[j][k].id.toString()) {
                                    if (info.topic_info.puhao == 1) {
                                        if (jian_info.jianpan1[j][k].y != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 2) {
                                        if (jian_info.jianpan1[j][k].y2 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y2,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 3) {
                                        if (jian_info.jianpan1[j][k].y3 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y3,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    } else if (info.topic_info.puhao == 4) {
                                        if (jian_info.jianpan1[j][k].y4 != "0") {
                                            y = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1[j][k].y4,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        } else {
                                            y = 0
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Colouring for field type 3 or 6 happens only once text_tag is 1. The note is
                    // black when the entry equals true_answer[i] and red otherwise. The comparison
                    // covers the whole entry, accidental included, so the right note with the
                    // wrong accidental turns red. true_answer[i] must be a String or the cast
                    // throws.
                    if (this.type == 3 || this.type == 6) {
                        if (text_tag == 1) {
                            if (jianDan.optString(i) == info1.true_answer[i]) {
                                flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                    Color.parseColor("#000000")
                                )
                                flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                    Color.parseColor("#000000")
                                )
                            } else {
                                flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                    Color.parseColor("#EE3D3D")
                                )
                                flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                    Color.parseColor("#EE3D3D")
                                )
                            }
                        }
                    } else if (type == 1) {
                        if (jianDan.optString(i) == info1.true_answer[i]) {
                            flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                Color.parseColor("#000000")
                            )
                            flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                Color.parseColor("#000000")
                            )
                        } else {
                            flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                                Color.parseColor("#EE3D3D")
                            )
                            flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                                Color.parseColor("#EE3D3D")
                            )
                        }
                    }
                } else {
                    // Parameter types other than 1 and 2 skip the lookup. They take the offset
                    // stored on the cell itself and always draw black.
                    y = arrayList[i].y
                    flexView.findViewById<ImageView>(R.id.image_yuan).setColorFilter(
                        Color.parseColor("#000000")
                    )
                    flexView.findViewById<ImageView>(R.id.image_jian).setColorFilter(
                        Color.parseColor("#000000")
                    )
                }

                // Shown for every non-empty cell, overriding the GONE set above for unselected
                // cells.
                flexView.findViewById<ImageView>(R.id.image_yuan).visibility = View.VISIBLE

                val params =
                    flexView.findViewById<ImageView>(R.id.image_yuan).layoutParams as RelativeLayout.LayoutParams
                // The note head sits qb_px_10 below the raw offset. The ledger line tests below
                // add the same qb_px_10.
                params.topMargin =
                    y + resources.getDimension(R.dimen.qb_px_10).toInt()
                params.leftMargin = resources.getDimension(R.dimen.qb_px_40).toInt()
                flexView.findViewById<ImageView>(R.id.image_yuan).layoutParams = params

                if (jianDan.optString(i).contains(",")) {
                    val list = jianDan.optString(i).split(",")
                    flexView.findViewById<ImageView>(R.id.image_jian).visibility = View.VISIBLE
                    val params1 =
                        flexView.findViewById<ImageView>(R.id.image_jian).layoutParams as RelativeLayout.LayoutParams
                    // Accidental codes 101 to 105 each get their own position relative to the
                    // note. Any other code keeps the margins from the layout but still loads
                    // img/<code>.png from assets.
                    when (list[1]) {
                        "101" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_6)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_8).toInt()
                        }
                        "102" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_6)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_8).toInt()
                        }
                        "103" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_13)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_10).toInt()
                        }
                        "104" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_13)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_5).toInt()
                        }
                        "105" -> {
                            params1.topMargin = y - resources.getDimension(R.dimen.qb_px_6)
                                .toInt()
                            params1.leftMargin = resources.getDimension(R.dimen.qb_px_8).toInt()
                        }
                    }
                    flexView.findViewById<ImageView>(R.id.image_jian).layoutParams = params1

                    Glide.with(this)
                        .load(Uri.parse("file:///android_asset/img/" + list[1] + ".png"))
                        .into(flexView.findViewById(R.id.image_jian))
                } else {
                    flexView.findViewById<ImageView>(R.id.image_jian).visibility = View.GONE
                }

                // Extra lines for notes placed above or below the staff
                if (resources.getDimension(R.dimen.qb_px_10).toInt() + y < resources.getDimension(R.dimen.qb_px_130).toInt()) {
                    // Ledger lines above the staff. Example, if each qb_px_N dimen is N of one
                    // unit: y = 90 gives number = (130 - 90) / 10 = 4 candidates, but only l = 0
                    // passes 150 - 21 > 20 + 90, so one line is drawn at 140 - 21 = 119. The first
                    // half of the test holds for every l as long as qb_px_20 is positive. Each
                    // dimen is truncated to Int on its own before the arithmetic.
                    val number =
                        (resources.getDimension(R.dimen.qb_px_130).toInt() - y) / resources.getDimension(
                            R.dimen.qb_px_10
                        ).toInt()
                    flexView.findViewById<RelativeLayout>(R.id.forecast_layout).removeAllViews()
                    for (l in 0 until number) {
                        val view2 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                        val params2 =
                            view2.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                        if (resources.getDimension(R.dimen.qb_px_140).toInt() - resources.getDimension(
                                R.dimen.qb_px_20
                            ).toInt() * (l + 1) < resources.getDimension(R.dimen.qb_px_140)
                                .toInt() && resources.getDimension(R.dimen.qb_px_150)
                                .toInt() - resources.getDimension(R.dimen.qb_px_21)
                                .toInt() * (l + 1) > resources.getDimension(
                                R.dimen.qb_px_20
                            ).toInt() + y
                        ) {
                            params2.topMargin =
                                resources.getDimension(R.dimen.qb_px_140).toInt() - resources.getDimension(
                                    R.dimen.qb_px_21
                                ).toInt() * (l + 1)
                            params2.leftMargin =
                                resources.getDimension(R.dimen.qb_px_35).toInt()
                            view2.findViewById<View>(R.id.view_xian).layoutParams = params2
                            flexView.findViewById<RelativeLayout>(R.id.forecast_layout)
                                .addView(view2)
                        }
                    }
                } else if (resources.getDimension(R.dimen.qb_px_10).toInt() + y > resources.getDimension(
                        R.dimen.qb_px_220
                    ).toInt()
                ) {
                    // Ledger lines below the staff. Example at the same scale: y = 260 gives
                    // number = (260 - 210) / 10 = 5 candidates. The test 220 + 21 * (l + 1) < 290
                    // keeps l = 0..2, so lines are drawn at 241, 262 and 283. A note whose y + 10
                    // lies between 130 and 220 gets no ledger lines.
                    val number =
                        (y - resources.getDimension(R.dimen.qb_px_210)
                            .toInt()) / resources.getDimension(R.dimen.qb_px_10).toInt()
                    flexView.findViewById<RelativeLayout>(R.id.forecast_layout).removeAllViews()
                    for (l in 0 until number) {
                        val view2 = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                        val params2 =
                            view2.findViewById<View>(R.id.view_xian).layoutParams as RelativeLayout.LayoutParams
                        if (resources.getDimension(R.dimen.qb_px_230).toInt() - resources.getDimension(
                                R.dimen.qb_px_20
                            ).toInt() * (l + 1) < resources.getDimension(R.dimen.qb_px_220)
                                .toInt() && resources.getDimension(R.dimen.qb_px_220).toInt() + resources.getDimension(
                                R.dimen.qb_px_21
                            ).toInt() * (l + 1) < resources.getDimension(
                                R.dimen.qb_px_30
                            ).toInt() + y
                        ) {
                            params2.topMargin =
                                resources.getDimension(R.dimen.qb_px_220).toInt() + resources.getDimension(
                                    R.dimen.qb_px_21
                                ).toInt() * (l + 1)
                            params2.leftMargin =
                                resources.getDimension(R.dimen.qb_px_35).toInt()
                            view2.findViewById<View>(R.id.view_xian).layoutParams = params2
                            flexView.findViewById<RelativeLayout>(R.id.forecast_layout)
                                .addView(view2)
                        }
                    }
                }
            } else {
                // An empty cell gets no ledger lines.
                flexView.findViewById<RelativeLayout>(R.id.forecast_layout).removeAllViews()
            }


            // The click handlers read the cell index back from this tag.
            flexView.tag = i
            // When the parameter is 1, a click selects a cell only if the field type is 3 or 6 and
            // text_tag is not 1. Otherwise the click does nothing.
            if (type == 1) {
                flexView.setOnClickListener {
                    if (this.type == 3 || this.type == 6) {
                        if (text_tag != 1) {
                            for (i in 0 until arrayList.size) {
                                if (i == flexView.tag.toString().toInt()) {
                                    // Only one cell stays selected: the clicked one gets linktype
                                    // 1 and every other cell 0. The staff is then redrawn so the
                                    // highlight moves.
                                    arrayList[i].linktype = 1
                                } else {
                                    arrayList[i].linktype = 0
                                }
                            }

                            dialogDan(flexView.tag.toString().toInt(), 1)
                            // Passes on the type this showWu call received, so the mode survives
                            // the redraw.
                            redrawWu(type)
                        }
                    }
                }
            } else {
                flexView.setOnClickListener {
                    for (i in 0 until arrayList.size) {
                        if (i == flexView.tag.toString().toInt()) {
                            arrayList[i].linktype = 1
                        } else {
                            arrayList[i].linktype = 0
                        }
                    }

                    dialogDan(flexView.tag.toString().toInt(), 1)
                    redrawWu(type)
                }
            }

            findViewById<FlexboxLayout>(R.id.flex_puhao).addView(flexView)
        }
    }

    /**
     * Redraws the whole staff from arrayList and jianDan, so changes made to them before the call
     * become visible.
     */
    fun redrawWu(type: Int) {
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()
        showWu(type)
    }

    /**
     * Resets the per-cell answer state to info.topic_info.lattice_number empty slots and passes it
     * to showDuo. When type1 is 1, it then draws info1.true_answer on a staff inside
     * flex_jian_answer. Each true_answer entry is one cell, and each string in an entry is one
     * note. A note string is either a key id or "id,code", where code picks the accidental image.
     * info and jian_info must be set before this runs, or the lateinit access throws. The item
     * layouts must hold image_yuan_yuan, image_jian_yuan and view_xian in RelativeLayouts, because
     * their layout params are cast to RelativeLayout.LayoutParams.
     */
    @SuppressLint("ResourceType")
    private fun initDuo(type1: Int, info1: AnswerInfo2) {
        // The containers are replaced rather than cleared, so showDuo always sees exactly
        // lattice_number fresh slots. jianDan is left empty here.
        arrayListDuo = ArrayList<MessageInfo>()
        jianDan = JSONArray()
        jianDuo = JSONArray()
        //初始化每一格的答案结构
        for (i in 0 until info.topic_info.lattice_number) {
            val messageInfo = MessageInfo()
            messageInfo.linktype = 0
            arrayListDuo.add(messageInfo)
        }
        // This adds one empty inner array per cell, index-aligned with arrayListDuo. A
        // lattice_number of 0 leaves both empty.
        for (i in 0 until info.topic_info.lattice_number) {
            jianDuo.put(JSONArray())
        }
        // showDuo runs after both containers are rebuilt and before any answer is drawn.
        showDuo(type1, info1)
        // Only type1 == 1 draws the answer. Any other value returns after showDuo.
        if (type1 == 1) {
            // The row is cleared first, so calling again does not stack a second clef and answer
            // row.
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
            // The submit button is hidden by default. It is shown again only for type 3 or 6, and
            // only when text_tag is not 1.
            findViewById<MediumTextView>(R.id.text_answer_submit).visibility = View.GONE
            if (type == 3 || type == 6) {
                if (text_tag == 1) {
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility = View.GONE
                } else {
                    findViewById<MediumTextView>(R.id.text_answer_submit).visibility = View.VISIBLE
                }
            }
            // The clef view is always the first child of the row. puhao 1–4 reveals one of four
            // images, and any other value shows none.
            val clefView = LayoutInflater.from(this).inflate(R.layout.item_puhao1, null)
            if (info.topic_info.puhao == 1) {
                clefView.findViewById<ImageView>(R.id.image_puhao11).visibility = View.VISIBLE
            } else if (info.topic_info.puhao == 2) {
                clefView.findViewById<ImageView>(R.id.image_puhao21).visibility = View.VISIBLE
            } else if (info.topic_info.puhao == 3) {
                clefView.findViewById<ImageView>(R.id.image_puhao31).visibility = View.VISIBLE
            } else if (info.topic_info.puhao == 4) {
                clefView.findViewById<ImageView>(R.id.image_puhao41).visibility = View.VISIBLE
            }
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(clefView)
            for (j in 0 until info1.true_answer.size) {
                // These three values reset per cell, not per note. firstOffset and secondOffset are found while
                // note 0 is drawn and are still set when note 1 is drawn. If note 1's id has no
                // match in jianpan1, hDistance keeps note 0's offset.
                var hDistance = 0
                var firstOffset = 0
                var secondOffset = 0
                val cellView = LayoutInflater.from(this).inflate(R.layout.item_wuxianpu1, null)
                // The bar line shows on cells j = 3, 7, 11 and so on, where (j + 1) % 4 == 0. It
                // is hidden on every other cell.
                if (j != 0) {
                    if ((j + 1) % 4 == 0) {
                        cellView.findViewById<View>(R.id.view_line1).visibility = View.VISIBLE
                    } else {
                        cellView.findViewById<View>(R.id.view_line1).visibility = View.GONE
                    }
                } else {
                    cellView.findViewById<View>(R.id.view_line1).visibility = View.GONE
                }
                cellView.findViewById<RelativeLayout>(R.id.forecast_layout_yuan1).removeAllViews()
                val true_answer = info1.true_answer.get(j)
                // Each note gets its own item_yuan view inside the cell, positioned only by
                // margins, in true_answer order.
                for (k in 0 until true_answer.size) {
                    val noteView = LayoutInflater.from(this).inflate(R.layout.item_yuan, null)
                    // s1 is set only for note 0 of a two-note cell. It then holds the other note's
                    // id, without any ",code" part, so that note's offset (secondOffset) is found in the
                    // same scan.
                    var s1 = ""
                    if (k == 0) {
                        if (true_answer.size == 2) {
                            var s = true_answer.get(k + 1)
                            if (s.contains(",")) {
                                val split = s.split(",")
                                s = split[0]
                            }
                            s1 = s
                        }
                    }
                    // Only the key id before the comma is matched against jianpan1. The accidental
                    // code after it is used later for the image.
                    var s = true_answer.get(k)
                    if (s.contains(",")) {
                        val split = s.split(",")
                        s = split[0]
                    }
                    // This scans all of jianpan1 with no early exit, so if an id occurs more than
                    // once, the last match wins. For a match, the field picked by puhao (y, y2, y3
                    // or y4) names a dimen resource. The literal "0" means no offset and skips the
                    // lookup. Any other value must name an existing dimen: getIdentifier returns 0
                    // for an unknown name, and getDimension then throws
                    // Resources.NotFoundException. A puhao outside 1–4 leaves every offset at 0.
                    for (l in 0 until jian_info.jianpan1.size) {
                        for (m in 0 until jian_info.jianpan1.get(l).size) {
                            if (s == jian_info.jianpan1.get(l).get(m).id.toString()) {
                                if (info.topic_info.puhao == 1) {
                                    if (jian_info.jianpan1.get(l).get(m).y == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 2) {
                                    if (jian_info.jianpan1.get(l).get(m).y2 == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y2,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 3) {
                                    if (jian_info.jianpan1.get(l).get(m).y3 == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y3,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 4) {
                                    if (jian_info.jianpan1.get(l).get(m).y4 == "0") {
                                        hDistance = 0;
                                    } else {
                                        hDistance = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y4,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                }
                            }
                            // firstOffset keeps note 0's own offset; note 1 of the cell is compared
                            // against it.
                            if (k == 0) {
                                if (s == jian_info.jianpan1.get(l).get(m).id.toString()) {
                                    if (info.topic_info.puhao == 1) {
                                        if (jian_info.jianpan1.get(l).get(m).y == "0") {
                                            firstOffset = 0;
                                        } else {
                                            firstOffset = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    } else if (info.topic_info.puhao == 2) {
                                        if (jian_info.jianpan1.get(l).get(m).y2 == "0") {
                                            firstOffset = 0;
                                        } else {
                                            firstOffset = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y2,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    } else if (info.topic_info.puhao == 3) {
                                        if (jian_info.jianpan1.get(l).get(m).y3 == "0") {
                                            firstOffset = 0;
                                        } else {
                                            firstOffset = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y3,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    } else if (info.topic_info.puhao == 4) {
                                        if (jian_info.jianpan1.get(l).get(m).y4 == "0") {
                                            firstOffset = 0;
                                        } else {
                                            firstOffset = resources.getDimension(
                                                resources.getIdentifier(
                                                    jian_info.jianpan1.get(l).get(m).y4,
                                                    "dimen",
                                                    packageName
                                                )
                                            ).toInt()
                                        }
                                    }
                                }
                            }
                            // secondOffset is the offset of the cell's second note, read while note 0 is
                            // drawn.
                            if (s1 == jian_info.jianpan1.get(l).get(m).id.toString()) {
                                if (info.topic_info.puhao == 1) {
                                    if (jian_info.jianpan1.get(l).get(m).y == "0") {
                                        secondOffset = 0;
                                    } else {
                                        secondOffset = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 2) {
                                    if (jian_info.jianpan1.get(l).get(m).y2 == "0") {
                                        secondOffset = 0;
                                    } else {
                                        secondOffset = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y2,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 3) {
                                    if (jian_info.jianpan1.get(l).get(m).y3 == "0") {
                                        secondOffset = 0;
                                    } else {
                                        secondOffset = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y3,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                } else if (info.topic_info.puhao == 4) {
                                    if (jian_info.jianpan1.get(l).get(m).y4 == "0") {
                                        secondOffset = 0;
                                    } else {
                                        secondOffset = resources.getDimension(
                                            resources.getIdentifier(
                                                jian_info.jianpan1.get(l).get(m).y4,
                                                "dimen",
                                                packageName
                                            )
                                        ).toInt()
                                    }
                                }
                            }
                        }
                    }
                    // Answer note heads and accidentals are tinted black.
                    noteView.findViewById<ImageView>(R.id.image_yuan_yuan)
                        .setColorFilter(Color.parseColor("#000000"));
                    noteView.findViewById<ImageView>(R.id.image_jian_yuan)
                        .setColorFilter(Color.parseColor("#000000"));
                    noteView.findViewById<ImageView>(R.id.image_yuan_yuan).visibility = View.VISIBLE
                    //如果此处以答案的音符为基准
                    val layoutParams =
                        noteView.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams as RelativeLayout.LayoutParams
                    // Every note head gets topMargin hDistance + qb_px_10; only leftMargin varies.
                    // A head moves right to qb_px_100 instead of qb_px_70 when it is the higher of
                    // two adjacent notes in a two-note cell. "Higher" means its offset equals the
                    // other's minus qb_px_10, with ±1 px slack for rounding from
                    // getDimension().toInt(). For example, with secondOffset = 80 and qb_px_10 = 10, note
                    // 0 at hDistance 69, 70 or 71 moves right. A secondOffset of 0 (a single note, or a
                    // second note whose own offset is 0) always gives qb_px_70.
                    if (secondOffset != 0) {
                        if (k == 0) {
                            if (hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() || hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() - 1 || hDistance == secondOffset - resources.getDimension(
                                    R.dimen.qb_px_10
                                ).toInt() + 1
                            ) {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_100).toInt()
                                //左右距离
                                noteView.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            } else {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_70).toInt()
                                //左右距离
                                noteView.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            }
                        } else {
                            // secondOffset is non-zero only in two-note cells, so this branch runs only
                            // for note 1. It compares against note 0's offset firstOffset.
                            if (hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() || hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_10)
                                    .toInt() - 1 || hDistance == firstOffset - resources.getDimension(
                                    R.dimen.qb_px_10
                                ).toInt() + 1
                            ) {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_100).toInt()
                                //左右距离
                                noteView.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            } else {
                                layoutParams.topMargin =
                                    hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                                layoutParams.leftMargin =
                                    resources.getDimension(R.dimen.qb_px_70).toInt()
                                //左右距离
                                noteView.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                                    layoutParams
                            }
                        }
                    } else {
                        layoutParams.topMargin =
                            hDistance + resources.getDimension(R.dimen.qb_px_10).toInt()
                        layoutParams.leftMargin =
                            resources.getDimension(R.dimen.qb_px_70).toInt()
                        //左右距离
                        noteView.findViewById<ImageView>(R.id.image_yuan_yuan).layoutParams =
                            layoutParams
                    }
                    // Places the accidental. It is shown only when this note's own string carries
                    // ",code". Its top is hDistance minus qb_px_6 for codes 101, 102 and 105, or
                    // minus qb_px_13 for 103 and 104. Its default left is qb_px_32, qb_px_34 or
                    // qb_px_29. The neighbour is checked only in a two-note cell where both notes
                    // carry an accidental. There, the lower note's accidental moves left to
                    // qb_px_8, qb_px_10 or qb_px_5 so the two accidentals sit apart. A code
                    // outside 101–105 still makes the view visible and loads its image, but the
                    // margins stay as the layout set them.
                    if (true_answer.size == 2) {
                        if (true_answer.get(1).toString().contains(",")) {
                            if (k == 0) {
                                // Note 0 reaches this point only when note 1 also has an
                                // accidental. Here it adds its own.
                                if (true_answer.get(k).toString().contains(",")) {
                                    val split = true_answer.get(k).toString().split(",")
                                    var image_jian_yuanLayoutParams =
                                        noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                    var image_jian_yuanLp =
                                        image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                    noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                        View.VISIBLE
                                    val s = split.get(1).toString()

                                    // Note 0 is one or two steps (qb_px_10 or qb_px_20, ±1) above
                                    // note 1. This window keeps the same offsets as the default
                                    // case below.
                                    if (hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_20)
                                            .toInt()
                                        || hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() - 1
                                        || hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + 1
                                        || hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_10)
                                            .toInt()
                                        || hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() - 1
                                        || hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + 1
                                    ) {
                                        log("111111111111111111111")
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_34)
                                                        .toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_29)
                                                        .toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                        }
                                    } else if (hDistance == resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + secondOffset
                                        || hDistance == resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + secondOffset - 1
                                        || hDistance == resources.getDimension(R.dimen.qb_px_10)
                                            .toInt() + secondOffset + 1
                                        || hDistance == resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + secondOffset
                                        || hDistance == resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + secondOffset - 1
                                        || hDistance == resources.getDimension(R.dimen.qb_px_20)
                                            .toInt() + secondOffset + 1
                                    ) {
                                        // Note 0 is one or two steps (qb_px_10 or qb_px_20, ±1)
                                        // below note 1, so its accidental moves to the smaller
                                        // left margins.
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_8).toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_8).toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_10)
                                                        .toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_5).toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_8).toInt()
                                            }
                                        }
                                    } else {
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_34)
                                                        .toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_29)
                                                        .toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32)
                                                        .toInt()
                                            }
                                        }
                                    }
                                    noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                        image_jian_yuanLp
                                    // The image is read from assets as img/<code>.png, using the
                                    // code text unchanged. Every code that appears in true_answer
                                    // needs a matching asset file.
                                    Glide.with(this)
                                        .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                        .into(noteView.findViewById<ImageView>(R.id.image_jian_yuan));
                                } else {
                                    noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                        View.GONE
                                }
                            } else {
                                // Note 1 gets the neighbour check only when note 0 also has an
                                // accidental.
                                if (true_answer.get(0).toString().contains(",")) {
                                    if (true_answer.get(k).toString().contains(",")) {
                                        val split = true_answer.get(k).toString().split(",")
                                        var image_jian_yuanLayoutParams =
                                            noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                        var image_jian_yuanLp =
                                            image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                        noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.VISIBLE
                                        val s = split.get(1).toString()
                                        // Note 1 is one or two steps above note 0, so it keeps the
                                        // default offsets.
                                        if (hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_10)
                                                .toInt()
                                            || hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() - 1
                                            || hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() + 1
                                            || hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_20)
                                                .toInt()
                                            || hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_20)
                                                .toInt() - 1
                                            || hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_20)
                                                .toInt() + 1
                                        ) {
                                            when (s) {
                                                "101" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "102" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "103" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_34)
                                                            .toInt()
                                                }
                                                "104" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_29)
                                                            .toInt()
                                                }
                                                "105" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                            }
                                        } else if (hDistance == firstOffset + resources.getDimension(R.dimen.qb_px_10)
                                                .toInt()
                                            || hDistance == firstOffset + resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() - 1
                                            || hDistance == firstOffset + resources.getDimension(R.dimen.qb_px_10)
                                                .toInt() + 1
                                        ) {
                                            // Note 1 is exactly one step (qb_px_10, ±1) below note
                                            // 0, so its accidental moves to the smaller left
                                            // margins. Unlike note 0, a two-step gap does not move
                                            // it.
                                            when (s) {
                                                "101" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_8)
                                                            .toInt()
                                                }
                                                "102" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_8)
                                                            .toInt()
                                                }
                                                "103" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_10)
                                                            .toInt()
                                                }
                                                "104" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_5)
                                                            .toInt()
                                                }
                                                "105" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_8)
                                                            .toInt()
                                                }
                                            }
                                        } else {
                                            when (s) {
                                                "101" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "102" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                                "103" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_34)
                                                            .toInt()
                                                }
                                                "104" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_13
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_29)
                                                            .toInt()
                                                }
                                                "105" -> {
                                                    image_jian_yuanLp.topMargin =
                                                        hDistance - resources.getDimension(
                                                            R.dimen.qb_px_6
                                                        ).toInt()
                                                    image_jian_yuanLp.leftMargin =
                                                        resources.getDimension(R.dimen.qb_px_32)
                                                            .toInt()
                                                }
                                            }
                                        }

                                        noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                            image_jian_yuanLp
                                        Glide.with(this)
                                            .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                            .into(noteView.findViewById<ImageView>(R.id.image_jian_yuan));
                                    } else {
                                        noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.GONE
                                    }
                                } else {
                                    // Note 0 has no accidental, so note 1's accidental uses the
                                    // default offsets.
                                    if (true_answer.get(k).toString().contains(",")) {
                                        val split = true_answer.get(k).toString().split(",")
                                        var image_jian_yuanLayoutParams =
                                            noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                        var image_jian_yuanLp =
                                            image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                        noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.VISIBLE
                                        val s = split.get(1).toString()
                                        when (s) {
                                            "101" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32).toInt()
                                            }
                                            "102" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32).toInt()
                                            }
                                            "103" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_34).toInt()
                                            }
                                            "104" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_13
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_29).toInt()
                                            }
                                            "105" -> {
                                                image_jian_yuanLp.topMargin =
                                                    hDistance - resources.getDimension(
                                                        R.dimen.qb_px_6
                                                    ).toInt()
                                                image_jian_yuanLp.leftMargin =
                                                    resources.getDimension(R.dimen.qb_px_32).toInt()
                                            }
                                        }
                                        noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                            image_jian_yuanLp
                                        Glide.with(this)
                                            .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                            .into(noteView.findViewById<ImageView>(R.id.image_jian_yuan));
                                    } else {
                                        noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                            View.GONE
                                    }
                                }
                            }
                        } else {
                            // The second note of the cell has no accidental, so neither note is
                            // adjusted against its neighbour.
                            if (true_answer.get(k).toString().contains(",")) {
                                val split = true_answer.get(k).toString().split(",")
                                var image_jian_yuanLayoutParams =
                                    noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                                var image_jian_yuanLp =
                                    image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                                noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                    View.VISIBLE
                                val s = split.get(1).toString()
                                when (s) {
                                    "101" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_6)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_32).toInt()
                                    }
                                    "102" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_6)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_32).toInt()
                                    }
                                    "103" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_13)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_34).toInt()
                                    }
                                    "104" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_13)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_29).toInt()
                                    }
                                    "105" -> {
                                        image_jian_yuanLp.topMargin =
                                            hDistance - resources.getDimension(R.dimen.qb_px_6)
                                                .toInt()
                                        image_jian_yuanLp.leftMargin =
                                            resources.getDimension(R.dimen.qb_px_32).toInt()
                                    }
                                }
                                noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                    image_jian_yuanLp
                                Glide.with(this)
                                    .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                    .into(noteView.findViewById<ImageView>(R.id.image_jian_yuan));
                            } else {
                                noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                    View.GONE
                            }
                        }
                    } else {
                        // Cells with one note, or more than two, place any accidental at the
                        // default offsets.
                        if (true_answer.get(k).toString().contains(",")) {
                            val split = true_answer.get(k).toString().split(",")
                            var image_jian_yuanLayoutParams =
                                noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams
                            var image_jian_yuanLp =
                                image_jian_yuanLayoutParams as RelativeLayout.LayoutParams
                            noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                View.VISIBLE
                            val s = split.get(1).toString()
                            when (s) {
                                "101" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_6).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_32).toInt()
                                }
                                "102" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_6).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_32).toInt()
                                }
                                "103" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_13).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_34).toInt()
                                }
                                "104" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_13).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_29).toInt()
                                }
                                "105" -> {
                                    image_jian_yuanLp.topMargin =
                                        hDistance - resources.getDimension(R.dimen.qb_px_6).toInt()
                                    image_jian_yuanLp.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_32).toInt()
                                }
                            }
                            noteView.findViewById<ImageView>(R.id.image_jian_yuan).layoutParams =
                                image_jian_yuanLp
                            Glide.with(this)
                                .load(Uri.parse("file:///android_asset/img/" + "$s.png"))
                                .into(noteView.findViewById<ImageView>(R.id.image_jian_yuan));
                        } else {
                            noteView.findViewById<ImageView>(R.id.image_jian_yuan).visibility =
                                View.GONE
                        }
                    }
                    //画加线
                    if (hDistance + resources.getDimension(R.dimen.qb_px_10)
                            .toInt() < resources.getDimension(R.dimen.qb_px_130).toInt()
                    ) {
                        // This branch covers a note whose top (hDistance + qb_px_10) is above
                        // qb_px_130; it gets ledger lines above the staff. content is an
                        // integer-divided upper bound on how many lines are tried. For example, if
                        // qb_px_N resolves to N px, hDistance 60 gives (130 − 60) / 10 = 7
                        // candidates.
                        val content =
                            (resources.getDimension(R.dimen.qb_px_130)
                                .toInt() - hDistance) / resources.getDimension(
                                R.dimen.qb_px_10
                            ).toInt()
                        // The line container starts empty before this note's ledger lines are
                        // added.
                        noteView.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                            .removeAllViews()
                        var qb_px_21 = resources.getDimension(R.dimen.qb_px_21).toInt()
                        for (l in 0 until content) {
                            val lineView = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                            val viewLayoutParams = lineView.findViewById<View>(R.id.view_xian).layoutParams
                            val lineParams =
                                viewLayoutParams as RelativeLayout.LayoutParams

                            var lineBase = resources.getDimension(R.dimen.qb_px_140).toInt()

                            var lineStep = resources.getDimension(R.dimen.qb_px_20).toInt()

                            if (lineBase - lineStep * (l + 1) < resources.getDimension(R.dimen.qb_px_140)
                                    .toInt()
                            ) {
                                // Candidate l sits at qb_px_140 − qb_px_21 × (l + 1), so
                                // candidates step upward by qb_px_21. A line is kept only while
                                // qb_px_150 − qb_px_21 × (l + 1) > qb_px_20 + hDistance, which
                                // keeps it at or below the note. With hDistance 60, l = 0, 1, 2
                                // sit at 119, 98 and 77 and pass (129, 108 and 87 are all > 80). l
                                // = 3 gives 66 and fails, so 3 of the 7 candidates are drawn.
                                if (resources.getDimension(R.dimen.qb_px_150)
                                        .toInt() - qb_px_21 * (l + 1) > resources.getDimension(R.dimen.qb_px_20)
                                        .toInt() + hDistance
                                ) {
                                    lineParams.topMargin =
                                        resources.getDimension(R.dimen.qb_px_140)
                                            .toInt() - qb_px_21 * (l + 1)
                                    lineParams.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_65).toInt()
                                    lineView.findViewById<View>(R.id.view_xian)
                                        .setLayoutParams(lineParams);
                                    //相邻音符错开时加宽线
                                    if (secondOffset != 0) {
                                        // This uses the same adjacency test as the note head, so a
                                        // ledger line widens to qb_px_100 exactly when its note
                                        // was moved to qb_px_100.
                                        if (k == 0) {

                                            if (hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == secondOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == secondOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                lineParams.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        } else {
                                            if (hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == firstOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == firstOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                lineParams.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        }
                                    }
                                    noteView.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                                        .addView(lineView);
                                }

                            }

                        }

                    } else if (hDistance + resources.getDimension(R.dimen.qb_px_10)
                            .toInt() > resources.getDimension(R.dimen.qb_px_220).toInt()
                    ) {
                        // This branch covers a note whose top (hDistance + qb_px_10) is below
                        // qb_px_220; it gets ledger lines under the staff. For example, hDistance
                        // 260 gives (260 − 210) / 10 = 5 candidates. Notes with hDistance +
                        // qb_px_10 from qb_px_130 to qb_px_220 inclusive get no ledger lines.
                        val content =
                            (hDistance - resources.getDimension(R.dimen.qb_px_210)
                                .toInt()) / resources.getDimension(
                                R.dimen.qb_px_10
                            ).toInt()
                        noteView.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                            .removeAllViews()
                        var qb_px_21 = resources.getDimension(R.dimen.qb_px_21).toInt()
                        for (l in 0 until content) {
                            val lineView = LayoutInflater.from(this).inflate(R.layout.item_line, null)
                            val viewLayoutParams = lineView.findViewById<View>(R.id.view_xian).layoutParams
                            val lineParams =
                                viewLayoutParams as RelativeLayout.LayoutParams
                            var lineBase = resources.getDimension(R.dimen.qb_px_230).toInt()

                            var lineStep = resources.getDimension(R.dimen.qb_px_20).toInt()
                            if (lineBase - lineStep * (l + 1) < resources.getDimension(R.dimen.qb_px_220)
                                    .toInt()
                            ) {
                                // Candidate l sits at qb_px_220 + qb_px_21 × (l + 1), so
                                // candidates step downward. A line is kept while that position is
                                // < qb_px_30 + hDistance. With hDistance 260 the limit is 290:
                                // 241, 262 and 283 pass and 304 fails, so 3 of the 5 are drawn.
                                if (resources.getDimension(R.dimen.qb_px_220)
                                        .toInt() + qb_px_21 * (l + 1) < resources.getDimension(R.dimen.qb_px_30)
                                        .toInt() + hDistance
                                ) {
                                    lineParams.topMargin =
                                        resources.getDimension(R.dimen.qb_px_220)
                                            .toInt() + qb_px_21 * (l + 1)
                                    lineParams.leftMargin =
                                        resources.getDimension(R.dimen.qb_px_65).toInt()
                                    lineView.findViewById<View>(R.id.view_xian)
                                        .setLayoutParams(lineParams);
                                    //相邻音符错开时加宽线
                                    if (secondOffset != 0) {
                                        // The same adjacency test as the note head widens the line
                                        // to match a note moved to qb_px_100.
                                        if (k == 0) {
                                            if (hDistance == secondOffset - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == secondOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == secondOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                lineParams.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        } else {
                                            if (hDistance == firstOffset - resources.getDimension(R.dimen.qb_px_10)
                                                    .toInt() || hDistance == firstOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() - 1 || hDistance == firstOffset - resources.getDimension(
                                                    R.dimen.qb_px_10
                                                ).toInt() + 1
                                            ) {
                                                lineParams.width =
                                                    resources.getDimension(R.dimen.qb_px_100)
                                                        .toInt()
                                            }
                                        }
                                    }
                                    noteView.findViewById<RelativeLayout>(R.id.forecast_layout_line)
                                        .addView(lineView);
                                }
                            }

                        }

                    }
                    // A note view joins its cell only after its margins and ledger lines are set.
                    cellView.findViewById<RelativeLayout>(R.id.forecast_layout_yuan1).addView(noteView)
                }
                // Cells follow the clef in true_answer order.
                findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(cellView)
            }
        }
    }

    // Draws the staff for a multi-note question: the clef cell, then one cell per slot with its
    // note heads, accidentals and ledger lines, coloured against the true answer when reviewing.
    private fun showDuo(type_puhao:Int,answerInfo:AnswerInfo2) {

        // The staff is cleared first, so each call redraws it rather than appending.
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()

        // With a null root, the layout root's layout_* attributes are not applied, and the flexbox
        // gives the view default params on addView.
        val view_puhao = LayoutInflater.from(this).inflate(R.layout.item_puhao, null, false)
        // Clef values 1 to 4 each show their own image, and any other value shows none. The same
        // value picks which y field positions the notes further down.
        if(info.topic_info.puhao==1){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao1)?.visibility=View.VISIBLE
        }else if (info.topic_info.puhao==2){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao2)?.visibility=View.VISIBLE
        }else if(info.topic_info.puhao==3){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao3)?.visibility=View.VISIBLE
        }else if(info.topic_info.puhao==4){
            view_puhao?.findViewById<ImageView?>(R.id.image_puhao4)?.visibility=View.VISIBLE
        }

        findViewById<FlexboxLayout>(R.id.flex_puhao).addView(view_puhao)

        // A lattice_number of 0 or less gives an empty range, so only the clef cell is drawn.
        // arrayListDuo needs at least lattice_number entries, or the lookup below throws
        // IndexOutOfBoundsException.
        for(i in 0 ..(info.topic_info.lattice_number-1)){

            // A fresh view is inflated per cell; it shadows the clef's view_puhao.
            val  view_puhao =LayoutInflater.from(this).inflate(R.layout.item_wuxianpu,null, false)
            if(i!=0){


                // A bar line shows on every fourth cell, i = 3, 7, 11 and so on. Cell 0 never
                // shows one.
                if (((i+1)%4)==0){
                    view_puhao?.findViewById<View?>(R.id.view_line)?.visibility=View.VISIBLE
                }else{
                    view_puhao?.findViewById<View?>(R.id.view_line)?.visibility=View.GONE

                }
            }else{
                view_puhao?.findViewById<View?>(R.id.view_line)?.visibility=View.GONE
            }

            // The highlight follows linktype 1. The ring image_yuan is hidden only when the cell
            // is unselected and type is not 1. When type is 1, its visibility is left as the
            // layout sets it.
            if(arrayListDuo[i].linktype!=1&&type!=1){
                view_puhao?.findViewById<View?>(R.id.view_choose)?.visibility=View.GONE
                view_puhao?.findViewById<ImageView?>(R.id.image_yuan)?.visibility=View.GONE
            }else{
                if(arrayListDuo[i].linktype==1){
                    view_puhao?.findViewById<View?>(R.id.view_choose)?.visibility=View.VISIBLE
                }else{
                    view_puhao?.findViewById<View?>(R.id.view_choose)?.visibility=View.GONE
                }
            }

            // The index is kept in the tag because each listener's own loop variable i shadows
            // this cell's i. The tag is how a click knows which cell was tapped.
            view_puhao.tag = i
            // Outside review mode every cell is tappable. In review mode (type_puhao 1) only types
            // 3 and 6 keep cells tappable, and other cells get no listener.
            if(type_puhao!=1){
                view_puhao?.setOnClickListener {
                    // This leaves exactly one cell with linktype 1, the tapped one.
                    for( i in 0 until arrayListDuo.size){
                        if(i ==view_puhao.tag.toString().toInt()){
                            arrayListDuo[i].linktype=1
                        }else{
                            arrayListDuo[i].linktype=0
                        }
                    }

                    // dialogDan gets the tapped index and 2. It and redrawDuo run only after
                    // linktype has been updated for every cell.
                    dialogDan(view_puhao.tag.toString().toInt(),2)
                    redrawDuo(type_puhao,AnswerInfo2())
                }
            }else{
                if(type==3||type==6){
                    view_puhao?.setOnClickListener {
                        for( i in 0 until arrayListDuo.size){
                            if(i ==view_puhao.tag.toString().toInt()){
                                arrayListDuo[i].linktype=1
                            }else{
                                arrayListDuo[i].linktype=0
                            }
                        }

                        dialogDan( view_puhao.tag.toString().toInt(),2)
                        redrawDuo(type_puhao,AnswerInfo2())
                    }
                }

            }

            view_puhao?.findViewById<RelativeLayout?>(R.id.forecast_layout_yuan)?.removeAllViews()



            // yy is the offset of the note being drawn, firstOffset that of the slot's first note and secondOffset
            // that of its second. All three are declared outside the j loop, so when j is 1, firstOffset
            // and secondOffset still hold what was found while j was 0. The overlap checks for the second
            // note rely on that carry-over.
            var firstOffset = 0
            var secondOffset = 0
            var yy = 0
            // In review mode the slots come from the stored answer: one JSONArray per slot holding
            // each answer string. Otherwise jianDuo keeps whatever it held before this call. It is
            // rebuilt on every cell pass, from the same data each time.
            if(type_puhao==1&& answerInfo.my_answer!=null){
                jianDuo = JSONArray()

                for (i in 0 until answerInfo.my_answer.size){
                    val jsonArray = JSONArray()
                    for(j in 0 until answerInfo.my_answer[i].size){
                        jsonArray.put(answerInfo.my_answer[i][j].answer)
                    }
                    jianDuo.put(jsonArray)
                }
            }

            // jianDan is reset for each cell and not read again in this method.
            jianDan= JSONArray()



                log("jianDuo===================>"+jianDuo.toString())
                // Slot i must exist. getJSONArray throws JSONException when jianDuo is shorter
                // than lattice_number or the entry is not an array. An empty slot draws no notes,
                // but its cell is still added.
                val jsonArray1 = jianDuo.getJSONArray(i)


                 for(j in 0 until jsonArray1.length()){

                     val view_puhao_yuan = LayoutInflater.from(this).inflate(R.layout.item_yuan,null, false)

                     var jianIds=""
                     // The partner's id is taken only while drawing the first of exactly two
                     // notes, so secondOffset is found once per slot. With one, three or more notes,
                     // jianIds stays empty and secondOffset stays 0, which turns off every sideways head
                     // shift below.
                     if(j==0&&jsonArray1.length()==2){
                         if(jsonArray1.optString(j+1).contains(",")){
                             jianIds = jsonArray1.optString(j+1).split(",")[0]
                         }else{
                             jianIds = jsonArray1.optString(j+1)
                         }
                     }

                     var jianId=""
                     // An entry is either "noteId" or "noteId,accidental". The part before the
                     // comma is matched against jian_info ids, and the part after names the asset
                     // image drawn beside the head.
                     if(jsonArray1.optString(j).contains(",")){
                         jianId = jsonArray1.optString(j).split(",")[0]
                     }else{
                         jianId = jsonArray1.optString(j)
                     }

                     // This is a full scan of the jianpan1 grid, and a later match overwrites an
                     // earlier one. If no id matches, yy keeps the previous note's value, or 0 for
                     // the first note. An unknown id is therefore drawn at that position rather
                     // than skipped.
                     for( l in 0 until jian_info.jianpan1.size){
                         for(k in 0 until jian_info.jianpan1[l].size){
                             if(jianId==jian_info.jianpan1[l][k].id.toString()){
                                 // The field read depends on the clef: y for 1, y2 for 2, y3 for
                                 // 3, y4 for 4. "0" means offset zero. Any other string is the
                                 // name of a dimen resource looked up at run time. A name with no
                                 // matching dimen makes getIdentifier return 0, and getDimension
                                 // then throws Resources.NotFoundException. For any other clef
                                 // value, yy is left unchanged.
                                 if(info.topic_info.puhao==1){

                                     if(jian_info.jianpan1[l][k].y=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==2){

                                     if(jian_info.jianpan1[l][k].y2=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y2, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==3){


                                     if(jian_info.jianpan1[l][k].y3=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y3, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==4){

                                     if(jian_info.jianpan1[l][k].y4=="0"){
                                         yy=0
                                     }else{
                                         yy=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y4, "dimen", packageName))).toInt()
                                     }
                                 }

                             }

                             if(j==0){
                                 if(jianId==jian_info.jianpan1[l][k].id.toString()){
                                     if(info.topic_info.puhao==1){
                                         if(jian_info.jianpan1[l][k].y=="0"){
                                             firstOffset=0
                                         }else{
                                             firstOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y, "dimen", packageName))).toInt()
                                         }
                                     }else if(info.topic_info.puhao==2){

                                         if(jian_info.jianpan1[l][k].y2=="0"){
                                             firstOffset=0
                                         }else{
                                             firstOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y2, "dimen", packageName))).toInt()
                                         }
                                     }else if(info.topic_info.puhao==3){

                                         if(jian_info.jianpan1[l][k].y3=="0"){
                                             firstOffset=0
                                         }else{
                                             firstOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y3, "dimen", packageName))).toInt()
                                         }
                                     }else if(info.topic_info.puhao==4){

                                         if(jian_info.jianpan1[l][k].y4=="0"){
                                             firstOffset=0
                                         }else{
                                             firstOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y4, "dimen", packageName))).toInt()
                                         }
                                     }
                                 }

                             }

                             if(jianIds==jian_info.jianpan1[l][k].id.toString()){
                                 if(info.topic_info.puhao==1){

                                     if(jian_info.jianpan1[l][k].y=="0"){
                                         secondOffset=0
                                     }else{
                                         secondOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==2){

                                     if(jian_info.jianpan1[l][k].y2=="0"){
                                         secondOffset=0
                                     }else{
                                         secondOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y2, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==3){


                                     if(jian_info.jianpan1[l][k].y3=="0"){
                                         secondOffset=0
                                     }else{
                                         secondOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y3, "dimen", packageName))).toInt()
                                     }
                                 }else if(info.topic_info.puhao==4){

                                     if(jian_info.jianpan1[l][k].y4=="0"){
                                         secondOffset=0
                                     }else{
                                         secondOffset=resources.getDimension ( (resources.getIdentifier (jian_info.jianpan1[l][k].y4, "dimen", packageName))).toInt()
                                     }
                                 }

                             }
                         }

                     }

                   // Review colouring compares the whole entry string, accidental included, with
                   // true_answer[i][j]: black when equal, #EE3D3D when not. If the slot holds a
                   // different number of notes than the true answer, every note in it is red.
                   if(type_puhao==1){
                       if(type!=3&&type!=6){
                           if(jsonArray1.length()==answerInfo.true_answer[i].size){
                               if(jsonArray1.get(j).toString()==answerInfo.true_answer[i][j]){
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#000000"))
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#000000"))

                               }else{
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                                   view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                               }
                           }else{
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                           }
                       }else if(text_tag==1){
                           if(jsonArray1.get(j).toString()==answerInfo.true_answer[i][j]){

                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#000000"))
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#000000"))

                           }else{
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                               view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#EE3D3D"))
                           }
                       }
                   }else{
                       // Outside review mode, every head and accidental is tinted black.
                       view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.setColorFilter(Color.parseColor("#000000"))
                       view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.setColorFilter(Color.parseColor("#000000"))

                   }


                     // The head is shown for every entry, whether or not its id matched.
                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.visibility=View.VISIBLE



                     // The cast holds only while image_yuan_yuan sits directly in a RelativeLayout
                     // in item_yuan. The !! throws if the id is missing.
                     val image_yuan_yuan =
                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)!!.layoutParams as RelativeLayout.LayoutParams


                     // A note head right next to the paired one is shifted sideways
                     if(secondOffset!=0){

                         // Heads go at topMargin yy + qb_px_10 and leftMargin qb_px_70. A head one
                         // step (qb_px_10) above its partner moves to leftMargin qb_px_100. The ±1
                         // allows for truncation by toInt(). Example with qb_px_N as N px: partner
                         // secondOffset = 120, this head yy = 110 gives topMargin 120, leftMargin 100.
                         if(j==0){
                             if(yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_100).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }else{
                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_70).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }
                         }else{
                             // For the second note the partner is the first note, via firstOffset kept
                             // from the j == 0 pass. This check is still gated on secondOffset being
                             // non-zero.
                             if(yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_100).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }else{



                                 image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_70).toInt())

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                                     image_yuan_yuan
                             }

                         }


                     }else{
                         image_yuan_yuan.topMargin = yy+resources.getDimension(R.dimen.qb_px_10).toInt()
                         image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_70).toInt())

                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_yuan_yuan)?.layoutParams =
                             image_yuan_yuan
                     }


                     if(jsonArray1.length()==2){
                         // Accidental placement varies only when both notes of a two-note slot
                         // carry an accidental. Every other case uses the fixed offsets.
                         if(jsonArray1.optString(1).contains(",")){
                             if(j==0){
                                 if(jsonArray1.optString(j).contains(",")){
                                     val imgs = jsonArray1.optString(j).split(",")[1]

                                     val image_jian_yuan =
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE

                                     log("y==================>"+yy)

                                     log("y1==================>"+secondOffset)
                                     log("qb_px_10==================>"+resources.getDimension(R.dimen.qb_px_10).toInt())

                                     // When this note lies 10 or 20 units above its partner (±1),
                                     // its accidental keeps the usual spot. When it lies 10 or 20
                                     // below, the accidental moves left to qb_px_8/8/10/5/8.
                                     // Example with qb_px_N as N px: yy = 130 and secondOffset = 110 match
                                     // 110 + 20, so a "101" accidental gets leftMargin 8 instead
                                     // of 32, with topMargin 124.
                                     if(yy==secondOffset-resources.getDimension(R.dimen.qb_px_20).toInt()||yy==secondOffset-resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==secondOffset-resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                         log("111111111111111111111")

                                         // "101", "102" and "105" get topMargin yy - qb_px_6,
                                         // while "103" and "104" get yy - qb_px_13, each with its
                                         // own left margin. Any other name keeps the layout's
                                         // margins and still loads img/<name>.png from assets.
                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                         }
                                     }
                                     else if(yy==secondOffset+resources.getDimension(R.dimen.qb_px_20).toInt()||yy==secondOffset+resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==secondOffset+resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==secondOffset+resources.getDimension(R.dimen.qb_px_10).toInt()||yy==secondOffset+resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==secondOffset+resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_10).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_5).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())

                                             }
                                         }
                                     }
                                     else {
                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                         }
                                     }

                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                         image_jian_yuan
                                     // The accidental image is picked by name from assets/img,
                                     // after its margins are set.
                                     Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)

                                 }else{
                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                                 }

                             }else{
                                 // The second note's accidental is adjusted only when the first
                                 // note also carries one. Otherwise it takes the standard spot.
                                 if(jsonArray1.optString(0).contains(",")){


                                     if(jsonArray1.optString(j).contains(",")){
                                         val imgs = jsonArray1.optString(j).split(",")[1]

                                         val image_jian_yuan =
                                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE

                                         // This applies the same rule as for the first note,
                                         // measured against firstOffset.
                                         if(yy==firstOffset-resources.getDimension(R.dimen.qb_px_20).toInt()||yy==firstOffset-resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==firstOffset-resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             when(imgs){
                                                 "101"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                 }
                                                 "102"->{

                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                                 }
                                                 "103"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                                 }
                                                 "104"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                                 }
                                                 "105"->{
                                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                                 }
                                             }
                                         }else{
                                             log("4444444444444444444")
                                             if(yy==firstOffset+resources.getDimension(R.dimen.qb_px_20).toInt()||yy==firstOffset+resources.getDimension(R.dimen.qb_px_20).toInt()-1||yy==firstOffset+resources.getDimension(R.dimen.qb_px_20).toInt()+1||yy==firstOffset+resources.getDimension(R.dimen.qb_px_10).toInt()||yy==firstOffset+resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==firstOffset+resources.getDimension(R.dimen.qb_px_10).toInt()+1){

                                                 when(imgs){
                                                     "101"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())
                                                     }
                                                     "102"->{

                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())


                                                     }
                                                     "103"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_10).toInt())

                                                     }
                                                     "104"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_5).toInt())

                                                     }
                                                     "105"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_8).toInt())


                                                     }
                                                 }
                                             }else{
                                                 when(imgs){
                                                     "101"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                     }
                                                     "102"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                     }
                                                     "103"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())
                                                     }
                                                     "104"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())
                                                     }
                                                     "105"->{
                                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                                     }
                                                 }
                                             }
                                         }
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                             image_jian_yuan
                                         Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)

                                     }else{
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                                     }

                                 }else{
                                     if(jsonArray1.optString(j).contains(",")){
                                         val imgs = jsonArray1.optString(j).split(",")[1]

                                         val image_jian_yuan =
                                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE


                                         when(imgs){
                                             "101"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                             }
                                             "102"->{

                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                             "103"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                             }
                                             "104"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                             }
                                             "105"->{
                                                 image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                                 image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                             }
                                         }
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                             image_jian_yuan
                                         Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)
                                     }else{
                                         view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                                     }

                                 }

                             }

                         }else{
                             // This is a two-note slot whose second entry has no accidental, so
                             // fixed offsets are used.
                             if(jsonArray1.optString(j).contains(",")){
                                 val imgs = jsonArray1.optString(j).split(",")[1]

                                 val image_jian_yuan =
                                     view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE


                                 when(imgs){
                                     "101"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                     }
                                     "102"->{

                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                     }
                                     "103"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                     }
                                     "104"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                     }
                                     "105"->{
                                         image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                         image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                     }
                                 }
                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                     image_jian_yuan
                                 Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)
                             }else{
                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                             }

                         }
                     }else{
                         // A slot of one note, or three or more, uses fixed offsets with no
                         // overlap handling.
                         if(jsonArray1.optString(j).contains(",")){
                             val imgs = jsonArray1.optString(j).split(",")[1]

                             val image_jian_yuan =
                                 view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!.layoutParams as RelativeLayout.LayoutParams

                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.VISIBLE


                             when(imgs){
                                 "101"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())
                                 }
                                 "102"->{

                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                 }
                                 "103"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_34).toInt())

                                 }
                                 "104"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_13).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_29).toInt())

                                 }
                                 "105"->{
                                     image_jian_yuan.topMargin = yy-resources.getDimension(R.dimen.qb_px_6).toInt()
                                     image_jian_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_32).toInt())

                                 }
                             }
                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.layoutParams =
                                 image_jian_yuan
                             Glide.with(this).load(Uri.parse("file:///android_asset/img/${imgs}.png")).into(view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)!!)
                         }else{
                             view_puhao_yuan?.findViewById<ImageView?>(R.id.image_jian_yuan)?.visibility=View.GONE
                         }

                     }

                     // Ledger lines below the staff
                     if(yy+resources.getDimension(R.dimen.qb_px_10).toInt()<resources.getDimension(R.dimen.qb_px_130).toInt()){
                         // Integer division makes args an upper bound, and the test inside drops
                         // lines that would reach the note. Example with qb_px_N as N px and yy =
                         // 60: args = 7, and lines land at topMargin 119, 98 and 77. The fourth,
                         // at 56, fails 66 > 80 and is dropped. Notes with yy + qb_px_10 from 130
                         // to 220 inclusive get no ledger lines.
                         val args = (resources.getDimension ( R.dimen.qb_px_130).toInt()-yy).div(resources.getDimension(R.dimen.qb_px_10).toInt())

                         view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.removeAllViews()
                         for(n in 0 until args){
                             val view_puhao_a =
                                 LayoutInflater.from(this).inflate(R.layout.item_line, null, false)
                             // This image_yuan_yuan shadows the head's params of the same name;
                             // here it belongs to the ledger line.
                             val image_yuan_yuan =
                                 view_puhao_a?.findViewById<View?>(R.id.view_xian)!!.layoutParams as RelativeLayout.LayoutParams


                             if(resources.getDimension(R.dimen.qb_px_140).toInt() - resources.getDimension(R.dimen.qb_px_20).toInt()*(n+1)<(resources.getDimension(R.dimen.qb_px_140).toInt())&&
                                 (resources.getDimension ( R.dimen.qb_px_150).toInt() - (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))>(yy+resources.getDimension(R.dimen.qb_px_20).toInt())){
                                 image_yuan_yuan.topMargin = (resources.getDimension ( R.dimen.qb_px_140).toInt() - (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_65).toInt())



                                 view_puhao_a!!.findViewById<View?>(R.id.view_xian)?.layoutParams =
                                     image_yuan_yuan

                                 // The line widens to qb_px_100 under the same test that shifted
                                 // the head. The params object is the one already set on
                                 // view_xian, so the new width still applies when the line is
                                 // added.
                                 if(secondOffset!=0){

                                     if(j==0){
                                         if(yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }

                                     }else{
                                         if(yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }
                                     }
                                 }

                                 view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.addView(
                                     view_puhao_a
                                 )

                             }

                         }

                     // Ledger lines above the staff
                     }else if(yy+resources.getDimension(R.dimen.qb_px_10).toInt()>resources.getDimension ( R.dimen.qb_px_220).toInt()){
                         // A line at qb_px_220 + qb_px_21·(n+1) is kept while that is less than yy
                         // + qb_px_30. Example with qb_px_N as N px and yy = 260: args = 5, and
                         // lines land at 241, 262 and 283. The one at 304 is dropped.
                         val args = (yy-(resources.getDimension ( R.dimen.qb_px_210).toInt())).div(resources.getDimension(R.dimen.qb_px_10).toInt())
                         view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.removeAllViews()
                         for(n in 0 until args){
                             val view_puhao_a =
                                 LayoutInflater.from(this).inflate(R.layout.item_line, null, false)
                             val image_yuan_yuan =
                                 view_puhao_a?.findViewById<View?>(R.id.view_xian)!!.layoutParams as RelativeLayout.LayoutParams


                             if(resources.getDimension(R.dimen.qb_px_230).toInt() - resources.getDimension(R.dimen.qb_px_20).toInt()*(n+1)<(resources.getDimension(R.dimen.qb_px_220).toInt())&&
                                 (resources.getDimension ( R.dimen.qb_px_220).toInt() + (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))<(yy+resources.getDimension(R.dimen.qb_px_30).toInt())){
                                 image_yuan_yuan.topMargin = (resources.getDimension ( R.dimen.qb_px_220).toInt() + (resources.getDimension (R.dimen.qb_px_21)).toInt()*(n+1))
                                 image_yuan_yuan.leftMargin = (resources.getDimension(R.dimen.qb_px_65).toInt())



                                 view_puhao_a!!.findViewById<View?>(R.id.view_xian)?.layoutParams =
                                     image_yuan_yuan

                                 if(secondOffset!=0){

                                     if(j==0){
                                         if(yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==secondOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }

                                     }else{
                                         if(yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()-1||yy==firstOffset-resources.getDimension(R.dimen.qb_px_10).toInt()+1){
                                             image_yuan_yuan.width = resources.getDimension(R.dimen.qb_px_100).toInt()
                                         }
                                     }
                                 }

                                 view_puhao_yuan?.findViewById<RelativeLayout?>(R.id.forecast_layout_line)?.addView(
                                     view_puhao_a
                                 )

                             }

                         }

                     }

                     // Each note goes into the cell's note layer, which was cleared at the start
                     // of the cell. The cell is added to the staff only after all its notes,
                     // following the clef and earlier cells.
                     view_puhao?.findViewById<RelativeLayout?>(R.id.forecast_layout_yuan)?.addView(view_puhao_yuan)


                 }
            findViewById<FlexboxLayout>(R.id.flex_puhao).addView(view_puhao)
         }

    }

    internal fun redrawDuo(type: Int, info1: AnswerInfo2) {
        // Old views are removed first so repeated calls don't stack duplicates.
        findViewById<FlexboxLayout>(R.id.flex_puhao).removeAllViews()
        showDuo(type, info1)
    }

    private fun dialogBig(image_icon: ImageView, tag: Int, linear_all: LinearLayout) {
        // Index of the key group currently shown, shared with the tab listeners
        val postion = Ref.IntRef()
        postion.element = 0
        var view = layoutInflater.inflate(R.layout.dialog_big_jian, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is shown before setContentView because an AlertDialog builds its own layout
        // on show, which would otherwise replace the custom view.
        dialog_tips!!.show()

        var defaultDisplay = windowManager.defaultDisplay
        // A dim amount of 0 keeps the screen behind the dialog undimmed.
        dialog_tips!!.window!!.setDimAmount(0f)

        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)//此处随便对话框的关闭，true为点击后关闭，false为不自动关闭
        var set = dialog_tips!!.window!!.attributes
        set.width = defaultDisplay.width
        set.y = defaultDisplay.height

        dialog_tips!!.window!!.attributes = set


        // The row turns green while its keyboard is open; closing with text_big_shou sets it back
        // to grey.
        linear_all.setBackgroundResource(R.drawable.btn_green5_line5)

        var allList = jian_info.jianpan2

        var view1 = view.findViewById<RecyclerView>(R.id.recycler_jian_big)
        view1.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this,7)

        var newList = ArrayList<JIanInfo.Jianpan2Bean>()
        // The list starts empty, and updateDataClear fills it with the first group.
        var setAdapter = BigJianAdapter(this ,newList)
        var view2 = view.findViewById<RecyclerView>(R.id.recycler_jian_big)
        view2.adapter = setAdapter


        var scroll = view.findViewById<NestedScrollView>(R.id.scroll)
        scroll.visibility = View.GONE

        setAdapter.updateDataClear(allList[postion.element])

        setAdapter.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {
            }

            override fun onItemClick(position: Int) {
                // Reads postion.element at tap time so the pick comes from the group shown then,
                // not the one shown when the dialog opened.
                answer = allList[postion.element][position].id.toString()
                Glide.with(this@FreePracticeActivity).load(Uri.parse(allList[postion.element][position].url)).into(image_icon)
                // JSONArray.put(index, value) pads any gap before tag with nulls, so each answer
                // stays at its own slot.
                jian_answer.put(tag, answer)
            }
        })

        dialog_tips!!.setOnDismissListener(DialogBigDismissListener(linear_all))
        var view5 = view.findViewById<FlexboxLayout>(R.id.flex_jian_answer)
        view5.removeAllViews()
        // Index 4 is fixed, so this row always shows the fifth key group whatever tab is selected,
        // and jianpan2 must hold at least five groups.
        for (i in 0 until allList[4].size) {
            var view = LayoutInflater.from(this!!).inflate(R.layout.item_big, null)
            Glide.with(this@FreePracticeActivity).asBitmap().load(Uri.parse(allList[4][i].url)).into(DialogBigImageTarget(view))
            Glide.with(this@FreePracticeActivity).load(Uri.parse(allList[4][i].url)).into(view.findViewById<ImageView>(R.id.image_big_icon))
            // The tag keeps this icon's index in the row so the click handler can read it back.
            view.findViewById<ImageView>(R.id.image_big_icon).tag = i
            view.findViewById<ImageView>(R.id.image_big_icon).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    var view1 = view.findViewById<ImageView>(R.id.image_big_icon)
                    var tags = view1.tag.toString().toInt()
                    answer = allList[postion.element][tags].id.toString()
                    Glide.with(this@FreePracticeActivity).load(Uri.parse(allList[postion.element][tags].url)).into(image_icon)
                    jian_answer.put(tag, answer)
                }
            })
            view5.addView(view)
        }
        // The tab and toggle listeners share the adapter and key groups through these holders.
        val adapterRef = Ref.ObjectRef<BigJianAdapter>()
        adapterRef.element = setAdapter
        val allListRef = Ref.ObjectRef<ArrayList<ArrayList<JianModel>>>()
        allListRef.element = allList
        view.findViewById<MediumTextView>(R.id.text_jiben).setOnClickListener(DialogBigTab0ClickListener(postion, adapterRef, allListRef, view))
        view.findViewById<MediumTextView>(R.id.text_yipai).setOnClickListener(DialogBigTab1ClickListener(postion, adapterRef, allListRef, view))
        view.findViewById<MediumTextView>(R.id.text_liang).setOnClickListener(DialogBigTab2ClickListener(postion, adapterRef, allListRef, view))
        view.findViewById<MediumTextView>(R.id.text_xiu).setOnClickListener(DialogBigTab3ClickListener(postion, adapterRef, allListRef, view))
        view.findViewById<MediumTextView>(R.id.text_change).setOnClickListener(DialogBigToggleClickListener(postion, view, adapterRef, allListRef))
        //        text_big_shou关闭
        view.findViewById<MediumTextView>(R.id.text_big_shou).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                linear_all.setBackgroundResource(R.drawable.btn_greye5_line5)
                dialog_tips!!.dismiss()
            }
        })
        view.findViewById<LinearLayout>(R.id.linear_big_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                answer = ""
                // Deleting writes an empty string instead of removing the entry, so later answers
                // keep their slots.
                jian_answer.put(tag, answer)
                image_icon.setImageResource(0)
            }
        })
        view.findViewById<LinearLayout>(R.id.linear_big_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Dismissing first runs the DialogBigDismissListener before the answers are
                // reset.
                dialog_tips!!.dismiss()
                answer = ""
                // Clearing drops every stored answer, and showAllData(0) then rebuilds the screen
                // from them.
                jian_answer = JSONArray()
                showAllData(0)
            }
        })
    }

    // Bottom dialog for picking a jian piece; the choice is stored in jian_answer at index tag.
    private fun dialogSmall(image_icon: ImageView, image_icon1: ImageView, tag: Int, linear_all: LinearLayout) {
        // Page index into jianpan1 shown first; jianpan1 must hold at least five rows, or
        // allList[4] below throws.
        val postion = Ref.IntRef()
        postion.element = 4
        var answer1 = ""
        var answer = ""
        val view = layoutInflater.inflate(R.layout.dialog_small_jian, null)
        dialog_tips = AlertDialog.Builder(this@FreePracticeActivity, R.style.Theme_AppCompat_Light_Dialog).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // setContentView follows show(), because AlertDialog builds its own layout when first
        // shown and would replace a view set before it.
        dialog_tips!!.show()
        //设置不遮挡后面内容
        dialog_tips!!.window!!.setDimAmount(0f)
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val d1: Display = windowManager.defaultDisplay // 获取屏幕宽、高用
        val p1: WindowManager.LayoutParams =dialog_tips!!.window!!.attributes // 获取对话框当前的参数值
        p1.width = d1.width // 设置宽度
        // y is set to the full display height to place the dialog at the bottom edge.
        p1.y = d1.height //设置位置
        dialog_tips!!.window!!.attributes = p1



        // Green outline marks the row being edited while the dialog is open; it goes back to grey
        // on every dismiss.
        linear_all.setBackgroundResource(R.drawable.btn_green5_line5)

        val allList: ArrayList<ArrayList<JIanInfo.Jianpan1Bean>> = jian_info.jianpan1
        val recycler_jian_small = view.findViewById<RecyclerView>(R.id.recycler_jian_small)
        recycler_jian_small.layoutManager = GridLayoutManager(this@FreePracticeActivity, 7)

        // 创建数据列表
        var list: ArrayList<JIanInfo.Jianpan1Bean> = java.util.ArrayList<JIanInfo.Jianpan1Bean>()


        // 创建适配器对象
        val itemAdapter = SmallJianAdapter(this@FreePracticeActivity, list)


        // 设置RecyclerView的适配器
        val recycler_jian_small1 = view.findViewById<RecyclerView>(R.id.recycler_jian_small)
        recycler_jian_small1.adapter = itemAdapter

        // 更新数据并通知适配器
        itemAdapter.updateDataClear(allList[postion.element])


        itemAdapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // The grid item's id becomes the main answer; if a jian piece was picked earlier,
                // the stored value is "answer,answer1", for example id 7 after jian2 gives
                // "7,102".
                answer = allList[postion.element][position].id.toString()
                Glide.with(this@FreePracticeActivity)
                    .load(Uri.parse(allList[postion.element][position].url))
                    .into(image_icon1)
                if (answer1 != ""){
                    val answer_string = "$answer,$answer1"
                    jian_answer.put(tag, answer_string)
                }else{
                    jian_answer.put(tag, answer)
                }

            }
            override fun onLongClick(position: Int) {

            }
        })

        val text_small_shou = view.findViewById<MediumTextView>(R.id.text_small_shou)
        text_small_shou.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                linear_all.setBackgroundResource(R.drawable.btn_greye5_line5)
                dialog_tips!!.dismiss()
            }
        })
        // Also covers a tap outside, which cancels the dialog without passing through
        // text_small_shou.
        dialog_tips!!.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(dialog: DialogInterface?) {
                linear_all.setBackgroundResource(R.drawable.btn_greye5_line5)
            }
        })

        val linear_jian1 = view.findViewById<LinearLayout>(R.id.linear_jian1)
        linear_jian1.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // The jian buttons act only while no grid item is picked, so the stored value has
                // an empty part before the comma, for example ",103".
                if (answer == ""){
                    answer1 = "101"
                    val answer_string = "$answer,$answer1"
                    jian_answer.put(tag, answer_string)
                    // Only one icon shows at a time, so picking a jian piece blanks the grid
                    // item's image.
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian1)
                }
            }
        })


        val linear_jian2 = view.findViewById<LinearLayout>(R.id.linear_jian2)
        linear_jian2.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "102"
                    val answer_string = "$answer,$answer1"
                    jian_answer.put(tag, answer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian2)
                }
            }
        })

        val linear_jian3 = view.findViewById<LinearLayout>(R.id.linear_jian3)
        linear_jian3.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "103"
                    val answer_string = "$answer,$answer1"
                    jian_answer.put(tag, answer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian3)
                }

            }
        })

        val linear_jian4 = view.findViewById<LinearLayout>(R.id.linear_jian4)
        linear_jian4.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "104"
                    val answer_string = "$answer,$answer1"
                    jian_answer.put(tag, answer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian4)
                }


            }
        })

        val linear_jian5 = view.findViewById<LinearLayout>(R.id.linear_jian5)
        linear_jian5.setOnClickListener(object  : OnClickListener{
            override fun onClick(v: View?) {
                if (answer == ""){
                    answer1 = "105"
                    val answer_string = "$answer,$answer1"
                    jian_answer.put(tag, answer_string)
                    image_icon1.setImageResource(0)
                    image_icon.setImageResource(R.drawable.jian5)
                }

            }
        })

        val linear_jian6 = view.findViewById<LinearLayout>(R.id.linear_jian6)
        linear_jian6.setOnClickListener(object  : OnClickListener{
            override fun onClick(v: View?) {
                // This button clears both picks and both icons, and stores an empty string for
                // tag, which lets the jian buttons work again.
                answer = ""
                answer1 = ""
                jian_answer.put(tag, "")
                image_icon.setImageResource(0)
                image_icon1.setImageResource(0)



            }
        })

        // The arrows page through jianpan1 and show the page's title.
        val adapterRef = Ref.ObjectRef<SmallJianAdapter>()
        adapterRef.element = itemAdapter
        val allListRef = Ref.ObjectRef<ArrayList<ArrayList<JIanInfo.Jianpan1Bean>>>()
        allListRef.element = allList
        view.findViewById<ImageView>(R.id.image_jian_jian).setOnClickListener(DialogSmallPrevClickListener(postion, adapterRef, allListRef, view))
        view.findViewById<ImageView>(R.id.image_jian_jia).setOnClickListener(DialogSmallNextClickListener(postion, adapterRef, allListRef, view))
    }

    /**
     * Bottom keypad for entering a note into the cell at tag. Type 1 writes the single-answer
     * state (jianDan, arrayList). Any other type writes the multi-answer state (jianDuo,
     * arrayListDuo). tag_position is a local copy, so the arrows move the target without changing
     * the caller's tag.
     */
    private fun dialogDan(tag: Int, type: Int) {
        var tag_position = tag
        var answer = ""
        var answer1 = ""
        val view = layoutInflater.inflate(R.layout.dialog_dan_jian, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // show() comes before setContentView(): AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.window!!.setDimAmount(0f)
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val defaultDisplay = windowManager.defaultDisplay
        val attributes = dialog_tips!!.window!!.attributes

        attributes.width = defaultDisplay.width
        // Shifting y by a full screen height pushes the window down until it rests on the bottom
        // edge. The width above makes it span the whole display.
        attributes.y = defaultDisplay.height
        dialog_tips!!.window!!.attributes = attributes

        val allList = jian_info.jianpan1

        // Index of the keypad page currently shown
        val postion = Ref.IntRef()
        postion.element = 4
        var offset = 0
        var limit = 0

        // Lowest and highest page reachable with the arrows, by notation type
        if (info.topic_info.puhao == 1) {
            offset = 3
            limit = 6
        } else if (info.topic_info.puhao == 2) {
            offset = 0
            limit = 4
        } else if (info.topic_info.puhao == 3) {
            offset = 2
            limit = 6
        } else if (info.topic_info.puhao == 4) {
            offset = 2
            limit = 6
        }

        // Every key on every page is stamped with the notation type as a string. The change stays
        // on jian_info's key lists after the dialog closes.
        for (i in allList.indices) {
            for (j in allList[i].indices) {
                allList[i][j].puhao = info.topic_info.puhao.toString()
            }
        }

        // The grid has seven keys per row.
        view.findViewById<RecyclerView>(R.id.recycler_jian_dan).layoutManager = GridLayoutManager(this, 7)
        val list = ArrayList<JIanInfo.Jianpan1Bean>()
        val adapter = PinJianAdapter(this, list)
        view.findViewById<RecyclerView>(R.id.recycler_jian_dan).adapter = adapter

        adapter.updateDataClear(allList[postion.element])

        adapter.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (type == 1) {
                    // answer is assigned before the empty-offset check. A tap on an inert key
                    // still changes what the duration buttons append later.
                    answer = allList[postion.element][position].id.toString()

                    if (info.topic_info.puhao == 1) {
                        // Each notation type reads its own offset field (y, y2, y3, y4). An empty
                        // value makes the key inert: nothing is stored. "0" stores a zero offset.
                        // Any other value must name an existing dimen resource, because
                        // getIdentifier returns 0 for an unknown name and getDimension rejects id
                        // 0.
                        if (allList[postion.element][position].y != "") {
                            if (allList[postion.element][position].y !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }
                            // Putting at an index overwrites the cell's previous entry, including
                            // any ",10x" suffix. An index past the end pads the JSONArray with
                            // nulls.
                            jianDan.put(tag_position, answer)
                            redrawWu(2)
                        }
                    } else if (info.topic_info.puhao == 2) {
                        if (allList[postion.element][position].y2 != "") {
                            if (allList[postion.element][position].y2 !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y2, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }

                            jianDan.put(tag_position, answer)
                            redrawWu(2)
                        }
                    } else if (info.topic_info.puhao == 3) {
                        if (allList[postion.element][position].y3 != "") {
                            if (allList[postion.element][position].y3 !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y3, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }
                            jianDan.put(tag_position, answer)
                            redrawWu(2)
                        }
                    } else if (info.topic_info.puhao == 4) {
                        if (allList[postion.element][position].y4 != "") {
                            if (allList[postion.element][position].y4 !="0"){
                                arrayList[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y4, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayList[tag_position].y = 0
                            }
                            jianDan.put(tag_position, answer)
                            redrawWu(2)
                        }
                    }
                } else {
                    answer = allList[postion.element][position].id.toString()
                    if (info.topic_info.puhao == 1) {
                        if (allList[postion.element][position].y != "") {
                            if (allList[postion.element][position].y !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }

                            // Each cell in jianDuo holds at most two notes. The first two taps
                            // append, and a third replaces the second: [a] -> [a,b] -> tap c ->
                            // [a,c]. If the array already holds more than two, the tap adds
                            // nothing.
                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }

                            redrawDuo(2, AnswerInfo2())
                        }
                    } else if (info.topic_info.puhao == 2) {
                        if (allList[postion.element][position].y2 != "") {
                            if (allList[postion.element][position].y2 !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y2, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }

                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }

                            redrawDuo(2, AnswerInfo2())
                        }
                    } else if (info.topic_info.puhao == 3) {
                        if (allList[postion.element][position].y3 != "") {
                            if (allList[postion.element][position].y3 !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y3, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }
                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }
                            redrawDuo(2, AnswerInfo2())
                        }
                    } else if (info.topic_info.puhao == 4) {
                        if (allList[postion.element][position].y4 != "") {
                            if (allList[postion.element][position].y4 !="0"){
                                arrayListDuo[tag_position].y = resources.getDimension(
                                        resources.getIdentifier(
                                                allList[postion.element][position].y4, "dimen",
                                                packageName
                                        )
                                ).toInt()
                            }else{
                                arrayListDuo[tag_position].y = 0
                            }
                            if (jianDuo.getJSONArray(tag_position).length() == 0 || jianDuo.getJSONArray(tag_position).length() == 1) {
                                jianDuo.getJSONArray(tag_position).put(answer)
                            } else if (jianDuo.getJSONArray(tag_position).length() == 2) {
                                jianDuo.getJSONArray(tag_position).remove(1)
                                jianDuo.getJSONArray(tag_position).put(answer)
                            }
                            redrawDuo(2, AnswerInfo2())
                        }
                    }
                }
            }

            override fun onLongClick(position: Int) {

            }
        })

        // The left arrow stops at cell 0.
        view.findViewById<ImageView>(R.id.image_zuo).setOnClickListener {
            if (tag_position > 0) {
                tag_position--
                if (type == 1) {
                    // Exactly one cell has linktype 1, the one now targeted. All others are set to
                    // 0. If the list is shorter than tag_position, none is marked.
                    for (i in arrayList.indices){
                        if (i==tag_position){
                            arrayList[i].linktype = 1
                        }else{
                            arrayList[i].linktype = 0
                        }
                    }
                    redrawWu(2)
                } else {
                    for (i in arrayListDuo.indices){
                        if (i==tag_position){
                            arrayListDuo[i].linktype = 1
                        }else{
                            arrayListDuo[i].linktype = 0
                        }
                    }
                    redrawDuo(2, AnswerInfo2())
                }
            }
        }

        view.findViewById<ImageView>(R.id.image_you).setOnClickListener {
            // The right arrow is bounded by lattice_number, not by the list size. Writes at
            // tag_position need arrayList/arrayListDuo and jianDan/jianDuo to reach index
            // lattice_number - 1.
            if (tag_position < info.topic_info.lattice_number - 1) {
                tag_position++
                if (type == 1) {
                    for (i in arrayList.indices){
                        if (i==tag_position){
                            arrayList[i].linktype = 1
                        }else{
                            arrayList[i].linktype = 0
                        }
                    }
                    redrawWu(2)
                } else {
                    for (i in arrayListDuo.indices){
                        if (i==tag_position){
                            arrayListDuo[i].linktype = 1
                        }else{
                            arrayListDuo[i].linktype = 0
                        }
                    }
                    redrawDuo(2, AnswerInfo2())
                }
            }
        }

        // Duration buttons 101..105 only act once the current cell holds a note. They store
        // "note,code", for example "12,101". The note part is answer, the last key tapped in this
        // dialog, not the cell's stored value. After moving with the arrows, the code is joined to
        // that key.
        view.findViewById<LinearLayout>(R.id.linear_dan_jian1).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "101"
                    // The cell's id is overwritten with the duration code, while the answer string
                    // keeps both parts.
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    redrawWu(2)
                }
            } else {
                // Only the last note of a multi-answer cell gets the duration: [a,b] becomes
                // [a,"b,102"] when answer is b. put(index, ...) replaces rather than appends, so
                // the two-note cap still holds.
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "101"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    redrawDuo(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian2).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "102"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    redrawWu(2)
                }
            } else {
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "102"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    redrawDuo(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian3).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "103"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    redrawWu(2)
                }
            } else {
                log("jianDuo..........." + jianDuo.length())
                log("tag_position..........." + tag_position)
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "103"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    redrawDuo(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian4).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "104"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    redrawWu(2)
                }
            } else {
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "104"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    redrawDuo(2, AnswerInfo2())
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.linear_dan_jian5).setOnClickListener {
            if (type == 1) {
                if (jianDan.optString(tag_position) != "") {
                    answer1 = "105"
                    arrayList[tag_position].id = answer1
                    jianDan.put(tag_position, answer + "," + answer1)
                    redrawWu(2)
                }
            } else {
                if (jianDuo.getJSONArray(tag_position).length() > 0 &&
                        jianDuo.getJSONArray(tag_position).getString(jianDuo.getJSONArray(tag_position).length() - 1) != ""
                ) {
                    answer1 = "105"
                    arrayListDuo[tag_position].id = answer1
                    jianDuo.getJSONArray(tag_position).put(
                            jianDuo.getJSONArray(tag_position).length() - 1,
                            answer + "," + answer1
                    )
                    redrawDuo(2, AnswerInfo2())
                }
            }
        }
        // Clearing resets both the cell and the pending answer. An empty string in jianDan
        // disables the duration buttons for that cell. A fresh empty array in jianDuo makes the
        // next key append as the first note. The offset y and the id on the cell item are left as
        // they were.
        view.findViewById<LinearLayout>(R.id.linear_dan_jian6).setOnClickListener {
            answer = ""
            answer1 = ""
            if (type == 1) {
                jianDan.put(tag_position, "")
                redrawWu(2)
            } else {
                jianDuo.put(tag_position, JSONArray())
                redrawDuo(2, AnswerInfo2())
            }
        }
        // The page arrows keep postion within offset..limit for the current notation type.
        // updateDataClear swaps the grid to that page's keys.
        val min_position = Ref.IntRef()
        min_position.element = offset
        val max_position = Ref.IntRef()
        max_position.element = limit
        val adapterRef = Ref.ObjectRef<PinJianAdapter>()
        adapterRef.element = adapter
        val allListRef = Ref.ObjectRef<ArrayList<ArrayList<JIanInfo.Jianpan1Bean>>>()
        allListRef.element = allList
        view.findViewById<ImageView>(R.id.image_dan_jian).setOnClickListener(DialogDanPrevClickListener(postion, min_position, adapterRef, allListRef, view))
        view.findViewById<ImageView>(R.id.image_dan_jia).setOnClickListener(DialogDanNextClickListener(postion, max_position, adapterRef, allListRef, view))
    }

    //显示答案图片（大）
    private fun showAnswerJianBig(info: ArrayList<String>) {
        // Old rows are cleared first, so calling this again replaces the list instead of adding to
        // it.
        findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
        for (i in info.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_answer_big, null)
            val imgCon = "file:///android_asset/img/${info[i]}.png"
            Glide.with(this)
                .load(Uri.parse(imgCon))
                .into(view.findViewById<ImageView>(R.id.image_answer_big1))
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(view)
        }
    }

    //显示答案图片（小），条目里用逗号隔开两张图片
    private fun showAnswerJianSmall(info: ArrayList<String>) {
        findViewById<FlexboxLayout>(R.id.flex_jian_answer).removeAllViews()
        for (i in info.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_answer_small, null)
            // An entry such as "a,b" fills both images. Only the first two comma-separated names
            // are used.
            val index = info[i].split(",").toTypedArray()
            val image0: String
            var image1 = ""
            if (info[i].contains(",")) {
                image0 = index[0]
                image1 = index[1]
            } else {
                image0 = info[i]
            }
            val imgCon = "file:///android_asset/img/$image0.png"
            Glide.with(this)
                .load(Uri.parse(imgCon))
                .into(view.findViewById<ImageView>(R.id.image_answer_icon1))
            val imgCon1 = "file:///android_asset/img/$image1.png"
            Glide.with(this)
                .load(Uri.parse(imgCon1))
                .into(view.findViewById<ImageView>(R.id.image_answer_icon))
            findViewById<FlexboxLayout>(R.id.flex_jian_answer).addView(view)
        }
    }

    //把秒数格式化为 时:分:秒
    fun cal(second: Long): String {
        var second = second
        var hour = 0
        var minute = 0
        var second1 = 0
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
        if (second >= 60 * 60) {
            hour = (second / 3600).toInt() //如果超过一小时
            second = second % 3600 //重新计算剩余时间
            if (second != 0L) {
                if (second >= 60) {
                    minute = (second / 60).toInt()
                    if (second % 60 != 0L) {
                        second = second % 60
                        second1 = second.toInt()
                    }
                } else {
                    second1 = second.toInt()
                }
            }
        } else {
            // Under an hour, 125 seconds gives 2 minutes and 5 seconds, shown as "00:02:05".
            minute = (second / 60).toInt() //如果少于1小时
            if (second % 60 != 0L) {
                second = second % 60
                second1 = second.toInt()
            }
        }
        // Each field is zero-padded only below 10. Hours have no upper limit, so 36000 seconds
        // shows as "10:00:00".
        val time = (if (hour < 10) "0$hour" else hour.toString()) + ":" +
                (if (minute < 10) "0$minute" else minute.toString()) + ":" +
                (if (second1 < 10) "0$second1" else second1.toString())
        return time
    }

    private fun dialogJiao(type: Int) {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_order_delete, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The dialog is shown before setContentView. On an AlertDialog, content set before show()
        // is replaced by its own layout.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        // Integer division is done first. A 1080-pixel display gives 1080 / 5 * 4 = 864.
        lp.width = display.width / 5 * 4
        dialog_tips!!.window!!.attributes = lp
        if (type == 1) {
            view.findViewById<MediumTextView>(R.id.text_content).text = "还有题目未完成，\n点击答题卡看看吧"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "答题卡"
        } else if (type == 2) {
            view.findViewById<MediumTextView>(R.id.text_content).text =
                "当前所有题目已经完成，\n是否确认交卷？"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "确认交卷"
        } else if (type == 3) {
            view.findViewById<MediumTextView>(R.id.text_content).text =
                "当前还有未完成的试题，\n确认现在交卷吗？"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "确认交卷"
        }else if (type == 4) {
            view.findViewById<MediumTextView>(R.id.text_content).text =
                "确认提交试卷吗？"
            view.findViewById<MediumTextView>(R.id.text_comment_delete).text = "确认交卷"
        }
        //确认
        view.findViewById<MediumTextView>(R.id.text_comment_delete)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Only type 1 opens the answer sheet. Any other type, including values outside
                    // 1 to 4 that keep the layout's default text, submits the paper.
                    if (type == 1) {
                        getDatika()
                    } else {
                        postJiao()
                    }
                    // The dialog closes after the action starts, whichever action it is.
                    dialog_tips!!.dismiss()
                }
            })
        //取消
        view.findViewById<MediumTextView>(R.id.text_comment_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog_tips!!.dismiss()
                }
            })
    }

    override fun setContentView() = R.layout.ui_test_question

    // Opens a dialog listing topics grouped into four sections; tapping a topic loads it and
    // closes the dialog.
    private fun dialogDatika(info: DatikaInfo) {
        val tipsView = layoutInflater.inflate(R.layout.dialog_datika, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // A transparent window background lets the inflated layout's own shape show.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // AlertDialog installs its own layout when first shown, so the custom view is set after
        // show() to replace it.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(tipsView)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        //固定对话框的大小
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.y = display.height//设置Dialog距离底部的距离
        lp.width = display.width//设置宽度
        dialog_tips!!.window!!.attributes = lp//将属性设置给窗体

        // Sections are only ever made visible here, so an empty type keeps the layout's default
        // visibility.
        if (info.topic_info.type1.size > 0) {
            tipsView.linear_pan.visibility = View.VISIBLE
        }
        if (info.topic_info.type2.size > 0) {
            tipsView.linear_dan.visibility = View.VISIBLE
        }
        if (info.topic_info.type3.size > 0) {
            tipsView.linear_tian.visibility = View.VISIBLE
        }
        if (info.topic_info.type4.size > 0) {
            tipsView.linear_ting.visibility = View.VISIBLE
        }

        val list1 = info.topic_info.type1
        // Six topics per row, so 14 topics fill 3 rows.
        tipsView.recycler_pan.layoutManager = GridLayoutManager(this, 6)
        val adapterItem1 = DatikaAdapter(this, list1)
        tipsView.recycler_pan.adapter = adapterItem1
        adapterItem1.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // A non-zero text_tag sets make_id and fetches via getReview(); zero sets topic_id
                // and fetches via getInfo(). initAdapter() runs before either fetch.
                if (text_tag != 0) {
                    // position indexes the same list handed to this adapter, and its elements are
                    // read as Type1Bean in all four sections.
                    make_id = list1[position].topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = list1[position].topic_id
                    initAdapter()
                    getInfo()
                }
                // Dismissed only after the fetch has started, so the dialog never stays open over
                // the newly selected topic.
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        val list2 = info.topic_info.type2
        tipsView.recycler_dan.layoutManager = GridLayoutManager(this, 6)
        val adapterItem2 = DatikaAdapter(this, list2)
        tipsView.recycler_dan.adapter = adapterItem2
        adapterItem2.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (text_tag != 0) {
                    make_id = list2[position].topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = list2[position].topic_id
                    initAdapter()
                    getInfo()
                }
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        val list3 = info.topic_info.type3
        tipsView.recycler_tian.layoutManager = GridLayoutManager(this, 6)
        val adapterItem3 = DatikaAdapter(this, list3)
        tipsView.recycler_tian.adapter = adapterItem3
        adapterItem3.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (text_tag != 0) {
                    make_id = list3[position].topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = list3[position].topic_id
                    initAdapter()
                    getInfo()
                }
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        val list4 = info.topic_info.type4
        tipsView.recycler_ting.layoutManager = GridLayoutManager(this, 6)
        val adapterItem4 = DatikaAdapter(this, list4)
        tipsView.recycler_ting.adapter = adapterItem4
        adapterItem4.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (text_tag != 0) {
                    make_id = list4[position].topic_id
                    initAdapter()
                    getReview()
                } else {
                    topic_id = list4[position].topic_id
                    initAdapter()
                    getInfo()
                }
                dialog_tips!!.dismiss()
            }

            override fun onLongClick(position: Int) {

            }
        })

        // Prints the total topic count and score, e.g. count 20 and score 100 give "共 20 题，100分".
        tipsView.text_datika_content.text = "共 ${info.count} 题，${info.score}分"
        tipsView.text_shou_datika.setOnClickListener {
            dialog_tips!!.dismiss()
        }
    }
}
