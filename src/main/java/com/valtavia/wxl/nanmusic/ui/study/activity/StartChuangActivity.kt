/*
 * Entry screen for a type-3 topic test of one course catalog. It shows the full score, the passing
 * score and the user's best result, and starts FreePracticeActivity. initData reads course_id and
 * catalog_id from the intent, and each onResume posts them with type 3 to fetch topic info, which
 * fills the texts and stores is_finish and unique_id. When is_finish is 1, the start button opens
 * a dialog offering retake, continue or cancel. Retake first posts an end request with unique_id
 * and opens practice only after a 200 reply; otherwise the button opens practice directly.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.widget.ImageView
import android.widget.TextView

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.weight.HeavyTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class StartChuangActivity : ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_start_chuang
    }

    /**
     * Defaults to 0 when the intent lacks the extra, and that 0 is then what getInfo sends.
     */
    var course_id = 0
    var catalog_id = 0
    /**
     * Stays 0 until the first info reply arrives, so a tap on start before then takes the direct
     * practice path.
     */
    var is_finish = 0
    /**
     * Taken from topic_info and sent back only in postEnd; the practice screen itself always
     * receives unique_id 0.
     */
    var unique_id = 0
    var page = 1
    /**
     * Rebuilt on every dialogSuccess call. The TOPIC_END branch dismisses it, and that branch can
     * only be reached through this dialog's retake button, so the reference is set by then.
     */
    private var dialog_tips: Dialog? = null
    override fun initView() {

    }

    override fun initData() {
        course_id = intent.getIntExtra("course_id",0)
        catalog_id = intent.getIntExtra("catalog_id",0)
    }

    override fun onResume() {
        super.onResume()
        getInfo()
    }
    override fun handler(msg: Message) {
        val s = msg.obj as String
        when(msg.what){
            Config.TOPIC_END_CODE->{
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    // Practice opens only after the server accepts the end request; a non-200
                    // reply leaves the dialog open.
                    val intent = Intent(this, FreePracticeActivity::class.java)
                    intent.putExtra("course_id",course_id)
                    intent.putExtra("catalog_id",catalog_id)
                    intent.putExtra("unique_id",0)
                    intent.putExtra("type",3)
                    startActivity(intent)
                    dialog_tips!!.dismiss()
                }
            }
            Config.TOPIC_INFO_CODE->{
                loadingDialog!!.dismiss()
                val json = JSONObject(s)
                if (json.optInt("code") == 200) {
                    val data = json.optJSONObject("data")
                    val mySuccess = data.optString("mySuccess")
                    val levelScore = data.optString("levelScore")
                    val topicCount = data.optString("topicCount")
                    // Example: topicCount "10" and levelScore "6" give 满分10分，达到6分可解锁下一节内容。
                    findViewById<MediumTextView>(R.id.text_start_content).text = "满分${topicCount}分，达到${levelScore}分可解锁下一节内容。"
                    findViewById<HeavyTextView>(R.id.text_my_success).text = mySuccess
                    val topicInfo = data.optJSONObject("topic_info")
                    // getInt throws if topic_info lacks either key, so both fields keep their
                    // previous values in that case.
                    is_finish = topicInfo.getInt("is_finish")
                    unique_id = topicInfo.getInt("unique_id")
                }
            }
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_ziyou_back).setOnClickListener {
            finish()
        }
        findViewById<MediumTextView>(R.id.text_start).setOnClickListener {
            // Only 1 leads to the dialog; any other value, including the initial 0, starts
            // practice directly.
            if (is_finish == 1) {
                dialogSuccess()
            } else {
                val intent = Intent(this, FreePracticeActivity::class.java)
                intent.putExtra("course_id",course_id)
                intent.putExtra("catalog_id",catalog_id)
                intent.putExtra("unique_id",0)
                intent.putExtra("type",3)
                startActivity(intent)
            }
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("catalog_id",catalog_id)
        json.put("course_id",course_id)
        json.put("type",3)
        HttpUtil.getInstance().postJson(Config.TOPIC_INFO_URL, json.toString(), Config.TOPIC_INFO_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun dialogSuccess() {
        //创建弹窗界面
        val inflater = layoutInflater;
        val dialog = inflater.inflate(R.layout.dialog_again, null);
        // A new dialog is created on each tap and replaces the previous reference.
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // setContentView is called after show, so the custom layout replaces the AlertDialog's own
        // content, which is built when the dialog is first shown.
        dialog_tips!!.setContentView(dialog)
        dialog_tips!!.setCanceledOnTouchOutside(false)
        //获取当前屏幕
        val dialogWindow = windowManager.defaultDisplay
        //设置宽度(充满全屏)
        val params = dialog_tips!!.window!!.attributes
        // The window spans the full display width and is offset by the full display height; on a
        // 1080x2340 display that gives width 1080 and y 2340.
        params.width = dialogWindow.width
        //设置纵向偏移
        params.y = dialogWindow.height
        dialog_tips!!.window!!.attributes = params
        dialog.findViewById<TextView>(R.id.text_again).setOnClickListener {
            //重新考试
            postEnd()
        }
        dialog.findViewById<TextView>(R.id.text_jixu).setOnClickListener {
            //继续训练
            val intent = Intent(this, FreePracticeActivity::class.java)
            intent.putExtra("course_id",course_id)
            intent.putExtra("catalog_id",catalog_id)
            intent.putExtra("unique_id",0)
            intent.putExtra("type",3)
            startActivity(intent)
            dialog_tips!!.dismiss()
        }
        // Cancel only dismisses the dialog; is_finish and unique_id are kept, so tapping start
        // again reopens it.
        dialog.findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            //取消
            dialog_tips!!.dismiss()
        }
    }

    private fun postEnd() {
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        // pid is taken from Share.getType, not from this screen's intent.
        json.put("pid",Share.getType(this))
        json.put("type",3)
        json.put("unique_id",unique_id)
        // The reply is handled by the TOPIC_END_CODE branch, which starts practice with type 3.
        HttpUtil.getInstance().postJson(Config.TOPIC_END_URL,json.toString(),Config.TOPIC_END_CODE,"",handler)
        loadingDialog!!.show()
    }


}
