/*
 * Shows a free-practice section's score and opens FreePracticeActivity for it. Each onResume,
 * getInfo posts the course and catalog ids with type 2, and the reply comes back to handler under
 * TOPIC_INFO_CODE. There it fills the progress views and stores is_finish and unique_id. The start
 * button reads is_finish: an unfinished section goes straight to practice, while a finished one
 * opens a dialog. In that dialog, "again" calls postEnd with unique_id and opens practice only
 * after a 200 reply, and "continue" opens practice directly. Both dialog paths depend on getInfo's
 * reply having filled the fields first.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.widget.TextView

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.weight.HeavyTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_start_ziyou.*

import org.json.JSONObject

class StartZiyouActivity : ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_start_ziyou
    }

    override fun initView() {

    }

    /**
     * Created anew each time dialogSuccess runs, and dismissed by its buttons and by the
     * TOPIC_END_CODE success branch; the non-null assertions there rely on dialogSuccess having
     * run first.
     */
    private var dialog_tips: Dialog? = null
    var course_id: Int = 0
    var catalog_id: Int = 0
    /**
     * Starts at 0 and is set only from a 200 topic-info reply, so before that reply the start
     * button takes the unfinished path.
     */
    var is_finish: Int = 0
    var page: Int = 1
    /**
     * Sent by postEnd; it stays 0 until a topic-info reply sets it.
     */
    var unique_id: Int = 0
    override fun initData() {
        // Both ids fall back to 0 when the launching Intent lacks them, and getInfo sends them as
        // they are.
        course_id = intent.getIntExtra("course_id", 0)
        catalog_id = intent.getIntExtra("catalog_id", 0)
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume refreshes the score and the finish flag after the user
        // returns from practice.
        getInfo()
    }

    override fun initListener() {
        image_ziyou_back.setOnClickListener {
            finish()
        }
        text_start_ziyou.setOnClickListener {
            // A finished section asks whether to restart or continue
            if (is_finish == 1) {
                dialogSuccess()
            } else {
                // The extras match the dialog's continue path and the restart success path:
                // unique_id is always 0 and type is 2.
                var intent = Intent(this, FreePracticeActivity::class.java).apply {
                    putExtra("course_id", course_id)
                    putExtra("catalog_id", catalog_id)
                    putExtra("unique_id", 0)
                    putExtra("type", 2)
                }
                startActivity(intent)
            }
        }
    }

    override fun handler(msg: Message) {

        // The cast runs before the what check, so every message sent to this handler must carry a
        // String.
        val string = msg.obj as String
        when (msg.what) {
            Config.TOPIC_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(string)
                // Only code 200 changes anything; any other code just dismisses the loading dialog
                // and leaves the views as they were.
                when (jsonObject.optInt("code")) {
                    200 -> {
                        val jsonObject1 = jsonObject.optJSONObject("data")!!
                        val mySuccess = jsonObject1.optString("mySuccess")
                        val levelScore = jsonObject1.optString("levelScore")
                        val topicCount = jsonObject1.optString("topicCount")
                        var text_start_content =
                            findViewById<MediumTextView>(R.id.text_start_content)
                       // The sentence says the section has topicCount free-practice questions and
                       // that levelScore correct answers unlock the next section.
                       text_start_content.setText("本节内容共${topicCount}道自由练习题，答对${levelScore}道可解锁下一节内容。")
                       var text_my_success = findViewById<HeavyTextView>(R.id.text_my_success)
                        text_my_success.setText("$mySuccess")
                       var text_total_num = findViewById<HeavyTextView>(R.id.text_total_num)
                        // The two views read side by side, e.g. mySuccess "3" next to "/10".
                        text_total_num.setText("/$topicCount")
                        val topic_info = jsonObject1.optJSONObject("topic_info")!!
                        // getInt throws if the key is missing, unlike the opt calls above that
                        // fall back to defaults.
                        is_finish = topic_info.getInt("is_finish")
                        unique_id = topic_info.getInt("unique_id")

                    }

                }


            }
            Config.TOPIC_END_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(string)
                when (jsonObject.optInt("code")) {
                    200 -> {
                        var intent = Intent(this, FreePracticeActivity::class.java).apply {
                            putExtra("course_id", course_id)
                            putExtra("catalog_id", catalog_id)
                            putExtra("unique_id", 0)
                            putExtra("type", 2)
                        }
                        startActivity(intent)
                        // postEnd is only reached from dialogSuccess's restart button, so
                        // dialog_tips is already set here.
                        dialog_tips!!.dismiss()
                    }

                }

            }


            else -> {
            }
        }
    }

    private fun getInfo() {
        val jsonObject = JSONObject().apply {
            put("token", Share.getToken(this@StartZiyouActivity))
            put("catalog_id", catalog_id)
            put("course_id", course_id)
            put("type", 2)
        }
        HttpUtil.getInstance().postJson(
            Config.TOPIC_INFO_URL, jsonObject.toString(), Config.TOPIC_INFO_CODE, "", handler
        )
        // The matching dismiss happens in handler when the reply arrives.
        loadingDialog!!.show()
    }


    private fun dialogSuccess() {
        val contentView = layoutInflater.inflate(R.layout.dialog_again, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // A transparent background leaves only the inflated layout visible.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // The content view is set after show because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(contentView)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val lp = dialog_tips!!.window!!.attributes
        lp.width = display.width
        // The dialog spans the display width and is offset downward by the full display height
        // from its gravity position.
        lp.y = display.height
        dialog_tips!!.window!!.attributes = lp
        val text_again = contentView.findViewById<TextView>(R.id.text_again)
        val text_jixu = contentView.findViewById<TextView>(R.id.text_jixu)
        val text_cancel = contentView.findViewById<TextView>(R.id.text_cancel)
        text_again.setOnClickListener {
            // Restarting waits for the server: practice opens only when handler sees a 200 reply
            // to this request.
            postEnd()
        }
        text_jixu.setOnClickListener {
            // Continuing skips the server and opens practice at once.
            var intent = Intent(this, FreePracticeActivity::class.java).apply {
                putExtra("course_id", course_id)
                putExtra("catalog_id", catalog_id)
                putExtra("unique_id", 0)
                putExtra("type", 2)
            }
            startActivity(intent)
            dialog_tips!!.dismiss()
        }
        text_cancel.setOnClickListener {
            dialog_tips!!.dismiss()
        }
    }

    private fun postEnd() {
        var jsonObject = JSONObject().apply {
            put("token", Share.getToken(this@StartZiyouActivity))
            put("pid", Share.getType(this@StartZiyouActivity))
            put("type", 2)
            put("unique_id", unique_id)
        }
        HttpUtil.getInstance()
            .postJson(Config.TOPIC_END_URL, jsonObject.toString(), Config.TOPIC_END_CODE, "", handler)
        loadingDialog!!.show()
    }
}
