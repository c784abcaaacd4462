/*
 * Shows the screen reached after a successful recharge, with a white title bar and status bar and
 * a button that closes it. It sends no requests, so handler matches no message codes.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.graphics.Color
import android.os.Message
import android.view.View

import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.UserInfo
import com.valtavia.wxl.nanmusic.weight.MediumTextView

class RechargeSuccessActivity : ProActivity() {
    lateinit var info: UserInfo
    override fun setContentView(): Int {
        return R.layout.ui_recharge_success
    }

    var type: Int = 0
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {


        }

    }




    override fun initData() {
        titleBar!!.setBackgroundColor(Color.parseColor("#ffffff"))
        setStatusBar(R.color.white)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {

    }

    override fun initListener() {
        // Only finishes this screen; when it is opened from the recharge screen's ZfbPay path,
        // that screen has already finished itself.
        this.findViewById<MediumTextView>(R.id.text_go_user)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
    }





}
