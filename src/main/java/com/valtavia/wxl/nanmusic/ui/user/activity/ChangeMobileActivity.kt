/*
 * Lets a logged-in user change the account phone number using an SMS code. One text watcher serves
 * both the number and code fields and enables text_next only while neither field is empty.
 * text_get_code posts the number with type to request a code. On success it is disabled and a
 * 60-step countdown reports back through handler under 1234, which re-enables it at zero.
 * text_next posts the token, number and code; on success the number is saved as the account and
 * the screen closes. The mobile field is overwritten from the input on every tap.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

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
import kotlinx.android.synthetic.main.ui_change_mobile.*
import org.json.JSONObject

open class ChangeMobileActivity : ProActivity() {

    var mobile = ""
    var yzm = ""

    /**
     * Sent as the type field with each code request.
     */
    var type = 9//修改手机号验证码

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.CHANGE_MOBILE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                if (code == 200) {
                    val msg = json.optString("msg")
                    showToastShort(msg)
                    // Saved only after a 200 reply, using the mobile field as it stands when the
                    // reply arrives, not a value taken from the response.
                    Share.saveAccount(this, mobile)
                    finish()


                } else {
                    showToastShort(json.optString("msg"))
                }
            }


            Config.GET_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")
                if (code == 200) {
                    val msg = json.optString("msg")
                    showToastShort(msg)

                    // Disabled before the countdown starts, so another code cannot be requested
                    // until the tick case below re-enables it at zero.
                    text_get_code.isClickable = false
                    // The second argument must match the 1234 case below, since that is the
                    // message code handler uses to recognise ticks.
                    val time = Time(60, 1234, handler)
                    time.start()

                }
            }


            // countdown tick, arg1 holds the seconds left
            1234 -> {
                val tx = msg.arg1
                if (tx > 0) {
                    text_get_code.text = tx.toString() + " S"
                } else {
                    text_get_code.text = "重新发送"
                    text_get_code.isClickable = true
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_change_mobile
    }

    override fun initView() {
        edit_mobile.addTextChangedListener(mTextWatcher)
        edit_code.addTextChangedListener(mTextWatcher)
        // Starts disabled because the watcher only runs after an edit; without this line, an
        // untouched form would be clickable.
        text_next.isEnabled = false
    }

    override fun initData() {

    }

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initListener() {
        text_get_code.setOnClickListener {
            // Here isFastClick wraps the validation as well, so a tap it rejects shows no toast.
            // text_next instead validates first and checks isFastClick only before sending.
            if (Utils.isFastClick()) {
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
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }

            if (yzm == "") {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }
            if (Utils.isFastClick()) {
                changeMobile()
            }

        }
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Both fields are read whichever one changed, which lets a single watcher serve both. The
        // background and the enabled state are always switched together.
        override fun afterTextChanged(s: Editable) {
            val mobile = edit_mobile.text.toString()
            val code = edit_code.text.toString()
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
                text_next.setBackgroundResource(R.drawable.btn_green10)
                text_next.isEnabled = true
            } else {
                text_next.setBackgroundResource(R.drawable.btn_grey10)
                text_next.isEnabled = false
            }
        }
    }

    /**
     * Needs only the number and type; no token is sent with a code request.
     */
    private fun sendCode() {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("type", type)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL, jsonObject.toString(), Config.GET_CODE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * The reply is handled under CHANGE_MOBILE_CODE, where the dialog shown here is dismissed
     * whatever code comes back.
     */
    private fun changeMobile() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("mobile", mobile)
        jsonObject.put("yzm", yzm)
        HttpUtil.getInstance().postJson(Config.CHANGE_MOBILE_URL, jsonObject.toString(), Config.CHANGE_MOBILE_CODE, "", handler)
        loadingDialog!!.show()
    }


}
