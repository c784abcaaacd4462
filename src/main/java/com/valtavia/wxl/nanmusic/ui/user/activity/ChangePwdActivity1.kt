/*
 * Sets a new password for the account identified by a mobile number passed in the launching
 * intent, rather than by a stored token. The flow matches the token-based screen: a watcher
 * enables the button when both fields are filled, the click handler validates the pair, changePwd
 * posts mobile, password and confirm to Config.CHANGE_PWD_URL1, and handler reads the reply.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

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

import kotlinx.android.synthetic.main.ui_change_pwd.*

import org.json.JSONObject

class ChangePwdActivity1 : ProActivity() {

    var password = ""
    /**
     * Read from the intent's "mobile" extra in initView; stays empty until then.
     */
    var mobile = ""
    var re_password = ""

    override fun setContentView() = R.layout.ui_change_pwd
    override fun initData() {}

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initListener() {
        text_next.setOnClickListener {
            password = edit_mobile.text.toString()
            re_password = edit_code.text.toString()
            if (password == "") {
                showToastShort("新密码不能为空")
            } else {
                if (re_password == "") {
                    showToastShort("请确认新密码")
                } else {
                    if (re_password != password) {
                        showToastShort("两次密码输入不一致")
                    } else {
                        // The request is sent only when Utils.isFastClick() returns true.
                        if (Utils.isFastClick()) {
                            changePwd()
                        }
                    }
                }
            }
        }
    }

    private fun changePwd() {
        val obj = JSONObject()
        obj.put("mobile", mobile)
        obj.put("password", password)
        // The confirmation goes out under the key confirm, not re_password as in the token-based
        // request.
        obj.put("confirm", re_password)
        HttpUtil.getInstance().postJson(Config.CHANGE_PWD_URL1, obj.toString(), Config.CHANGE_PWD_CODE, "", getHandler())
        loadingDialog!!.show()
    }

    override fun initView() {
        edit_mobile.addTextChangedListener(mTextWatcher)
        edit_code.addTextChangedListener(mTextWatcher)
        text_next.isEnabled = false
        // Calling toString on the nullable extra means a missing "mobile" yields the text "null",
        // which changePwd then sends.
        mobile = intent.getStringExtra("mobile").toString()
    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.CHANGE_PWD_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(result)
                // Only code 200 shows the server's msg and closes the screen; any other code
                // dismisses the dialog and leaves the form as it is.
                if (obj.optInt("code") == 200) {
                    val s = obj.optString("msg")
                    showToastShort(s)
                    finish()
                }
            }
        }
    }

    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val password = edit_mobile.text.toString()
            val rePassword = edit_code.text.toString()
            // TextUtils.isEmpty treats both null and "" as empty, so a single filled field keeps
            // the button grey and disabled.
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(rePassword)) {
                text_next.setBackgroundResource(R.drawable.btn_green10)
                text_next.isEnabled = true
            } else {
                text_next.setBackgroundResource(R.drawable.btn_grey10)
                text_next.isEnabled = false
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

}
