/*
 * Verifies the stored account's phone number with an SMS code, then opens either a password-change
 * or a phone-number-change screen. initData reads "type" from the intent and sets the title, and
 * initView shows the stored account masked and read-only. The get-code click posts the mobile and
 * type, and the next click posts the mobile and the typed code. Both replies come back to handler
 * keyed by request code, which closes the loading dialog opened when the request was sent. A
 * successful send starts a 60-second countdown whose ticks also arrive in handler.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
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

import kotlinx.android.synthetic.main.ui_check_mobile.*

import org.json.JSONObject

class CheckMobileActivity : ProActivity() {
    /**
     * Refilled from Share.getAccount on every click, so the request bodies never use the masked
     * text shown in edit_mobile.
     */
    var mobile: String = ""
    var yzm: String = ""
    /**
     * Set from the intent in initData. 3 routes a verified user to ChangePwdActivity and any other
     * value to ChangeMobileActivity; it is also sent with the code request.
     */
    var type = 0

    override fun setContentView(): Int {
        return R.layout.ui_check_mobile
    }

    override fun handler(msg: Message) {
        // The cast runs before what is checked, so every message routed here, countdown ticks
        // included, must carry a String obj.
        val content = msg.obj as String
        if (msg.what == Config.ACCOUNT_YZ_CODE) {//验证码校验
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(content)
            // Only code 200 moves on and finishes this screen; any other reply just closes the
            // dialog and leaves the user here to retry.
            if (jsonObject.optInt("code") == 200) {
                if (type == 3) {
                    startActivity(Intent(this, ChangePwdActivity::class.java))
                } else {
                    startActivity(Intent(this, ChangeMobileActivity::class.java))
                }
                finish()
            }
        } else if (msg.what == Config.GET_CODE_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(content)
            if (json.optInt("code") == 200) {
                val msg = json.optString("msg")
                showToastShort(msg)
                // Blocks resending until the countdown branch below reaches zero and makes the
                // button clickable again.
                text_get_code.isClickable = false
                // 60 is the countdown length, and 1234 is the what value matched by the third
                // branch of handler.
                Time(60, 1234, handler).start()
            }
        } else if (msg.what == 1234) {
            val s = msg.arg1
            // arg1 is read as seconds left: 45 shows "45 S", and 0 or less restores "重新发送" and
            // re-enables the button.
            if (s > 0) {
                text_get_code.text = s.toString() + " S"
            } else {
                text_get_code.text = "重新发送"
                text_get_code.isClickable = true
            }
        }
    }

    override fun initView() {
        // Masks all but the first three and last four characters, e.g. "12345678901" becomes
        // "123****8901".
        if (Share.getAccount(this) != "") {
            edit_mobile.setText(
                Share.getAccount(this).substring(0, 3) + "****" +
                        Share.getAccount(this)
                            .substring(Share.getAccount(this).length - 4, Share.getAccount(this).length)
            )
        }else{
            text_next.isEnabled = false
        }
        // The field is display only, and its masked text only feeds the watcher's non-empty check.
        edit_mobile.isEnabled = false
        edit_code.addTextChangedListener(mTextWatcher)
        text_next.isEnabled = false
    }

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initData() {
        // A missing extra yields 0, which selects the phone-number flow.
        type = intent.getIntExtra("type", 0)
        if (type == 3) {
            text_title.text = "账号验证"
        } else {
            text_title.text = "重置手机号码"
        }
    }

    override fun initListener() {
        text_get_code.setOnClickListener {
            if (Utils.isFastClick()) {
                mobile = Share.getAccount(this)
                if (mobile == "") {
                    showToastShort("请输入电话号码")
                    return@setOnClickListener
                }
                sendCode()
            }
        }
        // Empty-field toasts are shown before the fast-click gate, so validation feedback is never
        // suppressed.
        text_next.setOnClickListener {
            mobile = Share.getAccount(this)
            yzm = edit_code.text.toString()
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("验证码不能为空")
                return@setOnClickListener
            }
            if (Utils.isFastClick()) {
                verifyCode()
            }
        }
    }

    private fun sendCode() {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL, jsonObject.toString(), Config.GET_CODE_CODE, "", handler)
        // The dialog is shown after posting and is dismissed in handler when the reply arrives.
        loadingDialog!!.show()
    }

    private fun verifyCode() {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("yzm", yzm)
        HttpUtil.getInstance().postJson(Config.ACCOUNT_YZ_URL, jsonObject.toString(), Config.ACCOUNT_YZ_CODE, "", handler)
        loadingDialog!!.show()
    }

    //手机号码和验证码同时输入才能点击按钮
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Attached only to edit_code, so the button state is re-evaluated on code edits. Here
        // edit_mobile is non-empty whenever an account is stored.
        override fun afterTextChanged(s: Editable) {
            val phone = edit_mobile.text.toString()
            val code = edit_code.text.toString()
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                text_next.setBackgroundResource(R.drawable.btn_green10)
                text_next.isEnabled = true
            } else {
                text_next.setBackgroundResource(R.drawable.btn_grey10)
                text_next.isEnabled = false
            }
        }
    }
}
