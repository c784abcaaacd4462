/*
 * Verifies a phone number typed by the user with an SMS code, then opens ChangePwdActivity1 with
 * that number. Clicks read the number and code from the fields, post the code request or the
 * verify request, and show a loading dialog. handler closes that dialog when the reply arrives,
 * keyed by request code. A successful send starts a 60-second countdown on the get-code button,
 * and a successful verify forwards the number and finishes this screen.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.utils.Utils
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import kotlinx.android.synthetic.main.ui_check_mobile.*

import org.json.JSONObject

class CheckMobileActivity1 : ProActivity() {
    var mobile: String = ""
    var yzm: String = ""
    /**
     * initData replaces the initial 3 with the intent's "type" extra, which defaults to 0; the
     * value is only sent in the code request.
     */
    var type = 3

    override fun setContentView(): Int {
        return R.layout.ui_check_mobile
    }

    override fun handler(msg: Message) {
        val content = msg.obj as String
        if (msg.what == Config.ACCOUNT_YZ_CODE) {//验证码校验
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(content)
            if (jsonObject.optInt("code") == 200) {
                // Forwards the number from the last next click as the "mobile" extra; only code
                // 200 gets here.
                val intent = Intent(this, ChangePwdActivity1::class.java)
                intent.putExtra("mobile",mobile)
                startActivity(intent)
                finish()
            }
        } else if (msg.what == Config.GET_CODE_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(content)
            if (json.optInt("code") == 200) {
                val msg = json.optString("msg")
                showToastShort(msg)
                text_get_code.isClickable = false
                // 1234 is the what value handled by the third branch below, and the button stays
                // unclickable until that branch sees zero.
                Time(60, 1234, handler).start()
            }
        } else if (msg.what == 1234) {
            val s = msg.arg1
            // 30 left shows "30 S", and 0 or less shows "重新发送" and allows another request.
            if (s > 0) {
                text_get_code.text = s.toString() + " S"
            } else {
                text_get_code.text = "重新发送"
                text_get_code.isClickable = true
            }
        }
    }

    override fun initView() {
        // Next stays disabled until the watcher sees both fields non-empty. It re-checks only when
        // the code field changes.
        text_next.isEnabled = false
        edit_code.addTextChangedListener(mTextWatcher)
        text_next.isEnabled = false
    }

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)

        // The title is fixed whatever type is passed.
        text_title.text = "重置密码"

    }

    override fun initListener() {
        text_get_code.setOnClickListener {
            if (Utils.isFastClick()) {
                // Read at click time, so a number edited after sending the code is the one
                // verified on the next click.
                mobile = edit_mobile.text.toString()
                if (mobile == "") {
                    showToastShort("请输入电话号码")
                    return@setOnClickListener
                }
                sendCode()
            }
        }
        text_next.setOnClickListener {
            mobile = edit_mobile.text.toString()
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
        loadingDialog!!.show()
    }

    /**
     * Sends only mobile and yzm, with no type, and the reply is routed to handler under
     * Config.ACCOUNT_YZ_CODE.
     */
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
