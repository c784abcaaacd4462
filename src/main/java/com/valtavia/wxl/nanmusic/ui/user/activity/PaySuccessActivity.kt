/*
 * Shows a confirmation screen after a purchase or VIP activation, with the "type" intent extra
 * choosing the title, message and follow-up controls. Type 1 hides the follow-up button and
 * success row, types 2, 3 and 5 show them with their own text, and any other value leaves the
 * layout defaults. The back-to-user button clears the tracked activities and opens MainActivity
 * with position 3. The follow-up button opens the practice screen for type 3, and otherwise closes
 * this screen together with VipActivity and CourseActivity.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.MainActivity
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.UserInfo
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseActivity
import com.valtavia.wxl.nanmusic.ui.study.activity.FreePracticeActivity
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.AppManager

class PaySuccessActivity : ProActivity() {
    lateinit var info:UserInfo

    /**
     * Kept as a field because the click listener in initListener branches on it again after
     * initData.
     */
    var type=0
    override fun handler(msg: Message) {
        val data = msg.obj as String
        val what = msg.what
    }

    override fun setContentView(): Int = R.layout.pay_success

    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
        // Defaults to 0 when the extra is missing, which matches no branch, so the layout text
        // stays as inflated.
        type = intent.getIntExtra("type",0)
        if (type==1){
            findViewById<MediumTextView>(R.id.text_vip_title).text="操作成功！"
            findViewById<MediumTextView>(R.id.text_vip_content).text="您已成功开通VIP"
            // For type 1 there is no follow-up action, so the button and the success row are both
            // hidden.
            findViewById<MediumTextView>(R.id.text_see_course).visibility=View.GONE
            findViewById<LinearLayout>(R.id.linear_success).visibility=View.GONE
        }else if (type==2) {
            findViewById<MediumTextView>(R.id.text_vip_title).text="支付成功"
            findViewById<MediumTextView>(R.id.text_vip_content).text="已成功将此课程加入学习"
            findViewById<MediumTextView>(R.id.text_see_course).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_success).visibility=View.VISIBLE
        }else if (type==3) {
            findViewById<MediumTextView>(R.id.text_vip_title).text="支付成功"
            findViewById<MediumTextView>(R.id.text_content).text="我的试卷"
            findViewById<MediumTextView>(R.id.text_vip_content).text="已成功解锁该试卷"
            // Types 3 and 5 relabel the follow-up button, while type 2 keeps the layout's label.
            findViewById<MediumTextView>(R.id.text_see_course).text="开始测试"

            findViewById<MediumTextView>(R.id.text_see_course).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_success).visibility=View.VISIBLE
        }else if (type==5) {
            findViewById<MediumTextView>(R.id.text_vip_title).text="支付成功"
            findViewById<MediumTextView>(R.id.text_content).text="我的资料"
            findViewById<MediumTextView>(R.id.text_vip_content).text="已成功购买该资料"
            findViewById<MediumTextView>(R.id.text_see_course).text="查看资料"

            findViewById<MediumTextView>(R.id.text_see_course).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_success).visibility=View.VISIBLE
        }
    }

    override fun initView() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        findViewById<MediumTextView>(R.id.text_go_user).setOnClickListener {
            // Finishes every activity tracked by AppManager before starting MainActivity, so going
            // back from there does not return to the purchase flow; position 3 is passed for
            // MainActivity to read.
            AppManager.getInstance().finishAllActivity()
            val intent=Intent(this,MainActivity::class.java)
            intent.putExtra("position",3)
            startActivity(intent)
            finish()
        }
        findViewById<MediumTextView>(R.id.text_see_course).setOnClickListener {
            // Only type 3 opens FreePracticeActivity; types 2 and 5 fall through to the else
            // branch.
            if (type==3){
                val intent = Intent(this, FreePracticeActivity::class.java)
                // The course, catalog and unique ids are sent as 0 and type as 6, with the exam id
                // taken from the app-wide Apps.exam_id, so that value must be set before this
                // screen is reached; this screen itself stays open.
                intent.putExtra("course_id", 0)
                intent.putExtra("catalog_id", 0)
                intent.putExtra("unique_id", 0)
                intent.putExtra("type", 6)
                intent.putExtra("exam_id", Apps.exam_id)
                startActivity(intent)
            }else{
                // Closes VipActivity and CourseActivity by class through AppManager and then this
                // screen, returning to whatever activity lies below them.
                AppManager.getInstance().finishActivity(VipActivity::class.java)
                AppManager.getInstance().finishActivity(CourseActivity::class.java)
                finish()
            }
        }
    }

}
