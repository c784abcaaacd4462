/*
 * Binds a phone number to the account given by openid, using openid, sftype, nickname and
 * head_icon received through the intent. It first requests an SMS code and then posts the number,
 * the code and those values to the bind endpoint. Both requests go through HttpUtil with a message
 * code and the activity's handler, and handler() dispatches on msg.what. The code reply starts a
 * 60-step countdown whose ticks come back as message 1234, and a successful bind stores the
 * account, token and user id through Share before finishing. mobile and yzm are read from the
 * inputs at click time and used later by the request builders and the success branch.
 */
package com.valtavia.wxl.nanmusic.ui.login

import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import kotlinx.android.synthetic.main.ui_bang_mobile.*

import org.json.JSONObject

open class BangMobileActivity : ProActivity() {

    var openid = ""
    var nickname = "" //昵称
    var head_icon = "" //头像
    var type = ""
    var mobile = ""
    var yzm = ""

    override fun setContentView(): Int {
        return R.layout.ui_bang_mobile
    }

    override fun initView() {

    }

    /**
     * Both buttons start disabled, and the text watchers below enable them once the input
     * qualifies.
     */
    override fun initData() {
        openid = intent.getStringExtra("openid").toString()!!
        type = intent.getStringExtra("sftype").toString()!!
        nickname = intent.getStringExtra("nickname").toString()!!
        head_icon = intent.getStringExtra("head_icon").toString()!!
        // mTextWatcher is attached to both fields, so the bind button re-checks both values
        // whenever either field changes.
        edit_mobile.addTextChangedListener(mTextWatcher)
        text_login_code.addTextChangedListener(mTextWatcher)
        text_bang_success.isEnabled = false
        text_get_code.isEnabled = false
    }

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initListener() {
        image_close.setOnClickListener {
            edit_mobile.setText("")
        }
        text_get_code.setOnClickListener {
            // The code request goes out only when Utils.isFastClick returns true.
            if(Utils.isFastClick()) {
                mobile = edit_mobile.text.toString()
                if(mobile==""){
                    showToastShort("请输入电话号码")

                }else {
                    sendCode()
                }
            }
        }
        text_bang_success.setOnClickListener {
            mobile = edit_mobile.text.toString()
            yzm = text_login_code.text.toString()
            if(mobile==""){
                showToastShort("请输入手机号")
            }else if(yzm==""){
                showToastShort("验证码不能为空")
            }else{
                sendLogin()
            }
        }
        // This second watcher on edit_mobile runs alongside mTextWatcher. It enables the code
        // button only at exactly 11 characters, so 10 digits keep it grey and disabled, and it
        // shows the clear icon for any non-empty text.
        edit_mobile.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(s.toString()!="") {
                    if(s.toString().length==11){
                        text_get_code.setBackgroundResource(R.drawable.btn_green10)
                        text_get_code.isEnabled= true
                    }else{
                        text_get_code.setBackgroundResource(R.drawable.btn_grey10)
                        text_get_code.isEnabled= false
                    }
                    image_close.visibility = View.VISIBLE
                }else{
                    image_close.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })

    }

    override fun handler(msg: Message) {
        val json = msg.obj as String
        if(msg.what == Config.BANG_MOBILE_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(json)
            // Only code 200 is acted on. Any other code just dismisses the dialog and leaves the
            // screen open with no message.
            if(jsonObject.optInt("code")==200){
                var msg = jsonObject.optString("msg")
                showToastShort(msg)
                var data = jsonObject.optJSONObject("data")
                var token = data!!.optString("token")
                var id = data.optInt("id")
                // mobile holds the value captured when the bind button was clicked, not the
                // field's current text.
                Share.saveAccount(this,mobile)
                Share.saveToken(this,token)
                Share.saveUid(this,id)
                finish()
            }

        }else if(msg.what == Config.GET_CODE_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(json)
            if(jsonObject.optInt("code")==200){
                var msg = jsonObject.optString("msg")
                showToastShort(msg)
                // This uses isClickable rather than isEnabled to block taps during the countdown.
                // The 11-digit watcher changes only isEnabled, so it does not undo this.
                text_get_code.isClickable = false
                //倒计时
                Time(60, 1234, handler).start()
            }
        }else if(msg.what==1234){
            // arg1 carries the seconds left for message 1234, the code passed to Time. For
            // example, 30 shows "30 S", and 0 restores the resend label and makes the button
            // clickable again.
            val i = msg.arg1
            if (i > 0) {
                text_get_code.text = i.toString() + " S"
            } else {
                text_get_code.text = "重新发送"
                text_get_code.isClickable = true
            }
        }
    }

    /**
     * Enables the bind button only when both the phone and code fields are non-empty. It reads
     * both fields directly instead of s because it serves both of them.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val mobileText = edit_mobile.text.toString()
            val codeText = text_login_code.text.toString()
            if (TextUtils.isEmpty(mobileText) || TextUtils.isEmpty(codeText)) {
                text_bang_success.setBackgroundResource(R.drawable.btn_grey10)
                text_bang_success.isEnabled = false
            } else {
                text_bang_success.setBackgroundResource(R.drawable.btn_green10)
                text_bang_success.isEnabled = true
            }
        }
    }
    //发送验证码
    private fun sendCode() {
        val json = JSONObject()
        json.put("mobile",mobile)
        // The type is sent here as the number 4, while sendLogin sends the intent's sftype string
        // under the same key.
        json.put("type",4)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL,json.toString(),Config.GET_CODE_CODE,"",handler)
        loadingDialog!!.show()
    }
    //绑定手机号
    private fun sendLogin() {
        val json = JSONObject()
        json.put("mobile",mobile)
        json.put("yzm",yzm)
        json.put("type",type)
        json.put("openid",openid)
        json.put("nickname",nickname)
        json.put("head_icon",head_icon)
        // The dialog is shown after posting, and handler() dismisses it when a reply with either
        // message code arrives.
        HttpUtil.getInstance().postJson(Config.BANG_MOBILE_URL,json.toString(),Config.BANG_MOBILE_CODE,"",handler)
        loadingDialog!!.show()
    }


}
