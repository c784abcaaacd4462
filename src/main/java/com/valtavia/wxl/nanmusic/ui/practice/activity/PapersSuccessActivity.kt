/*
 * Shows the result of a paper round (score, wrong-answer count and time) and offers review of all
 * or wrong questions plus a restart. initData reads the course, catalog, exam, round and title
 * extras, then posts the round to the same result endpoint the daily-practice screen uses. handler
 * fills the score fields from the reply. A restart either opens FreePracticeActivity directly with
 * unique_id 0, or goes through postEnd. There the new practice opens only when the TOPIC_END_CODE
 * reply reports code 200.
 */
package com.valtavia.wxl.nanmusic.ui.practice.activity

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

/**
 * 描述： 答题结果
 */
class PapersSuccessActivity : ProActivity() {

    /**
     * Round kind from the intent. For 3, initData hides the restart button and the restart handler
     * routes through postEnd.
     */
    var type = 0
    /**
     * Id of the answered round. It is sent in both requests and passed to the review screens,
     * while restarts pass 0 instead.
     */
    var unique_id = 0
    var exam_id = 0
    var course_id = 0
    var score = 0
    var error_count = 0
    var catalog_id = 0
    /**
     * Filled from an intent extra, and a missing one becomes the string "null" through toString().
     * It is passed to every FreePracticeActivity launch.
     */
    var title = ""




    override fun initView() {
    }

    override fun handler(msg: Message) {
        val strBack = msg.obj as String

        when (msg.what) {
            Config.TOPIC_TODAY_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(strBack)
                val code = jsonObject.optInt("code")

                if (code == 200) {
                    val data = jsonObject.optJSONObject("data")!!

                    data.optInt("isend_id")
                    // Unlike the other fields, score is read with getInt, so a reply without it
                    // throws JSONException instead of defaulting to 0.
                    score = data.getInt("score")
                    error_count = data.optInt("error_count")
                    // Shown exactly as the server sends it, with no formatting.
                    val time = data.optString("time")


                    findViewById<BoldTextView>(R.id.text_total_num).text = "${score}"
                    findViewById<BoldTextView>(R.id.text_error_num).text = "${error_count}"
                    findViewById<BoldTextView>(R.id.text_time_num).text = "${time}"
                }
            }

            Config.TOPIC_END_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(strBack)
                val code = jsonObject.optInt("code")

                if (code == 200) {

                    // Starts a new round for the same course, catalog and exam, with unique_id 0
                    // instead of the finished round's id. This screen is not finished here, unlike
                    // the direct restart.
                    val intent = Intent(this, FreePracticeActivity::class.java)
                    intent.putExtra("course_id", course_id)
                    intent.putExtra("catalog_id",catalog_id)
                    intent.putExtra("unique_id",0)
                    intent.putExtra("type",type)
                    intent.putExtra("exam_id",exam_id)
                    intent.putExtra("title", title)
                    startActivity(intent)

                }
            }
        }
    }

    override fun initData() {
        // Extras are read here, before getInfo, because the request sends type and unique_id.
        type = intent.getIntExtra("type", 0)
        unique_id = intent.getIntExtra("unique_id", 0)
        exam_id = intent.getIntExtra("exam_id", 0)
        course_id = intent.getIntExtra("course_id", 0)
        catalog_id = intent.getIntExtra("catalog_id", 0)
        title = intent.getStringExtra("title").toString()

        getInfo()

        if(type == 3){
            findViewById<MediumTextView>(R.id.text_restart).visibility = View.GONE

        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initListener() {

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }

        // There is no count check here, unlike the wrong-answer button. is_error 0 asks for every
        // question.
        findViewById<MediumTextView>(R.id.text_all_see).setOnClickListener {
            log("type=================>"+type)
            val intent = Intent(this, FreePracticeActivity::class.java)
            intent.putExtra("catalog_id", 0)
            intent.putExtra("course_id", 0)
            intent.putExtra("unique_id", unique_id)
            intent.putExtra("is_error", 0)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("text_tag", 1)
            startActivity(intent)

        }

        findViewById<MediumTextView>(R.id.text_see_error).setOnClickListener {

            // With no wrong answers there is nothing to review, so a toast is shown and no screen
            // opens.
            if( error_count == 0){
                showToastShort("本次无错题")
                return@setOnClickListener
            }

            val intent = Intent(this, FreePracticeActivity::class.java)
            intent.putExtra("catalog_id", 0)
            intent.putExtra("course_id", 0)
            intent.putExtra("unique_id", unique_id)
            intent.putExtra("is_error", 1)
            intent.putExtra("text_tag", 1)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("text_tag", 1)
            startActivity(intent)
        }

        findViewById<MediumTextView>(R.id.text_restart).setOnClickListener {

            if(type == 3){
                postEnd()
            }else{
                val intent = Intent(this, FreePracticeActivity::class.java)
                intent.putExtra("course_id", course_id)
                intent.putExtra("catalog_id",catalog_id)
                intent.putExtra("unique_id",0)
                intent.putExtra("type",type)
                intent.putExtra("exam_id",exam_id)
                intent.putExtra("title", title)
                startActivity(intent)
                // Finishing closes this result screen, so going back from the new practice does
                // not return to it.
                finish()
            }

        }

    }

    /**
     * Sends type 3 whatever the field holds, along with the current unique_id. handler takes the
     * reply under Config.TOPIC_END_CODE.
     */
    private fun postEnd() {

        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("type", 3)
        jsonObject.put("unique_id", unique_id) //题库id

        HttpUtil.getInstance().postJson(
            Config.TOPIC_END_URL,
            jsonObject.toString(),
            Config.TOPIC_END_CODE,
            "",
            handler
        )
        getLoadingDialog()!!.show()
    }


    /**
     * Same request fields and reply code as the daily-practice result screen. handler's
     * TOPIC_TODAY_CODE branch reads the reply and dismisses the dialog shown here.
     */
    private fun getInfo() {

        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("type", type)
        jsonObject.put("unique_id", unique_id) //题库id

        HttpUtil.getInstance().postJson(
            Config.TOPIC_TODAY_URL,
            jsonObject.toString(),
            Config.TOPIC_TODAY_CODE,
            "",
            handler
        )
        getLoadingDialog()!!.show()
    }

    override fun setContentView(): Int {
        return R.layout.ui_papers_success
    }


}
