/*
 * Runs a phone-number sign-in screen: the user asks the server to text a code, types it in, and
 * the number and code are posted for a token; WeChat and QQ sign-in buttons sit beside it. Each
 * request goes through HttpUtil with a what-code and `handler`, and handler() dispatches the
 * replies on those same codes, storing token, id and account through Share and then closing the
 * screen. On the QQ path, login and onActivityResult both feed loginListener, initOpenidAndToken
 * posts the openid under code 99, and a 202 reply makes updateUserInfo fetch the QQ profile, which
 * mHandler hands on to BangMobileActivity. The fields mobile, yzm and openid carry values from the
 * click handlers to the reply handlers.
 */
package com.valtavia.wxl.nanmusic.ui.login

import android.content.Intent
import android.graphics.Bitmap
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
import com.valtavia.wxl.nanmusic.qq.Util
import com.valtavia.wxl.nanmusic.utils.Utils
import com.valtavia.wxl.nanmusic.weight.MediumEditView
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.valtavia.wxl.nanmusic.weight.RegularTextView
import com.tencent.connect.UserInfo
import com.tencent.connect.auth.QQToken
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.open.log.SLog
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import kotlinx.android.synthetic.main.ui_login_code.*

import org.json.JSONException
import org.json.JSONObject

class LoginCodeActivity: ProActivity() {

