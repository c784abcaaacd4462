/*
 * Shows the signed-in user's profile page and sends taps on its entries to other screens. On each
 * resume, if the fragment is prepared and visible and a token is stored, requestInfo posts the
 * token and type to the profile endpoint. The reply comes back to handler tagged with
 * USER_INFO_CODE, where it is parsed into info, copied into Share and drawn into the views.
 * createView marks the fragment prepared, and onActivityCreated sizes the title bar and sets every
 * click listener. info exists only after a successful reply, so any code that reads it must check
 * that first.
 */
package com.valtavia.wxl.nanmusic.ui.user.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.Apps
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProV4Fragment
import com.valtavia.wxl.nanmusic.info.UserInfo
import com.valtavia.wxl.nanmusic.ui.user.activity.CourseOrderActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.EditInfoActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.MyClickActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.MyCollectionActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.MyCourseActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.MyDataActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.MyTestActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.PaperOrderActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.SettingActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.SignActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.TeacherActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.TeacherListActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.VipActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.VipOrderActivity
import com.valtavia.wxl.nanmusic.ui.user.activity.WalletActivity
import com.valtavia.wxl.nanmusic.weight.BoldTextView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

class UserFragment : ProV4Fragment() {

    /**
     * Assigned only in the code-200 branch of handler, so reading it before such a reply arrives
     * throws UninitializedPropertyAccessException.
     */
    lateinit var info: UserInfo

