package com.valtavia.wxl.nanmusic.ui.study.activity

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Message
import android.view.View
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.AnswerInfo1
import com.valtavia.wxl.nanmusic.info.AnswerInfo2
import com.valtavia.wxl.nanmusic.info.AnswerInfo3
import com.valtavia.wxl.nanmusic.info.DatikaInfo
import com.valtavia.wxl.nanmusic.info.ReviewInfo
import com.valtavia.wxl.nanmusic.info.ReviewInfo1
import com.valtavia.wxl.nanmusic.info.ReviewInfo2
import com.valtavia.wxl.nanmusic.info.ReviewInfo3
import com.valtavia.wxl.nanmusic.info.TopicInfo
import com.valtavia.wxl.nanmusic.ui.practice.activity.PapersSuccessActivity
import com.valtavia.wxl.nanmusic.ui.study.adapter.QuestionXuanAdapter
import kotlinx.android.synthetic.main.activity_free_practice.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class FreePracticeActivity : ProActivity() {

    private var type = 0
    var topic_id = 0
    var number = 0
    var loop_number = 0
    private var exam_id = 0
    private var catalog_id = 0
    private var course_id = 0
    var unique_id = 0
    private var title = ""
    lateinit var info : TopicInfo                       //   题目信息
    lateinit var info1 : AnswerInfo1                    //   普通答案信息
    private var adapterXuan : QuestionXuanAdapter?= null//   选择题选项
    private var is_collection = 0                       //   是否收藏 1.是 0.不是
    private var click_type = 0                          //   点击判断 1.提交  2.交卷
    var score = 0//得分
    private var timer : Timer? = Timer()
    private var mMediaPlayer = MediaPlayer()
    var answer = ""
    private var answer_tag = ""
    private var time_number = 0
    private var jianDan = JSONArray()
    private var jian_answer = JSONArray()

    private var jianDuo = JSONArray()

    private var wen_answer = JSONArray()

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
                val data1 = json.optString("data")
                var data2 = data1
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
                                showWu1(0)
                            }
                            8 -> {
                                text_answer_submit.visibility = View.VISIBLE
                                jianDan = JSONArray()
                                jianDuo = JSONArray()
                                showDuo1(0, AnswerInfo2())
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
                                    showWu1(0)
                                }
                                8 -> {
                                    text_answer_submit.visibility = View.VISIBLE
                                    jianDan = JSONArray()
                                    jianDuo = JSONArray()
                                    showDuo1(0, AnswerInfo2())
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
                                // showDuo1, so the plain text answer is hidden.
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
                                    showDuo1(1, info2)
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
                                                showAnswerJian1(info1.true_answer)
                                            }else{
                                                showAnswerJian(info1.true_answer)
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
                                            showWu1(1)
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
                            getInfo_2()
                            if (type == 5){
                                showToastShort("移除成功")
                            }else{
                                showToastShort("取消收藏成功")
                            }
                        }else if (info.jump.last_id != "" && info.jump.last_id != "0"){
                            topic_id = info.jump.last_id.toInt()
                            initAdapter()
                            getInfo_2()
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
                    getInfo_2()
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
                        getInfo_2()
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
                            showDuo1(1, info1!!)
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
                                        showAnswerJian1(info1.true_answer)
                                    }else{
                                        showAnswerJian(info1.true_answer)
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
                                    showWu1(1)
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
                val info1 : ReviewInfo
                val info2 : ReviewInfo1
                var info3 : AnswerInfo2
                var info4 : ReviewInfo2
                val info5 : ReviewInfo3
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
                        info5 = gson!!.fromJson(data1, ReviewInfo3::class.java)
                        text_now.text = info5.num.now.toString()
                        text_total.text = info5.num.total.toString()
                        answer = ""
                        for (k in 0 until info5.answer_data.true_answer.size) {
                            answer = if (answer == "") {
                                info5.answer_data.true_answer[k]
                            }else{
                                answer +","+ info5.answer_data.true_answer[k]
                            }
                        }
                        score = info5.score
                        showAllData(1)
                        if (info5.answer_data.is_true == 1){
                            for (l in 0 until info5.topic_data.option.size){
                                if (answer.contains(info5.topic_data.option[l].label)){
                                    info5.topic_data.option[l].topic_id = 1
                                }else{
                                    info5.topic_data.option[l].topic_id = 0
                                }
                            }
                            adapterXuan!!.updateDataClear(info5.topic_data.option)
                            test_answer_type.text = "回答正确"
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                        }else{
                            var my_answer = ""
                            for (j in 0 until info5.answer_data.my_answer.size){
                                if (my_answer == ""){
                                    my_answer = info5.answer_data.my_answer[j].answer
                                }else{
                                    my_answer += ","+ info5.answer_data.my_answer[j].answer
                                }
                            }
                            for (l in 0 until  info5.topic_data.option.size){
                                for (m in 0 until  info5.answer_data.my_answer.size){
                                    if (my_answer.contains(info5.topic_data.option[l].label)){
                                        info5.topic_data.option[l].topic_id = 2
                                    }else{
                                        info5.topic_data.option[l].topic_id = 0
                                    }
                                }
                            }
                            for (m in 0 until info5.topic_data.option.size){
                                if (answer.contains(info5.topic_data.option[m].label)){
                                    info5.topic_data.option[m].topic_id = 1
                                }
                            }
                            text_answer.visibility = View.VISIBLE
                            adapterXuan!!.updateDataClear(info5.topic_data.option)
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            test_answer_type.text = "回答错误"
                        }
                        is_collection = info5.is_collection
                        if (is_collection == 0){
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        }
                        text_answer.visibility = View.VISIBLE
                        text_answer.text = answer
                        linear_answer.visibility = View.VISIBLE
                        webView.loadDataWithBaseURL(null, changeImageWidth(info5.topic_data.topic_info.analysis), "text/html", "utf-8", null)
                    }
                    // Type 13 is single-answer. Labels are compared with ==, not contains().
                    // my_answer and true_answer must each hold at least one entry, because index 0
                    // is read directly and an empty list throws.
                    13 -> {
                        flex_jian_answer.removeAllViews()
                        recycler_xuan.visibility = View.VISIBLE
                        info1 = gson!!.fromJson(data1, ReviewInfo::class.java)
                        text_now.text = info1.num.now.toString()
                        text_total.text = info1.num.total.toString()
                        score = info1.score
                        answer = info1.answer_data.my_answer[0].answer
                        showAllData(1)
                        if (info1.answer_data.is_true == 1){
                            for (l in 0 until info1.topic_data.option.size){
                                if (answer == info1.topic_data.option[l].label){
                                    info1.topic_data.option[l].topic_id = 1
                                }else{
                                    info1.topic_data.option[l].topic_id = 0
                                }
                            }
                            adapterXuan!!.updateDataClear(info1.topic_data.option)
                            test_answer_type.text = "回答正确"
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                        }else{
                            for (l in 0 until info1.topic_data.option.size){
                                if (answer == info1.topic_data.option[l].label){
                                    info1.topic_data.option[l].topic_id = 2
                                }else{
                                    info1.topic_data.option[l].topic_id = 0
                                }
                            }
                            text_answer.visibility = View.VISIBLE
                            adapterXuan!!.updateDataClear(info1.topic_data.option)
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            test_answer_type.text = "回答错误"
                        }
                        is_collection = info1.is_collection
                        if (is_collection == 0){
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        }
                        linear_answer.visibility = View.VISIBLE
                        text_answer.visibility = View.VISIBLE
                        text_answer.text = info1.answer_data.true_answer[0]
                        webView.loadDataWithBaseURL(null, changeImageWidth(info1.topic_data.topic_info.analysis), "text/html", "utf-8", null)
                    }
                    // Type 8 reads its correctness from answer_data alone, but score, the counter
                    // and the collection state come from the whole data object.
                    8 -> {
                        recycler_xuan.visibility = View.GONE
                        info3 = gson!!.fromJson(answer_data1, AnswerInfo2::class.java)
                        if (info3.is_true == 1){
                            test_answer_type.text = "回答正确"
                            linear_answer.visibility = View.GONE
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                            showDuo1(1, info3)
                        }else{
                            test_answer_type.text = "回答错误"
                            linear_answer.visibility = View.VISIBLE
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                            showDuo1(1, info3)
                        }
                        info4 = gson!!.fromJson(data1, ReviewInfo2::class.java)
                        score = info4.score
                        text_now.text = info4.num.now.toString()
                        text_total.text = info4.num.total.toString()
                        text_answer.visibility = View.GONE
                        is_collection = info4.is_collection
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
                        // this. selects the field, because a local val named info1 is declared in
                        // this branch.
                        this.info1 = gson!!.fromJson(answer_data1, AnswerInfo1::class.java)
                        for (i in 0 until this.info1.my_answer.size){
                            wen_answer!!.put(this.info1.my_answer[i].answer)
                        }
                        info2 = gson!!.fromJson(data1, ReviewInfo1::class.java)
                        score = info2.score
                        if (info2.answer_data.is_true == 1){
                            test_answer_type.text = "回答正确"
                            test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                        }else{
                            test_answer_type.text = "回答错误"
                            test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                        }
                        is_collection = info2.is_collection
                        if (is_collection == 0){
                            image_question_collection.setImageResource(R.drawable.collection_not)
                        }else{
                            image_question_collection.setImageResource(R.drawable.collection_yes)
                        }
                        text_now.text = info2.num.now.toString()
                        text_total.text = info2.num.total.toString()
                        when (info2.topic_data.topic_info.topic_type_id) {
                            1 -> {
                                var true_answer = ""
                                for (i in 0 until info2.answer_data.true_answer.size){
                                    true_answer = if (true_answer == ""){
                                        info2.answer_data.true_answer[i]
                                    }else{
                                        "$true_answer  ${info2.answer_data.true_answer[i]}"
                                    }
                                }
                                for (j in 0 until info2.answer_data.my_answer.size){
                                    wen_answer!!.put(info2.answer_data.my_answer[j].answer)
                                }
                                log("true_answer=================>$true_answer")
                                text_answer.text = true_answer
                                text_answer.visibility = View.VISIBLE
                                linear_answer.visibility = View.VISIBLE
                            }
                            3, 12 -> {
                            for (i in 0 until info2.answer_data.my_answer.size){
                                jian_answer!!.put(info2.answer_data.my_answer[i].answer)
                            }
                            text_answer.visibility = View.GONE
                            linear_answer.visibility = View.VISIBLE
                            // The choice between the two renderers is based on the loaded info's
                            // type, not on info2.
                            if (info.topic_info.topic_type_id == 12){
                                showAnswerJian1(info2.answer_data.true_answer)
                            }else{
                                showAnswerJian(info2.answer_data.true_answer)
                            }
                        }
                            6 -> {
                                if (info2.answer_data.is_true == 1){
                                    test_answer_type.text = "回答正确"
                                    linear_answer.visibility = View.GONE
                                    test_answer_type.setTextColor(Color.parseColor("#5bbf94"))
                                }else{
                                    test_answer_type.text = "回答错误"
                                    linear_answer.visibility = View.VISIBLE
                                    test_answer_type.setTextColor(Color.parseColor("#EE3D3D"))
                                }
                                text_answer.visibility = View.GONE
                                for (i in 0 until info2.answer_data.my_answer.size){
                                    jianDan.put(info2.answer_data.my_answer[i].answer)
                                }
                                showWu1(1)
                            }
                        }
                        showAllData(1)
                        webView.loadDataWithBaseURL(null, changeImageWidth(info2.topic_data.topic_info.analysis), "text/html", "utf-8", null)
                    }
                }
                linear_xuan_answer.visibility = View.VISIBLE
            }
        }else if (msg.what == 777){     //   计时器
            if (!isDestroyed){
                time_number--
                if (time_number <= 0){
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
}
