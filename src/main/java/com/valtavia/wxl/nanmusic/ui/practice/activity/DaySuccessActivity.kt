/*
 * Shows the result of a free-practice or daily-practice round. initView reads the round type and
 * id from the intent, initData posts them to the server, and handler fills in the total and
 * wrong-answer counts from the reply. The counts and the server's unique_id are kept in fields.
 * The two review buttons use them to open FreePracticeActivity for all questions or only the wrong
 * ones, and each shows a toast instead when its count is zero.
 */
package com.valtavia.wxl.nanmusic.ui.practice.activity

import android.content.Intent
import android.os.Message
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
class DaySuccessActivity : ProActivity() {

    /**
     * 2 or 4 picks the heading in initView. Any other value keeps the layout's title but is still
     * sent to the server and passed on to the review screen.
     */
    var type = 0
    /**
     * Starts as the intent extra, then is replaced by the server's value, which the review buttons
     * pass on.
     */
    var unique_id = 0
    var count = 0
    var error_count = 0




    override fun initView() {
        type = intent.getIntExtra("type", 0)
        unique_id = intent.getIntExtra("unique_id", 0)

        if (type == 2) {
            findViewById<BoldTextView>(R.id.text_title).text = "自由练习"
        } else if (type == 4) {
            findViewById<BoldTextView>(R.id.text_title).text = "每日一练"
        }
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
                    // Overwrites the id from the intent, so reviews use the round id the server
                    // returned. optInt gives 0 for any missing key here.
                    unique_id = data.optInt("unique_id")
                    count = data.optInt("count")
                    error_count = data.optInt("error_count")


                    findViewById<BoldTextView>(R.id.text_total_num).text = "${count}"
                    findViewById<BoldTextView>(R.id.text_error_num).text = "${error_count}"
                }
            }
        }
    }

    override fun initData() {
        getInfo()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initListener() {

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }

        findViewById<MediumTextView>(R.id.text_all_see).setOnClickListener {

            // With no questions answered there is nothing to review, so a toast is shown and no
            // screen opens.
            if( count == 0){
                showToastShort("本次没有答题")
                return@setOnClickListener
            }
            val intent = Intent(this, FreePracticeActivity::class.java)
            intent.putExtra("catalog_id", 0)
            intent.putExtra("course_id", 0)
            intent.putExtra("unique_id", unique_id)
            // 0 asks for every question of the round. The wrong-answers button below sends 1
            // instead.
            intent.putExtra("is_error", 0)
            intent.putExtra("text_tag", 1)
            intent.putExtra("type", type)
            startActivity(intent)
        }

        findViewById<MediumTextView>(R.id.text_see_error).setOnClickListener {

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
            startActivity(intent)
        }


    }


    /**
     * Reads type and unique_id, so it needs initView to have filled them first. The reply comes
     * back to handler under Config.TOPIC_TODAY_CODE, where the dialog shown here is dismissed.
     */
    private fun getInfo() {

        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        jsonObject.put("type", type) //2:自由练习 4:每日一练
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
        return R.layout.ui_day_success
    }


}
