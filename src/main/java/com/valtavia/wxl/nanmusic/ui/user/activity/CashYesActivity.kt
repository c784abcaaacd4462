/*
 * Confirms a withdrawal of an amount passed in by the previous screen to the named WeChat account.
 * initData reads wx_name and money from the intent and shows them. Tapping text_cash posts the
 * token and money, and handler gets the reply under ADD_CASH_CODE.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.os.Message
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_cash_yes.*
import org.json.JSONObject

class CashYesActivity : ProActivity() {

    var wx_name = ""
    /**
     * Kept exactly as the string received in the intent and sent unchanged as the money field.
     */
    var money = ""

    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {

            Config.ADD_CASH_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                val code = json.optInt("code")

                if (code == 200) {
                    // On success both this screen and CashActivity are closed, so the user does
                    // not return to the form that led here.
                    AppManager.getInstance().finishActivity(CashActivity::class.java)
                    finish()
                }

                // The server's message is shown whether or not the request succeeded; it is the
                // only feedback on failure.
                val msg = json.optString("msg")
                showToastShort(msg)
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_cash_yes
    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("提现")

        wx_name = intent.getStringExtra("wx_name").toString()
        money = intent.getStringExtra("money").toString()
        text_price.text = "￥" + money
        text_name.text = "提现到微信：" + wx_name
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initListener() {
        text_cash.setOnClickListener {
            sendCash()
        }
    }


    private fun sendCash() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("money", money)
        HttpUtil.getInstance().postJson(Config.ADD_CASH_URL, json.toString(), Config.ADD_CASH_CODE, "", handler)
        loadingDialog!!.show()
    }


}
