/*
 * Fetches a text article by type_id and shows it in a WebView. initView reads type_id and posts it
 * with the token to GET_DATE_URL1. initData turns on JavaScript and sets the cache mode. When
 * handler gets a 200 reply under GET_DATE_CODE, it sets the title bar from the article title. It
 * then loads the content with a script in front that resizes images.
 */
package com.valtavia.wxl.nanmusic.ui.study.activity

import android.os.Message
import android.webkit.WebSettings

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_text.*

import org.json.JSONObject

class WebViewDanActivity : ProActivity() {

    override fun setContentView(): Int {
        return R.layout.ui_text
    }


    var type_id: Int = 0
    override fun initView() {
        setStatusBar(R.color.white)
        // Defaults to 0 when the Intent lacks it; sendLogin sends it as it is.
        type_id = intent.getIntExtra("type_id", 0)

        sendLogin()

    }

    private fun sendLogin() {
        val jsonObject = JSONObject().apply {
            put("token", Share.getToken(this@WebViewDanActivity))
            put("type_id", type_id)
        }
        HttpUtil.getInstance().postJson(
            Config.GET_DATE_URL1, jsonObject.toString(), Config.GET_DATE_CODE, "", handler
        )
        // handler dismisses this when the reply arrives.
        loadingDialog!!.show()
    }

    override fun initData() {

        var setting = webView.settings
        // The script that handler injects into the page can run only with JavaScript enabled.
        setting.javaScriptEnabled = true
        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        setting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    override fun initListener() {
    }

    override fun handler(msg: Message) {

        // Every message is cast to String before the what check.
        var string = msg.obj as String
        when (msg.what) {
            Config.GET_DATE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(string)
                when (jsonObject.optInt("code")) {
                    200 -> {
                        // The assertion fails on a 200 reply that has no data object.
                        var jsonObject1 = jsonObject.optJSONObject("data")!!
                        val content = jsonObject1.optString("content")
                        val title = jsonObject1.optString("title")

                        // The title bar takes the article's own title.
                        titleBar!!.setTitle(title)

                        // Script stretches every image to the page width
                        val html = ("<script type='text/javascript'> "
                                + "window.onload = function(){var \$img = document.getElementsByTagName('img');"
                                + "for(var p in  \$img){" +
                                "\$img[p].style.width = '100%'; \$img[p].style.height ='auto'" +
                                "}}</script>" + content)

                        // Relative URLs in the content resolve against this base URL; the null
                        // history URL leaves the default.
                        webView.loadDataWithBaseURL(
                            "http://webhost.net",
                            html,
                            "text/html",
                            "UTF-8",
                            null
                        )


                    }

                }


            }
            else -> {
            }
        }
    }

}
