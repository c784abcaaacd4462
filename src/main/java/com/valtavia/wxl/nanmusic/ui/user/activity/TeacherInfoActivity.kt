/*
 * Shows the user's teacher-certification application and lets them withdraw or resubmit it. Each
 * onResume sets type to 1 and calls getInfo, which posts the token and type and shows a loading
 * dialog; the reply comes back to handler under APPLY_INFO_CODE. For type 1 the reply's status
 * chooses the visible panels and the action button's text, and status 1 saves the teacher flag.
 * Clicking the button while status is 2 posts again with type 2, whose reply message is toasted
 * before the screen closes; while status is 3 it opens TeacherApplyActivity.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

class TeacherInfoActivity : ProActivity() {
    /**
     * Status from the last type-1 reply; it stays 0 until a reply arrives, so button clicks do
     * nothing before then.
     */
    var status : Int = 0

    /**
     * Request mode sent by getInfo and checked again in handler, so the reply is read by the value
     * at reply time: 1 loads the application, 2 withdraws it.
     */
    var type = 1

    override fun setContentView(): Int {
       return R.layout.ui_teacher_info
    }

    override fun handler(msg: Message) {
        val data = msg.obj as String
        if (msg.what == Config.APPLY_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            val obj = JSONObject(data)
            // Replies with any other code are ignored, so the dialog is dismissed and the views
            // stay as they were.
            if(obj.optInt("code")==200){
                if(type == 1){

                    val obj = obj.optJSONObject("data")!!
                    status = obj.optInt("status")

                    if(status == 2){
                        findViewById<MediumTextView>(R.id.text_apply_center).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.linear_apply_fail).visibility = View.GONE
                        findViewById<MediumTextView>(R.id.text_teacher_apply).text = "撤销申请"

                    }else if(status == 3){
                        findViewById<LinearLayout>(R.id.linear_apply_fail).visibility = View.VISIBLE
                        findViewById<MediumTextView>(R.id.text_apply_center).visibility = View.GONE
                        findViewById<MediumTextView>(R.id.text_teacher_apply).text = "重新提交申请"

                    }else if(status == 1){
                        findViewById<LinearLayout>(R.id.linear_apply_fail).visibility = View.GONE
                        findViewById<MediumTextView>(R.id.text_apply_center).visibility = View.GONE
                        // Status 1 also hides the action button, so initListener's click branches
                        // cannot be reached.
                        findViewById<MediumTextView>(R.id.text_teacher_apply).visibility = View.GONE
                        //认证成功，保存老师身份
                        Share.saveTeacher(this,1)
                    }

                    // getString throws if a key is missing, unlike the optInt used for status.
                    findViewById<MediumTextView>(R.id.text_apply_name).text = obj.getString("name")
                    findViewById<MediumTextView>(R.id.text_apply_mobile).text = obj.getString("mobile")
                    findViewById<MediumTextView>(R.id.text_reason).text = obj.getString("content")
                    //加载图片
                    ImageUtil.getInstance().loadRoundCircleImage(this,findViewById(R.id.image_zi),obj.getString("icon3_path"))
                    ImageUtil.getInstance().loadRoundCircleImage(this,findViewById(R.id.image_ren),obj.getString("icon1_path"))
                    ImageUtil.getInstance().loadRoundCircleImage(this,findViewById(R.id.image_guo),obj.getString("icon2_path"))

                }else{
                    //进行撤销操作
                    val msg = obj.optString("msg")
                    showToastShort(msg)
                    finish()
                }
            }
        }
    }

    override fun initData() {
        titleBar!!.setTitle("查看申请")
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun onResume() {
        super.onResume()
        // Resetting here means coming back from another screen fetches the application again
        // instead of repeating a withdrawal.
        type = 1
        getInfo()
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_teacher_apply).setOnClickListener {
            if(status == 2){
                //点击之后状态改变
                type = 2
                getInfo()
            }else if(status == 3){
                val intent = Intent(this,TeacherApplyActivity::class.java)
                startActivity(intent)
                // Closing here means this screen is rebuilt, and the application refetched, the
                // next time it is opened.
                finish()
            }
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("type",type)
        HttpUtil.getInstance().postJson(Config.APPLY_INFO_URL, json.toString(), Config.APPLY_INFO_CODE, "", handler)
        // The dialog is dismissed only in handler, so it stays on screen if no APPLY_INFO_CODE
        // reply arrives.
        getLoadingDialog()!!.show()
    }

    override fun initView() {}

}
