/*
 * Runs a login screen that signs in with a mobile number and password, or through WeChat or QQ.
 * Typing updates the login button through mTextWatcher. A click passes several checks before
 * sendLogin runs, and the server reply comes back to handler, which saves the session through
 * Share and closes the screen. The QQ path runs onClickLogin, then loginListener, then
 * initOpenidAndToken, which posts the openid under message code 99. A 202 reply to that post
 * fetches the QQ profile through updateUserInfo and mHandler, which then opens BangMobileActivity.
 * The fields mobile, openid and mTencent are shared between these callbacks, so each must already
 * be set before its reply arrives.
 */
package com.valtavia.wxl.nanmusic.ui.login

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.qq.BaseUiListener
import com.valtavia.wxl.nanmusic.ui.user.activity.CheckMobileActivity1
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumEditView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class LoginActivity : ProActivity() {

    /**
     * These hold the field text only from the moment of the login click. handler saves this mobile
     * as the account later, so it must not change before the reply comes back.
     */
    var mobile = ""
    var password = ""
    /**
     * Holds the state of the agreement checkbox. It starts false each time the screen is created,
     * and while it is false the login click is refused.
     */
    var is_check=false

    override fun initView() {}

    override fun onRightClick(v: View) {
        finish()
    }

    /**
     * Both fields share mTextWatcher, so an edit to either one re-checks whether the button should
     * be enabled.
     */
    override fun initData() {
        findViewById<MediumEditView>(R.id.edit_mobile).addTextChangedListener(mTextWatcher)
        findViewById<MediumEditView>(R.id.edit_login_pwd).addTextChangedListener(mTextWatcher)

        if(Share.getAccount(this)!=""){
            findViewById<MediumEditView>(R.id.edit_mobile).setText(Share.getAccount(this))
        }

        // The button starts disabled, and mTextWatcher enables it once both fields hold text.
        findViewById<MediumTextView>(R.id.btn_login).isEnabled=false

    }


    override fun initListener() {
       findViewById<RegularTextView>(R.id.text_find_pwd).setOnClickListener {
           // This screen passes type as an Int, while the two agreement links pass the strings "1"
           // and "2". Each receiver must read the extra with the matching type.
           startActivity(Intent(this,CheckMobileActivity1::class.java).putExtra("type",3))
       }

        findViewById<MediumTextView>(R.id.text_xieyi).setOnClickListener {
            startActivity(Intent(this,WebViewActivity::class.java).putExtra("type","1"))
        }
        findViewById<MediumTextView>(R.id.text_xieyi1).setOnClickListener {
            startActivity(Intent(this,WebViewActivity::class.java).putExtra("type","2"))
        }

        findViewById<RegularTextView>(R.id.text_change_code).setOnClickListener {
            startActivity(Intent(this,LoginCodeActivity::class.java))
            // Calling finish means the code-login screen replaces this one instead of stacking on
            // top of it.
            finish()
        }

        // Each tap flips is_check and swaps the icon to match. Both branches do the same flip and
        // differ only in the drawable.
        findViewById<ImageView>(R.id.image_check).setOnClickListener {
            if(!is_check){
                is_check=!is_check
                findViewById<ImageView>(R.id.image_check).setImageResource(R.drawable.xieyi_yes)
            }else{
                is_check=!is_check
                findViewById<ImageView>(R.id.image_check).setImageResource(R.drawable.xieyi_not)
            }
        }

        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            findViewById<MediumEditView>(R.id.edit_mobile).setText("")
        }

        // This second watcher on the mobile field only shows or hides the clear icon. It runs
        // alongside mTextWatcher, which handles the button.
        findViewById<MediumEditView>(R.id.edit_mobile).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if(p0.toString()!=""){
                    findViewById<ImageView>(R.id.image_close).visibility=View.VISIBLE
                }else{
                    findViewById<ImageView>(R.id.image_close).visibility=View.GONE
                }

            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        // The checks run in order: mobile, then password, then the agreement. Only the first
        // failure shows a toast, and the request is sent only when Utils.isFastClick returns true.
        findViewById<MediumTextView>(R.id.btn_login).setOnClickListener {
            mobile = findViewById<MediumEditView>(R.id.edit_mobile).text.toString();
            password = findViewById<MediumEditView>(R.id.edit_login_pwd).text.toString()
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (password == "") {
                showToastShort("密码不能为空")
                return@setOnClickListener
            }

            if(!is_check){
                showToastShort("请同意服务使用协议")
                return@setOnClickListener
            }

            if (Utils.isFastClick()) {
                sendLogin()
            }
        }


        // api is created and registered here, before the WeChat click handler is bound, so that
        // handler can safely use api!!.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api!!.registerApp("YOUR_WX_APP_ID")
        findViewById<ImageView>(R.id.image_login_wei).setOnClickListener {
            // The flag is stored before the auth request is sent. The WeChat response is not
            // received anywhere in this class.
            Share.saveIsShareOrLogin(this,0)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api!!.sendReq(req)
        }

        findViewById<ImageView>(R.id.image_login_qq).setOnClickListener {
            // A new Tencent instance is created on every QQ click. If QQ is not installed, the
            // click does nothing and shows no message.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.applicationContext)
            if (!mTencent!!.isQQInstalled(this)) {
                return@setOnClickListener
            } else {
                onClickLogin()
            }
        }

        findViewById<ImageView>(R.id.image_login_weibo).setOnClickListener {
            showToastShort("功能开发中")
        }
    }


    /**
     * Posts {"mobile": …, "password": …}, and the reply reaches handler with what =
     * Config.LOGIN_CODE. The loading dialog is shown after posting, and handler dismisses it.
     */
    private fun sendLogin() {
        val jsonObject = JSONObject()
        jsonObject.put("mobile", mobile)
        jsonObject.put("password", password)
        HttpUtil.getInstance().postJson(Config.LOGIN_URL, jsonObject.toString(), Config.LOGIN_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * msg.obj is cast to String before the when runs, so every message sent here, including code
     * 99, must carry a String.
     */
    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        val strResult = msg.obj as String
        when (msg.what) {
            Config.LOGIN_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(strResult);
                val code = json.optInt("code")
                if (code == 200) {
                    val msg = json.optString("msg")
                    showToastShort(msg)

                    // A 200 reply that has no data object throws here. is_teacher, token, account,
                    // uid and wx_openid are all saved before the screen closes.
                    val data = json.optJSONObject("data")!!
                    val token = data.optString("token")
                    val uid = data.optInt("id")
                    val is_teacher = data.optInt("is_teacher")
                    Share.saveTeacher(this, is_teacher)
                    Share.saveToken(this, token)
                    Share.saveAccount(this, mobile)
                    Share.saveUid(this, uid)
                    val wx_openid = data.optString("wx_openid")
                    Share.saveWei(this, wx_openid)
                    finish()
                } else showToastShort(json.optString("msg"))
            }
            // 99 is the message code that both QQ paths pass to postJson. An empty body still
            // dismisses the dialog but does nothing else.
            99 -> {
                loadingDialog!!.dismiss()
                if (strResult != "") {
                    val json = JSONObject(strResult)
                    val code = json.optInt("code");
                    if (code == 200) {
                        val msg = json.optString("msg")
                        showToastShort(msg)

                        val data = json.optJSONObject("data")!!
                        val token = data.optString("token")
                        val uid = data.optInt("id")
                        Share.saveToken(this, token)
                        // Unlike the password path, the account saved here is the mobile sent back
                        // by the server, not what was typed.
                        Share.saveAccount(this, data.optString("mobile"))
                        Share.saveUid(this, uid)

                        finish()
                    } else if (code == 202) {
                        updateUserInfo()// 获取用户信息
                    } else showToastShort(json.optString("msg"))
                }
            }
        }
    }

    var mInfo: UserInfo? = null

    /**
     * Acts only when mTencent has a valid session. Otherwise a 202 reply leaves the screen
     * unchanged and shows no toast.
     */
    private fun updateUserInfo() {
        if (mTencent != null && mTencent!!.isSessionValid()) {
            // Passes the QQ user info to mHandler as message 0
            var listener = object : BaseUiListener() {
                // The profile is wrapped in a Message with what = 0, so it is handled in
                // mHandler.handleMessage.
                override fun doComplete(values: JSONObject?) {
                    val message = Message()
                    message.what = 0
                    message.obj = values
                    mHandler.sendMessage(message)
                }
            }
            mInfo = UserInfo(this, mTencent!!.getQQToken());
            mInfo!!.getUserInfo(listener);
        }
    }

    //------------------QQ登录开始------------------------
    private var api: IWXAPI? = null
    var mTencent: Tencent? = null
    var openid: String = ""
    /**
     * Reads three keys with getString, which throws when a key is missing. The empty catch
     * swallows that, so no backend request is made in that case. The token is applied only when
     * all three values are non-empty, but the post still goes out with whatever openid was read.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")
            openid = jsonObject.getString("openid")
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                && !TextUtils.isEmpty(openid)
            ) {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.openId = openid
            }


            // The body is {"openid": …, "sftype": 2}, the same as the direct path in onClickLogin.
            // The reply goes to handler under code 99.
            val jsonObject1 = JSONObject()
            jsonObject1.put("openid", openid)
            jsonObject1.put("sftype", 2)
            HttpUtil.getInstance().postJson(Config.IP + "/login/three_login", jsonObject1.toString(), 99, "", handler)

        } catch (e: Exception) {
        }
    }

    /**
     * With no valid session, login starts with scope "all", and its result reaches loginListener
     * through onActivityResult. With a valid session, the stored openid is posted straight away.
     */
    private fun onClickLogin() {
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", loginListener)
        } else {
            // 实例仍持有有效会话：直接用它的 openid 向后台登录
            openid = mTencent!!.openId
            HttpUtil.getInstance().postJson(Config.IP + "/login/three_login", JSONObject().put("openid", openid).put("sftype", 2).toString(), 99, "", handler)
        }
    }

    var nickname: String = ""
    var headimgurl: String = ""

    /**
     * Handles only what = 0. nickname and figureurl_qq_2 are read with getString and forwarded
     * together with openid. sftype is sent as the String "2" here, whereas the backend body uses
     * the Int 2.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                val response = msg.obj as JSONObject
                log("response------------$response")
                nickname = response.getString("nickname")
                headimgurl = response.getString("figureurl_qq_2")
                val it = Intent(this@LoginActivity, BangMobileActivity::class.java);
                it.putExtra("openid",openid)
                it.putExtra("sftype","2")
                it.putExtra("nickname",nickname)
                it.putExtra("head_icon",headimgurl)
                startActivity(it)
                finish()
            }
        }
    }

    /**
     * values!! throws if the SDK completes with a null result.
     */
    var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: JSONObject?) {
            Log.d("rowan", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime())
            initOpenidAndToken(values!!)
        }
    }


    /**
     * Builds the AuthInfo, registers it, and then authorizes through the client. All three
     * callbacks are empty, so the result is ignored.
     */
    private fun weiboLogin() {
        /**
         * 创建微博 SDK 接口实例
         * 初始化微博的API,微博登录的最核心类。
         */
        val mWeiboAPI = WBAPIFactory.createWBAPI(this)
        /** 1、初始化微博 SDK
         * @param context 应用程序上下文环境
         * 该方法初始化一个AuthInfo对象。不管是进行授权还是进行分享，都需要初始化AuthInfo对象。
         * @param appKey 应用程序的APPKEY
         * @param redirectUrl 应用程序回调页
         * @param scope 应用程序申请的高级权限*/

        val mAuthInfo = AuthInfo(
            this,
            "YOUR_WEIBO_APP_KEY",
            "http://www.sina.com",
            "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write"
        )
        /** 2、注册到微博
         * @param context 应用程序上下文环境
         * @param appKey  应用程序APPKEY
         * 将应用注册到微博客户端*/
        mWeiboAPI.registerApp(this, mAuthInfo)
        /* 3、获取授权
                 * 授权请求
                 * @param listener 微博认证授权回调接口。
                 * 通过客户端进行认证。*/
        mWeiboAPI.authorizeClient(this, object : WbAuthListener {
            override fun onComplete(token: Oauth2AccessToken?) {}
            override fun onError(error: UiError?) {}
            override fun onCancel() {}
        })
    }

    /**
     * Only the request codes 11101 and 10102 are forwarded to Tencent, which reports the outcome
     * to loginListener. super is called for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Lowercases each installed package name and compares it with "com.sina.weibo", returning true
     * on the first match. It returns false when no name matches or when packageManager is null.
     */
    fun isWeiboInstalled(context: Context): Boolean {
        context.applicationContext.packageManager?.run {
            getInstalledPackages(0).forEach { it ->
                it.packageName.lowercase(Locale.ENGLISH).apply {
                    if ("com.sina.weibo" == this)
                        return true
                }
            }
        }
        return false
    }

    ///----qq登录结束------------
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Reads both views rather than s, so the result is the same whichever field changed. The
        // button is green and enabled only when both fields hold text, and grey and disabled
        // otherwise.
        override fun afterTextChanged(s: Editable) {
            val mobile: String = findViewById<MediumEditView>(R.id.edit_mobile).text.toString()
            val pwd: String = findViewById<MediumEditView>(R.id.edit_login_pwd).text.toString()
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
                findViewById<MediumTextView>(R.id.btn_login).setBackgroundResource(R.drawable.btn_green10)
                findViewById<MediumTextView>(R.id.btn_login).isEnabled=true
            } else {
                findViewById<MediumTextView>(R.id.btn_login).setBackgroundResource(R.drawable.btn_grey10)
                findViewById<MediumTextView>(R.id.btn_login).isEnabled=false
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_login
    }
}
