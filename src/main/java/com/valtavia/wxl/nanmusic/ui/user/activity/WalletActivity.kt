/*
 * Shows the user's wallet balance and links to the wallet's related screens. On each resume
 * getInfo posts the token, and handler reads money and is_teacher from the reply. is_teacher sets
 * the cash button's label and whether the cash-record row is shown. The click listeners read it
 * again to choose the screen that the cash button and the capital-flow row open. Until a reply
 * arrives is_teacher stays 0, so taps open the non-teacher screens.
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

import kotlinx.android.synthetic.main.ui_wallet.*

import org.json.JSONObject

class WalletActivity : ProActivity() {
    //    1是讲师
    var is_teacher: Int = 0
    var status: String = "0"
    /**
     * Only replies under my_wallet_CODE are handled; msg.obj is read as the JSON reply text.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        if (msg.what == Config.my_wallet_CODE) {
            //关闭加载
            loadingDialog!!.dismiss()
            val obj = JSONObject(json)
            val code = obj.optInt("code")
            if (code == 200) {
                val data = obj.optJSONObject("data")
                // money arrives as a string, and data is asserted to be present.
                val money = data!!.optString("money")
                is_teacher = data.optInt("is_teacher")
                log("money==================>$money")

                // The balance is parsed to a Double and shown through getDf's format.
                text_wallet.text = getDf().format(money.toDouble())

                // For example, is_teacher 1 labels the button for withdrawal and shows the
                // cash-record row, while any other value labels it for top-up and hides the row.
                if (is_teacher == 1) {
                    text_wallet_cash.text = "提现"
                    relative_cash.visibility = View.VISIBLE
                } else {
                    text_wallet_cash.text = "充值"
                    relative_cash.visibility = View.GONE
                }

            }
        }
    }

    override fun initData() {
        titleBar!!.setTitle("我的钱包")
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))

        setStatusBar(R.color.white)

    }


    override fun onResume() {
        super.onResume()
        // The balance is requested on every resume, so it is fetched again after returning from
        // the cash or recharge screens.
        getInfo()
    }

    override fun initListener() {
        //优惠券
        relative_wallet_coupon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@WalletActivity, CouponActivity::class.java))
            }
        })

        //提现/充值
        text_wallet_cash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The target follows the last is_teacher value received from the server.
                if (is_teacher == 1) {
                    startActivity(Intent(this@WalletActivity, CashActivity::class.java))
                } else {
                    startActivity(Intent(this@WalletActivity, RechargeActivity::class.java))
                }
            }
        })

        //提现记录
        relative_cash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               startActivity(Intent(this@WalletActivity, CashRecordActivity::class.java))
            }
        })

        //资金流水
        relative_capital.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Teachers and other users get different capital-flow screens.
                if (is_teacher == 1) {
                    startActivity(Intent(this@WalletActivity, CapitalDetailActivity::class.java))
                } else {
                    startActivity(Intent(this@WalletActivity, CapitalDetailActivity1::class.java))
                }
            }
        })
    }

    /**
     * The loading dialog shown here is dismissed by handler when the wallet reply arrives.
     */
    private fun getInfo() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.my_wallet_URL, obj.toString(), Config.my_wallet_CODE, "", handler)
        loadingDialog!!.show()

    }

    override fun setContentView(): Int {
        return R.layout.ui_wallet
    }
    override fun initView(){
    }
}
