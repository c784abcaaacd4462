/*
 * Shows the user's VIP membership state and the VIP description page. On every onResume, loadInfo
 * posts the token and pid and shows the loading dialog. HttpUtil then passes the reply to handler
 * under VIP_INFO_CODE. handler parses the data into info and fills the avatar, nickname and status
 * texts, choosing the open or renew wording from is_vip. It then loads vipContent into the WebView
 * that initData configured.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.content.Intent
import android.os.Message
import android.view.View
import android.webkit.WebSettings
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.VipInfo
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.TimeUtils
import kotlinx.android.synthetic.main.ui_vip.*
import org.json.JSONObject

class VipActivity : ProActivity() {
    /**
     * Assigned only in handler after a reply with code 200, so reading it earlier throws because
     * it is lateinit.
     */
    lateinit var info: VipInfo
    override fun setContentView(): Int {
        return R.layout.ui_vip
    }

    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setTitle("我的VIP会员")
        // JavaScript is enabled so scripts inside the vipContent HTML can run.
        webView.settings.javaScriptEnabled = true
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK


    }

    /**
     * Fetching here instead of in initData re-reads the state each time the screen returns to the
     * front, such as after VipOpenActivity closes, so a new purchase shows up.
     */
    override fun onResume() {
        super.onResume()
        loadInfo()
    }

    override fun initView() {
    }

    override fun initListener() {
        // The same button is used for opening and renewing, and handler changes only its label.
        text_vip_open.setOnClickListener {
            val intent = Intent(this, VipOpenActivity::class.java)
            startActivity(intent)
        }
    }


    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when (msg.what) {
            Config.VIP_INFO_CODE -> {
                // Dismissed before the code check, so a reply that is not 200 still closes the
                // dialog but leaves every view unchanged.
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(obj)
                if (jsonObject.optInt("code") == 200) {
                    var jsonString = jsonObject.optString("data")
                    // an empty "myVip" string cannot be parsed as an object, so turn it into null
                    if (jsonString.contains("\"myVip\":\"\"")) {
                        jsonString = jsonString.replace("\"myVip\":\"\"", "\"myVip\":null")
                    }
                    info = gson!!.fromJson(jsonString, VipInfo::class.java)
                    ImageUtil.getInstance().loadCircleImage(this, image_user_head, info.userInfo.head_icon)
                    text_user_nickname.text = info.userInfo.username
                    // Only 0 counts as not VIP; any other value takes the VIP branch, which reads
                    // myVip.end_time and formats it as yyyy-MM-dd.
                    if (info.userInfo.is_vip == 0) {
                        image_vip.visibility = View.GONE
                        text_vip_content.text = "当前未开通VIP"
                        text_vip_content1.text = "开通VIP, 享受多重特权! ! !"
                        text_vip_open.text = "立即开通"
                    } else {
                        image_vip.visibility = View.VISIBLE
                        text_vip_content1.text = "续费VIP, 享受多重特权! ! !"
                        text_vip_open.text = "立即续费"
                        text_vip_content.text = "VIP会员至 ${TimeUtils.longTimeToString(info.myVip.end_time, "yyyy-MM-dd")}到期"

                    }
                    // With a null base URL, relative links in the HTML have no base to resolve
                    // against.
                    webView.loadDataWithBaseURL(
                        null,
                        changeImageWidth(info.vipContent),
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }

        }
    }

    private fun loadInfo() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(
            Config.VIP_INFO_URL,
            jsonObject.toString(), Config.VIP_INFO_CODE, "", handler
        )
        // Shown after the request is sent; handler dismisses it when the reply arrives.
        loadingDialog!!.show()
    }

}
