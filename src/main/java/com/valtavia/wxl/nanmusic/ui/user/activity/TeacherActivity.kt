/*
 * Shows the teacher centre and decides where its single status button leads, based on the user's
 * info. Each onResume calls getInfo, which posts the token and pid. handler parses the
 * USER_INFO_CODE reply, stores teacher_status and student_status, and sets the button text. The
 * click listener reads those two fields: with teacher status 0 it opens the application page
 * unless a student status is set, and otherwise it opens the teacher info page.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.os.Message
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.UserInfo
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_teacher.*
import org.json.JSONObject

/**
 * 教师中心
 */
class TeacherActivity : ProActivity() {
    /**
     * Both stay 0 until a reply arrives, so a tap before then opens the application page.
     */
    var teacher_status = 0
    var student_status = 0
    override fun handler(msg: Message) {
        val obj = msg.obj as String
        if (msg.what == Config.USER_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            val json = JSONObject(obj)
            if (json.optInt("code") == 200) {
                var result = json.optString("data")
                // An empty string for myclass becomes null so that Gson does not fail where it
                // expects an object. The leading comma means this only happens when myclass is not
                // the first key.
                if (result.contains(",\"myclass\":\"\""))
                    result=result.replace("\"myclass\":\"\"","\"myclass\":null")
                val info = getGson()!!.fromJson(result, UserInfo::class.java)
                teacher_status=info.teacher_status
                // 1 only when myclass exists and its statusX is 1 or 2; a null myclass or any
                // other status gives 0.
                student_status= if (info.myclass!=null&&(info.myclass.statusX==1||info.myclass.statusX==2)) 1 else 0
                // Status 0 reads "申请教师"; every other value, including 1 and 2, reads "查看申请".
                if (teacher_status==0){
                    text_teacher_status.text="申请教师"
                }else if (info.teacher_status==1||info.teacher_status==2){
                    text_teacher_status.text="查看申请"
                }else{
                    text_teacher_status.text="查看申请"
                }

            }
        }
    }

    override fun initData() {

    }

    override fun initView() {
        titleBar!!.setTitle("教师中心")
        setStatusBar(R.color.white)
    }

    /**
     * Refreshing here means that coming back from the apply page re-reads both statuses.
     */
    override fun onResume() {
        super.onResume()
        getInfo()
    }

    override fun setContentView(): Int {
        return R.layout.ui_teacher
    }

    override fun initListener() {
        text_teacher_status.setOnClickListener {
            // Teacher status 0 with student status 1 only shows a toast and opens nothing.
            if (teacher_status==0){
                if (student_status==0) {
                    val intent = Intent(this, TeacherApplyActivity::class.java)
                    startActivity(intent)
                }else
                    showToastShort("你已申请学员，无法再申请教师")
            }else{
                val intent = Intent(this, TeacherInfoActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * The reply reaches handler as USER_INFO_CODE.
     */
    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(Config.USER_INFO_URL, json.toString(), Config.USER_INFO_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
}