    /**
     * Sent unchanged as the "type" field of every code request; nothing in this class assigns it.
     */
    var type = 2
    /**
     * mobile and yzm are copied from the inputs at click time, so the 200 login reply saves the
     * number as it was when the button was pressed, not the current text.
     */
    var mobile: String = ""
    var yzm: String = ""
    private var api: IWXAPI? = null
        /**
         * Stays null until the QQ button is tapped; updateUserInfo checks for null, but
         * onClickLogin and initOpenidAndToken use !! and rely on that tap having happened first.
         */
        var mTencent: Tencent? = null
        var mInfo: UserInfo? = null
    /**
     * Starts false, so the agreement image must be tapped once before btn_login will send
     * anything.
     */
    var is_check:Boolean = false
    /**
     * One listener serves both mTencent.login and onActivityResult; the !! on values means a null
     * completion result throws instead of being ignored.
     */
    var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: org.json.JSONObject?) {
            Log.d("toby", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime())
            initOpenidAndToken(values!!)
        }
    }
    /**
     * Set in initOpenidAndToken and later forwarded to BangMobileActivity when the server answers
     * 202.
     */
    var openid:String = ""
    var nickname:String = ""
    var headimgurl:String = ""

    override fun handler(msg: Message) {
        val str = msg.obj as String
        when (msg.what) {
            // Reply to sendLogin. Only code 200 is acted on; any other code just closes the
            // loading dialog and leaves the screen open with no message.
            Config.CODE_LOGIN_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(str)
                when (jsonObject.optInt("code")) {
                    200 -> {
                        val msg = jsonObject.optString("msg")
                        showToastShort(msg)
                        // A 200 reply without a data object throws here, after the toast has
                        // already been shown.
                        val data = jsonObject.optJSONObject("data")!!
                        val token = data.optString("token")
                        val user_id = data.optInt("id")
                        val is_teacher = data.optInt("is_teacher")
                        Share.saveTeacher(this,is_teacher)
                        Share.saveAccount(this,mobile)
                        Share.saveToken(this,token)
                        Share.saveUid(this,user_id)
                        val wx_openid = data.optString("wx_openid")
                        Share.saveWei(this,wx_openid)
                        // Finishing only after every Share save means whatever screen resumes next
                        // already finds the token and uid stored.
                        finish()
                    }
                }
            }
            // Reply to sendCode; on 200 the get-code button is locked and a countdown starts so
            // the user cannot request another code right away.
            Config.GET_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(str)
                when (jsonObject.optInt("code")) {
                    200 -> {
                        val msg = jsonObject.optString("msg")
                        showToastShort(msg)
                        findViewById<RegularTextView>(R.id.text_get_code).isClickable = false
                        // Passes 60 and the what-code 1234 that the branch below handles, so the
                        // button stays unclickable until that branch sees arg1 reach 0.
                        Time(60,1234,handler).start()
                    }
                }
            }
            // countdown tick for resending the code
            1234 -> {
                // arg1 holds the seconds left: 42 shows "42 S", and 0 restores the label and makes
                // the button clickable again.
                val seconds = msg.arg1
                if (seconds > 0){
                    findViewById<RegularTextView>(R.id.text_get_code).text="$seconds S"
                }else{
                    findViewById<RegularTextView>(R.id.text_get_code).text="重新发送"
                    findViewById<RegularTextView>(R.id.text_get_code).isClickable = true
                }
            }
            // Code 99 is what initOpenidAndToken posts the QQ openid under. An empty reply only
            // closes the dialog; 200 signs in directly using the mobile from the reply, and 202
            // goes on to fetch the QQ profile.
            99->{
                loadingDialog!!.dismiss()
                if (str!=""){
                    var jsonObject = JSONObject(str)
                    when (jsonObject.optInt("code")) {
                        200 -> {
                            var msg = jsonObject.optString("msg")
                            showToastShort(msg)
                            var data = jsonObject.optJSONObject("data")!!
                            var token = data.optString("token")
                            var user_id = data.optInt("id")
                            Share.saveToken(this,token)
                            Share.saveAccount(this,data.optString("mobile"))
                            Share.saveUid(this,user_id)
                            finish()
                        }
                        202->{
                            updateUserInfo()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both inputs share mTextWatcher so btn_login tracks whether both are filled. A saved account
     * prefills the number and enables get-code; otherwise both buttons start disabled until the
     * user types.
     */
    override fun initView() {
        findViewById<MediumEditView>(R.id.edit_mobile).addTextChangedListener(mTextWatcher)
        findViewById<MediumEditView>(R.id.text_login_code).addTextChangedListener(mTextWatcher)

        // The prefill path enables get-code without the 11-character check the edit_mobile watcher
        // in initListener applies.
        if (Share.getAccount(this) != ""){
            edit_mobile.setText(Share.getAccount(this))
            text_get_code.setBackgroundResource(R.drawable.btn_green10)
            text_get_code.isEnabled = true
        }else{
            text_get_code.isEnabled = false
            btn_login.isEnabled = false
        }
    }

    override fun initData() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_login_code
    }

    override fun onRightClick(v: View) {
        finish()
    }

    override fun initListener() {
        // Both agreement links open WebViewActivity and differ only in the "type" extra, "1" here
        // and "2" for text_xieyi1.
        text_xieyi.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@LoginCodeActivity, WebViewActivity::class.java)
                intent.putExtra("type","1")
                startActivity(intent)
            }
        })
        text_xieyi1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(this@LoginCodeActivity, WebViewActivity::class.java)
                intent.putExtra("type","2")
                startActivity(intent)
            }
        })

        // Finishing after starting LoginActivity keeps this screen off the back stack when
        // switching to password sign-in.
        text_change_pwd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@LoginCodeActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

        // Each tap flips is_check and sets the image that matches the new value.
        image_check.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!is_check){
                    is_check = !is_check
                    image_check.setImageResource(R.drawable.xieyi_yes)
                }else{
                    is_check = !is_check
                    image_check.setImageResource(R.drawable.xieyi_not)
                }
            }
        })

        image_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                edit_mobile.setText("")
            }
        })

        // Utils.isFastClick gates the whole handler before the number is read; the length is not
        // checked here because the watcher below only enables this button at 11 characters.
        text_get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (Utils.isFastClick()){
                    mobile = edit_mobile.text.toString()
                    if (mobile == "") {showToastShort("请输入电话号码");return}
                    sendCode()
                }
            }
        })

        // Enables get-code only at exactly 11 characters, so 10 or 12 grey it out, and shows the
        // clear icon whenever the field is not empty.
        edit_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != ""){
                    if (s.toString().length == 11){
                        text_get_code.setBackgroundResource(R.drawable.btn_green10)
                        text_get_code.isEnabled = true
                    }else{
                        text_get_code.setBackgroundResource(R.drawable.btn_grey10)
                        text_get_code.isEnabled = false
                    }
                    image_close.visibility = View.VISIBLE
                }else{
                    image_close.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) { }
        })

        // Checks run in order: number, code, then agreement, each stopping with its own toast;
        // only input that passes all three reaches isFastClick and sendLogin.
        btn_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mobile = edit_mobile.text.toString()
                yzm = text_login_code.text.toString()
                if (mobile == "") {showToastShort("请输入手机号");return}
                if (yzm == "") {showToastShort("验证码不能为空");return}
                if (!is_check) {showToastShort("请同意服务使用协议");return}
                if (Utils.isFastClick()){
                    sendLogin()
                }
            }
        })

        // The API object is created and registered here, before the WeChat button can use it in
        // its click handler.
        api = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER",true)
        api!!.registerApp("WX_APP_ID_PLACEHOLDER")
        findViewById<ImageView>(R.id.image_login_wei).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Stores 0 through Share.saveIsShareOrLogin before sending the auth request; no
                // code in this class receives the WeChat reply.
                Share.saveIsShareOrLogin(this@LoginCodeActivity,0)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
            }
        })
        findViewById<ImageView>(R.id.image_login_qq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new Tencent instance is created on every tap; if QQ is not installed, the tap
                // does nothing further.
                mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", applicationContext)
                if (mTencent!!.isQQInstalled(this@LoginCodeActivity)) {
                    onClickLogin()
                }
            }
        })
        findViewById<ImageView>(R.id.image_login_weibo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showToastShort("功能开发中")
            }
        })
    }

    /**
     * Whichever field changed, this rereads both and enables btn_login only when neither is empty;
     * the agreement state is checked later, in the click handler.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                       after: Int) { }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                   count: Int) { }
        override fun afterTextChanged(s: Editable) {
            val mobile = findViewById<MediumEditView>(R.id.edit_mobile).text.toString()
            val yzm = findViewById<MediumEditView>(R.id.text_login_code).text.toString()
            if (!TextUtils.isEmpty(mobile)&&!TextUtils.isEmpty(yzm)) {
                findViewById<MediumTextView>(R.id.btn_login).setBackgroundResource(R.drawable.btn_green10)
                findViewById<MediumTextView>(R.id.btn_login).isEnabled = true
            } else {
                findViewById<MediumTextView>(R.id.btn_login).setBackgroundResource(R.drawable.btn_grey10)
                findViewById<MediumTextView>(R.id.btn_login).isEnabled = false
            }
        }
    }

    /**
     * Posts {mobile, type}; the reply comes back in handler() under GET_CODE_CODE, and that branch
     * dismisses the dialog shown here.
     */
    private fun sendCode() {
        var jsonObject = JSONObject()
        jsonObject.put("mobile",mobile)
        jsonObject.put("type",type)
        HttpUtil.getInstance().postJson(Config.GET_CODE_URL,jsonObject.toString(),Config.GET_CODE_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * Posts {mobile, yzm}; the reply is handled in the CODE_LOGIN_CODE branch, which closes this
     * loading dialog.
     */
    private fun sendLogin() {
        var jsonObject = JSONObject()
        jsonObject.put("mobile",mobile)
        jsonObject.put("yzm",yzm)
        HttpUtil.getInstance().postJson(Config.CODE_LOGIN_URL,jsonObject.toString(),Config.CODE_LOGIN_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * Does nothing unless a QQ instance exists with a valid session. On completion the profile
     * JSON goes to mHandler as what 0, and a background thread then loads the avatar bitmap and
     * posts it as what 1. Errors and cancels are ignored, so in those cases the screen stays where
     * it is.
     */
    private fun updateUserInfo() {
        if (mTencent!=null){
            if (mTencent!!.isSessionValid()){
                val listener: IUiListener = object : IUiListener {
                    override fun onError(e: UiError) {}
                    override fun onComplete(response: Any) {
                        val msg: Message = Message()
                        msg.obj = response
                        msg.what = 0
                        mHandler.sendMessage(msg)
                        object : Thread() {
                            override fun run() {
                                val json = response as JSONObject
                                if (json.has("figureurl")) {
                                    var bitmap: Bitmap? = null
                                    try {
                                        bitmap = Util.getbitmap(json.getString("figureurl_qq_2"))
                                    } catch (e: JSONException) {
                                        SLog.e("toby", "Util.getBitmap() jsonException : " + e.message)
                                    }
                                    val msg = Message()
                                    msg.obj = bitmap
                                    msg.what = 1
                                    mHandler.sendMessage(msg)
                                }
                            }

                        }.start()
                    }
                    override fun onCancel() {}
                }
                val qqToken: QQToken = mTencent!!.getQQToken()
                mInfo = UserInfo(this, qqToken)
                mInfo!!.getUserInfo(listener)
            }
        }
    }

    /**
     * Profile replies from updateUserInfo arrive here. For what 0, getString throws if nickname or
     * figureurl_qq_2 is missing; otherwise the user is sent to BangMobileActivity with openid,
     * sftype "2", nickname and head_icon. The what 1 bitmap message is received and dropped.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    val json: JSONObject = msg.obj as JSONObject
                    log("response------------$json")
                    nickname = json.getString("nickname")
                    headimgurl = json.getString("figureurl_qq_2")
                    val i = Intent(this@LoginCodeActivity, BangMobileActivity::class.java)
                    i.putExtra("openid",openid)
                    i.putExtra("sftype","2")
                    i.putExtra("nickname",nickname)
                    i.putExtra("head_icon",headimgurl)
                    startActivity(i)
                    finish()
                }
                1 -> {
                }
            }
        }
    }

    /**
     * The token and openid are set on mTencent only when token, expires and openid are all
     * non-empty, but the openid is posted with sftype 2 either way. A missing key throws before
     * the post, and the catch drops it, so no 99 reply follows. The request body is a new local
     * object that shadows the parameter once all reads are done.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")
            openid = jsonObject.getString("openid")
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openid)) {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.setOpenId(openid)
            }
            val jsonObject = JSONObject()
            jsonObject.put("openid", openid)
            jsonObject.put("sftype", 2)
            HttpUtil.getInstance().postJson(
                Config.IP+"/login/three_login",
                jsonObject.toString(),
                99,
                "",
                handler
            )
        } catch (e: Exception) {
        }
    }

    /**
     * If the session is already valid, no login is started and the tap has no further effect.
     */
    private fun onClickLogin() {
        if (!mTencent!!.isSessionValid()) {
            mTencent!!.login(this, "all", loginListener)
        }
    }

    /**
     * Only these two request codes are passed to the QQ SDK together with loginListener; super
     * runs for every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
