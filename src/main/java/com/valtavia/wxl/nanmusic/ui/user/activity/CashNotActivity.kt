/*
 * Starts WeChat authorization from the withdrawal flow. initData creates an IWXAPI and registers
 * the app with it. Pressing text_bang first checks that WeChat is installed. It then saves 3
 * through Share.saveIsShareOrLogin and sends a SendAuth request with the snsapi_userinfo scope. If
 * WeChat is not installed, the press only shows a toast.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.pm.PackageInfo
import android.os.Message

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.ui_cash_no.*

class CashNotActivity : ProActivity() {
    // Set in initData; the click listener dereferences it with !!.
    private var api: IWXAPI? = null

    @Override
    override fun handler(msg: Message) {
        val str = msg.obj as String
    }

    @Override
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("提现")
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    @Override
    override fun onResume() {
        super.onResume()
    }

    @Override
    override fun initListener() {
        text_bang.setOnClickListener {
            if (isWeixinAvailable()){
                // The value is saved before the request is sent, so it is already stored when
                // WeChat answers.
                Share.saveIsShareOrLogin(this, 3)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
            }else{
                showToastShort("请先下载微信")
            }


        }





    }
    // Reports true on the first installed package named exactly com.tencent.mm, and false when
    // none matches or the list is empty.
    fun isWeixinAvailable(): Boolean {
        val packageManager = packageManager // 获取packagemanager
        // Flags 0 asks for no extra package details, since only the names are compared.
        val pinfo: List<PackageInfo> = packageManager.getInstalledPackages(0) // 获取所有已安装程序的包信息
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    @Override
    override fun setContentView(): Int = R.layout.ui_cash_no

    @Override
    override fun initView() {
    }

}
