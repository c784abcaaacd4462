/*
 * Shows an agreement document picked by the "type" extra. initView sets the title from that extra
 * and posts a JSON request carrying it. handler takes the reply and renders its HTML in the
 * WebView. The loading dialog is shown once the request is sent and dismissed when a message with
 * Config.GET_DATE_CODE arrives, the same code passed to postJson.
 */
package com.valtavia.wxl.nanmusic.ui.login

import android.os.Message
import android.webkit.WebSettings
import android.webkit.WebView
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class WebViewActivity : ProActivity() {

    var status: String = ""
    /**
     * Agreement kind read from the intent in initView and sent as the request's "type" field.
     */
    var type: String = ""


    override fun handler(msg: Message) {
        val strBack = msg.obj as String

        when (msg.what) {
            Config.GET_DATE_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(strBack)
                val code = jsonObject.optInt("code")

                if (code == 200) {
                    val data = jsonObject.optJSONObject("data")

                    val html = data!!.optString("value")
                    // A script is put before the HTML. When the page loads it sets every img to
                    // full width with automatic height, so images scale to the WebView. The script
                    // runs only because initData turns on JavaScript.
                    findViewById<WebView>(R.id.webView)
                        .loadDataWithBaseURL(
                            "http://webhost.net",
                            "<script type='text/javascript'> window.onload = function(){var \$img = document.getElementsByTagName('img');for(var p in  \$img){\$img[p].style.width = '100%'; \$img[p].style.height ='auto'}}</script>" + html,
                            "text/html",
                            "UTF-8",
                            null
                        )
                }
            }

        }
    }

    override fun initView() {

        setStatusBar(R.color.white)

        // A missing extra becomes the string "null" through toString(). That matches none of the
        // branches below, so the title is left unchanged.
        type = intent.getStringExtra("type").toString()

        if (type == "1") {
            getTitleBar()!!.setTitle("服务使用协议")
        } else if (type == "2") {
            getTitleBar()!!.setTitle("隐私政策")
        }else if (type == "3") {
            getTitleBar()!!.setTitle("教师申请协议")
        }

        loadAgreement()

    }

    private fun loadAgreement() {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)

        HttpUtil.getInstance().postJson(
            Config.GET_DATE_URL,
            jsonObject.toString(),
            Config.GET_DATE_CODE,
            "",
            handler
        )
        getLoadingDialog()!!.show()
    }

    override fun initData() {
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true //支持js
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //加载本地缓存
    }

    override fun initListener() {


    }

    override fun setContentView(): Int {
        return R.layout.ui_text
    }


}