    @SuppressLint("SetTextI18n")
    override fun handler(msg: Message) {

        // The cast runs before msg.what is checked, so every message that reaches handler must
        // carry a String in obj, or a ClassCastException is thrown.
        val json = msg.obj as String

        when(msg.what){
            Config.USER_INFO_CODE->{
                // Closes the dialog that requestInfo opened, whether the reply reports success or
                // failure.
                loadingDialog!!.dismiss()

                val jsonObject = JSONObject(json)
                if (jsonObject.optInt("code") == 200){
                    var infojson  = jsonObject.optString("data")

                    // An empty "myclass" string cannot be parsed as an object, so it is turned into null
                    if (infojson.contains(",\"myclass\":\"\"")){
                        // Example: {"id":1,"myclass":""} becomes {"id":1,"myclass":null}, which
                        // Gson can then read into UserInfo.
                        infojson = infojson.replace("\"myclass\":\"\"","\"myclass\":null")
                    }

                    info = gson!!.fromJson(infojson,UserInfo::class.java)

                    // is_vip 0 gives the grey "not activated" badge, and any other value gives the
                    // green VIP badge.
                    if (info.is_vip == 0){
                        requireView().findViewById<BoldTextView>(R.id.text_user_vip).text = "未开通"
                        requireView().findViewById<LinearLayout>(R.id.linear_user_vip).setBackgroundResource(R.drawable.btn_grey_circle_shen)
                    }else{
                        requireView().findViewById<BoldTextView>(R.id.text_user_vip).text = "VIP"
                        requireView().findViewById<LinearLayout>(R.id.linear_user_vip).setBackgroundResource(R.drawable.btn_green_circle)
                    }

                    // Copies the account binding ids, mobile number and teacher status from this
                    // reply into Share each time a profile reply succeeds.
                    Share.saveQQ(activity!!,info.qq_openid)
                    Share.saveWei(activity!!,info.wx_openid)
                    Share.saveBo(activity!!,info.wb_openid)
                    Share.saveAccount(activity!!,info.mobile)
                    Share.saveTeacher(activity!!,info.teacher_status)

                    ImageUtil.getInstance().loadCircleImage(activity!!,requireView().findViewById(R.id.image_user_head),info.head_icon_path)
                    requireView().findViewById<BoldTextView>(R.id.text_user_nickname).text = info.username
                    // is_checkin 0 shows the check-in prompt, and any other value shows the
                    // checked-in label; tapping the label opens SignActivity either way.
                    if (info.is_checkin == 0){
                        requireView().findViewById<TextView>(R.id.text_user_sign).text = "签到"
                    }else{
                        requireView().findViewById<TextView>(R.id.text_user_sign).text = "已签到"
                    }
                    // check_total is shown as a plain number, with no unit text added.
                    requireView().findViewById<MediumTextView>(R.id.text_user_days).text = info.check_total.toString()
                    Share.saveKefu(activity!!,info.kf_mobile)
                }else{
                    // A failure caused by a missing token gives no toast, so a logged-out user is
                    // not warned on every resume; every other failure shows the server's msg.
                    if (jsonObject.optString("system_msg" ) != "缺少参数token"){

                        showToastShort(activity!!,jsonObject.optString("msg" ))
                    }
                }
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before the view is returned, so that loadData's isPrepared check passes as soon as
        // the view exists.
        setPrepared(true)
        return inflater.inflate(R.layout.fragment_user,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title bar's height is the status bar height plus 20 pixels, so a 72 px status bar
        // gives a 92 px bar as wide as the screen.
        requireView().findViewById<View>(R.id.view_title_bar).layoutParams = LinearLayout.LayoutParams(Apps.getPhoneWidth(),ScreenUtils.getStatusBarHeight(activity)+20)

        requireView().findViewById<BoldTextView>(R.id.text_user_edit).setOnClickListener {
            startActivity(Intent(activity,EditInfoActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.image_user_setting).setOnClickListener {
            startActivity(Intent(activity,SettingActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.text_user_sign).setOnClickListener {
            startActivity(Intent(activity,SignActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.linear_user_wallet).setOnClickListener {
            startActivity(Intent(activity,WalletActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.linear_user_vip).setOnClickListener {
            startActivity(Intent(activity, VipActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.image_user_vip).setOnClickListener {
            startActivity(Intent(activity,VipOrderActivity::class.java))
        }

        // Course orders and data orders both open CourseOrderActivity; the two taps differ only in
        // the type extra, 1 here and 3 below.
        requireView().findViewById<ImageView>(R.id.image_course_order).setOnClickListener {
            val intent = Intent(activity,CourseOrderActivity::class.java)
            intent.putExtra("type",1)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(R.id.image_data_order).setOnClickListener {
            val intent = Intent(activity,CourseOrderActivity::class.java)
            intent.putExtra("type",3)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(R.id.image_paper_order).setOnClickListener {
            startActivity(Intent(activity,PaperOrderActivity::class.java))
        }


        requireView().findViewById<LinearLayout>(R.id.linear_my_course).setOnClickListener {
            startActivity(Intent(activity,MyCourseActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.linear_my_test).setOnClickListener {
            startActivity(Intent(activity,MyTestActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.linear_my_data).setOnClickListener {
            startActivity(Intent(activity,MyDataActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.linear_my_click).setOnClickListener {
            startActivity(Intent(activity, MyClickActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.linear_my_collection).setOnClickListener {
            startActivity(Intent(activity, MyCollectionActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.linear_my_kefu).setOnClickListener {
            // This entry only shows a toast and opens no screen.
            showShortToast(activity!!,"功能开发中")
        }

        requireView().findViewById<LinearLayout>(R.id.linear_user_teacher).setOnClickListener {
            // Until a profile reply has arrived (logged out, still loading, or a failed reply) the
            // tap does nothing.
            if (!::info.isInitialized) return@setOnClickListener
            // teacher_status 0, 2 or 3 opens TeacherActivity; any other value, such as 1, opens
            // TeacherListActivity.
            if (info.teacher_status == 0||info.teacher_status == 3||info.teacher_status == 2){
                startActivity(Intent(activity,TeacherActivity::class.java))
            }else{
                startActivity(Intent(activity,TeacherListActivity::class.java))
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the profile after the user returns from screens such
        // as edit info, sign-in or VIP.
        loadData()
    }

    override fun loadData() {
        // No request is sent until createView has run and the fragment is visible.
        if (isPrepared && isVisable){

            // With no stored token nothing is requested, so the views and info keep whatever they
            // held before.
            if (Share.getToken(activity!!)!=""){


                requestInfo()
            }
        }
    }

    private fun requestInfo(){
        val json = JSONObject()
        json.put("token",Share.getToken(activity!!))
        json.put("pid",Share.getType(activity!!))

        // The reply is delivered to handler with USER_INFO_CODE as msg.what; the dialog opened
        // next is closed there.
        HttpUtil.getInstance().postJson(Config.USER_INFO_URL,json.toString(),Config.USER_INFO_CODE,"",handler)
        loadingDialog!!.show()
    }
}
