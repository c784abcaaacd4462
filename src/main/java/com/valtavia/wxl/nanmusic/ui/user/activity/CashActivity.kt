/*
 * Runs the withdrawal screen. On each resume, getInfo posts the token and pid to CASH_INFO_URL.
 * The reply fills the minimum amount, the balance, the remark text, the WeChat binding flag and
 * the WeChat name. Pressing text_cash checks the typed amount against those stored values. It then
 * opens CashNotActivity when no binding is reported, or CashYesActivity with the name and amount.
 * The right title opens CashRecordActivity. Until a reply arrives, the limits are empty strings,
 * and the click checks treat them as 0.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.View

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_cash.*

import org.json.JSONObject

class CashActivity : ProActivity() {
    /**
     * 0 sends the user to CashNotActivity; any other value goes to CashYesActivity.
     */
    var is_wx_openid = 0
    /**
     * Minimum and balance are kept as the reply's strings and only parsed when the button is
     * pressed.
     */
    var t_money = ""
    var wallet = ""
    var money = ""
    var wx_name = ""

    @Override
    override fun handler(msg: Message) {
       val str = msg.obj as String
        if (msg.what == Config.CASH_INFO_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(str)
            val code = jsonObject.optInt("code")
            if (code == 200){
               val data = jsonObject.optJSONObject("data")
                is_wx_openid  = data!!.optInt("is_wx_openid")
                // getString throws JSONException when "text" is absent, whereas the opt reads fall
                // back to defaults.
                val text = data.getString("text")
                wallet = data.optString("money")
                t_money =  data.optString("t_money")
                wx_name =  data.optString("wx_name")

                text_min.text = "最少提现" + t_money + "元"
                text_wallet.text = wallet
                text_cash_remark.text = text


            }
        }
    }

    @Override
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("提现")
        titleBar!!.setRightTitle("提现明细")
        titleBar!!.setRightColor(Color.parseColor("#040404"))
    }

    override fun onRightClick(v: View) {
        startActivity(Intent(this,CashRecordActivity::class.java))
    }

    @Override
    override fun onResume() {
        super.onResume()
        // Every return to this screen refetches the balance and binding state, including after the
        // withdrawal screens opened from here.
        getInfo()
    }

    @Override
    override fun initListener() {
        text_cash.setOnClickListener {
            money = edit_money.text.toString()
            // Empty or non-numeric input such as "abc" stops here before any limit check.
            if (money.toDoubleOrNull() == null){
                showToastShort("请输入提现金额")
                return@setOnClickListener
            }
            // Limits are compared as numbers, not strings. With t_money "10", an input of "9.5" is
            // refused. Until the info reply brings them, the limits count as 0.
            if (money.toDouble() < (t_money.toDoubleOrNull() ?: 0.0)){
                showToastShort("最低提现" + t_money + "元")
                return@setOnClickListener
            }
            // With wallet "50", an input of "60" is refused; "50" itself passes.
            if (money.toDouble() >  (wallet.toDoubleOrNull() ?: 0.0))
            {
                showToastShort("提现金额不足")
                return@setOnClickListener
            }
            if (is_wx_openid == 0){
                val intent = Intent(this,CashNotActivity::class.java)
                startActivity(intent)
            }else{
                val intent = Intent(this,CashYesActivity::class.java)
                intent.putExtra("wx_name",wx_name)
                // The amount is forwarded as the typed string, not the parsed number.
                intent.putExtra("money",money)
                startActivity(intent)
            }

        }

    }

    private fun getInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(Config.CASH_INFO_URL,jsonObject.toString(),Config.CASH_INFO_CODE,"",getHandler())
        loadingDialog!!.show()
    }

    @Override
    override fun setContentView(): Int = R.layout.ui_cash

    @Override
    override fun initView() {

    }
}
