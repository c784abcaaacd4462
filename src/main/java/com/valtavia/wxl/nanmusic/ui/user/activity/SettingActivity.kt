/*
 * Drives a settings screen whose taps post JSON requests through HttpUtil, each tagged with a
 * request code. All replies come back to the single handler(msg) override, which switches on that
 * code, dismisses the loading dialog and updates labels or Share storage. The profile request runs
 * on every onResume and fills info, the stored QQ, WeChat and Weibo openids, and the class and
 * binding labels, which the class row and account rows then read. The shared field type records
 * which account row was tapped last, so the unbind and bind replies know which stored openid and
 * label to change. QQ binding runs as a chain: the Tencent login listener, a three_login request,
 * an optional QQ profile fetch through mHandler, and finally sendLogin.
 */
package com.valtavia.wxl.nanmusic.ui.user.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.nanmusic.R
import com.valtavia.wxl.nanmusic.base.Config.Companion.BANG_MOBILE_CODE
import com.valtavia.wxl.nanmusic.base.Config.Companion.BANG_MOBILE_URL1
import com.valtavia.wxl.nanmusic.base.Config.Companion.CANCEL_CLASS_CODE
import com.valtavia.wxl.nanmusic.base.Config.Companion.CANCEL_CLASS_URL
import com.valtavia.wxl.nanmusic.base.Config.Companion.GET_CLASS_CODE
import com.valtavia.wxl.nanmusic.base.Config.Companion.GET_CLASS_URL
import com.valtavia.wxl.nanmusic.base.Config.Companion.IP
import com.valtavia.wxl.nanmusic.base.Config.Companion.JIE_BANG_CODE
import com.valtavia.wxl.nanmusic.base.Config.Companion.JIE_BANG_URL
import com.valtavia.wxl.nanmusic.base.Config.Companion.LOGIN_OUT_CODE
import com.valtavia.wxl.nanmusic.base.Config.Companion.LOGIN_OUT_URL
import com.valtavia.wxl.nanmusic.base.Config.Companion.SUBMIT_CLASS_CODE
import com.valtavia.wxl.nanmusic.base.Config.Companion.SUBMIT_CLASS_URL
import com.valtavia.wxl.nanmusic.base.Config.Companion.USER_INFO_CODE
import com.valtavia.wxl.nanmusic.base.Config.Companion.USER_INFO_URL
import com.valtavia.wxl.nanmusic.base.ProActivity
import com.valtavia.wxl.nanmusic.info.UserInfo
import com.valtavia.wxl.nanmusic.qq.BaseUiListener
import com.valtavia.wxl.nanmusic.qq.Util
import com.valtavia.wxl.nanmusic.ui.login.LoginActivity
import com.valtavia.wxl.nanmusic.ui.login.WebViewActivity
import com.valtavia.wxl.nanmusic.weight.MediumTextView
import com.tencent.connect.common.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.open.log.SLog
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_setting.*

import org.json.JSONException
import org.json.JSONObject

class SettingActivity : ProActivity() {

    /**
     * Parsed profile from the last successful USER_INFO reply; it stays uninitialized until one
     * arrives and is replaced by each later one.
     */
    lateinit var info: UserInfo
    /**
     * Holds whichever class dialog was opened last; both dialog builders overwrite it, and their
     * listeners dismiss through it.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Number dialed by phoneCallDialog; the support row copies it from Share right before the
     * permission check.
     */
    var mobile = ""
    /**
     * 1 for WeChat, 2 for QQ, 3 for Weibo, set by each account row tap; sendBang, sendLogin and
     * the JIE_BANG and BANG_MOBILE replies all read it, so it must be set before those requests go
     * out.
     */
    var type = 1
    /**
     * Class number sent by sendClass and cancelClass; the dialogs fill it just before calling
     * them.
     */
    var class_number = ""

    override fun setContentView(): Int {
        return (R.layout.ui_setting)
    }

    override fun initView() {
        getTitleBar()!!.setTitle("设置")
        setStatusBar(R.color.white)
    }

    override fun initData() {
        text_setting_kefu.setText(Share.getKefu(this))
    }

    override fun onResume() {
        super.onResume()
        // Refetching here refreshes the profile, class state and binding labels whenever the
        // screen returns to the front, for example after CheckMobileActivity closes.
        getInfo()
    }

    override fun initListener() {
        //客服
        relative_setting_kefu.setOnClickListener {
            mobile = Share.getKefu(this)
            phoneCall()
        }
        //申请班级
        relative_setting_class.setOnClickListener {
            // Until a profile reply has arrived (still loading, or a failed reply such as an
            // expired token) the tap does nothing.
            if (!::info.isInitialized) return@setOnClickListener
            // A null myclass means no class yet, so an empty apply dialog opens; otherwise the
            // current class status is fetched first and the GET_CLASS_CODE reply picks the dialog.
            if (info.myclass == null) {
                dialogApplyClass("")
            } else {
                getClass()
            }
        }
        //退出登录
        text_setting_out.setOnClickListener {
            sendOut()
        }
        //服务协议
        relative_setting_xieyi.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // WebViewActivity receives type as a String ("1" here, "2" below), unlike the Int
            // extras given to CheckMobileActivity.
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        relative_setting_xieyi1.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }
        //意见反馈
        relative_setting_feedback.setOnClickListener {
            val intent = Intent(this, AddFeedbackActivity::class.java)
            startActivity(intent)
        }
        //修改密码
        relative_setting_pwd.setOnClickListener {
            val intent = Intent(this, CheckMobileActivity::class.java)
            // CheckMobileActivity gets an Int extra: 3 for this row, 8 for the phone number row
            // below.
            intent.putExtra("type", 3)
            startActivity(intent)
        }
        //修改手机号
        relative_setting_mobile.setOnClickListener {
            val intent = Intent(this, CheckMobileActivity::class.java)
            intent.putExtra("type", 8)
            startActivity(intent)
        }
        // Created and registered during listener setup, before the WeChat row can be tapped,
        // because that tap sends through api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api!!.registerApp("YOUR_WECHAT_APP_ID");
        //微信
        relative_weixin.setOnClickListener {
            type = 1
            // An empty stored WeChat openid means not bound, so the tap starts WeChat
            // authorization; a non-empty one means bound, and the tap unbinds through sendBang
            // with type 1. Nothing in this activity receives the auth reply; the label changes
            // only when getInfo re-reads wx_openid.
            if (Share.getWei(this) == "") {
                Share.saveIsShareOrLogin(this, 2)
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
            } else {
                sendBang()
            }
        }
        //qq
        relative_setting_qq.setOnClickListener {
            type = 2
            if (Share.getQQ(this) == "") {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext)
                // When QQ is not installed the tap does nothing; otherwise onClickLogin starts the
                // Tencent login, whose result reaches loginListener through onActivityResult.
                if (mTencent!!.isQQInstalled(this)) {
                    onClickLogin()
                }
            } else {
                sendBang()
            }
        }
        //微博
        relative_setting_weibo.setOnClickListener {
            // Weibo sets type to 3 but sends nothing, so no reply branch ever sees type 3.
            type = 3
            showToastShort("功能开发中")
        }
    }

    /**
     * A successful reply clears the stored uid and token and opens LoginActivity.
     */
    private fun sendOut() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            LOGIN_OUT_URL, json.toString(),
            LOGIN_OUT_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    //解绑
    private fun sendBang() {
        // Unbinds the account named by type; the JIE_BANG_CODE reply then clears the matching
        // stored openid and label.
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("type", type)
        HttpUtil.getInstance().postJson(
            JIE_BANG_URL, json.toString(),
            JIE_BANG_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    /**
     * Asks for the class status; the GET_CLASS_CODE reply decides between the cancel dialog and
     * the apply dialog.
     */
    private fun getClass() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            GET_CLASS_URL, json.toString(),
            GET_CLASS_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    //提交班级
    private fun sendClass() {
        // A success reply calls getInfo so the class label shows the new status.
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("class_number", class_number)
        HttpUtil.getInstance().postJson(
            SUBMIT_CLASS_URL, json.toString(),
            SUBMIT_CLASS_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    //取消班级
    private fun cancelClass() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("class_number", class_number)
        HttpUtil.getInstance().postJson(
            CANCEL_CLASS_URL, json.toString(),
            CANCEL_CLASS_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    /**
     * Opens the class number entry dialog, prefilled with class_num: empty for a first
     * application, or the number from GET_CLASS when its status is neither 1 nor 2.
     */
    private fun dialogApplyClass(class_num: String) {
        val layoutType = layoutInflater.inflate(R.layout.dialog_class, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this).setView(EditText(this))
        dialog_tips = builder.create()
        val win: Window = dialog_tips!!.getWindow()!!
        win.setBackgroundDrawableResource(android.R.color.transparent)
        // show() comes before setContentView so the inflated layout replaces the content the
        // AlertDialog installs when first shown; in the other order the builder's EditText would
        // stay on screen.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layoutType)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        val wm: WindowManager = getWindowManager()
        val d: Display = wm.getDefaultDisplay()
        val p: WindowManager.LayoutParams = dialog_tips!!.getWindow()!!.getAttributes()
        // Width is four fifths of the display, with integer division first: 1080 px gives 1080 / 5
        // = 216, times 4 = 864 px; 1079 px gives 215 * 4 = 860 px.
        p.width = (d.getWidth() / 5) * 4
        dialog_tips!!.getWindow()!!.setAttributes(p)

        layoutType.findViewById<EditText>(R.id.edit_class_number).setText(class_num)
        layoutType.findViewById<MediumTextView>(R.id.text_class_submit).setOnClickListener {
            class_number = layoutType.findViewById<EditText>(R.id.edit_class_number).getText().toString()
            // Empty text only shows a toast and keeps the dialog open; any other text is submitted
            // and the dialog closes.
            if (class_number == "") {
                showToastShort("请输入班级号")
            } else {
                sendClass()
                dialog_tips!!.dismiss()
            }
        }
        // Any touch that reaches the decor view, rather than a child that consumes it, hides the
        // keyboard and closes the dialog.
        dialog_tips!!.getWindow()!!
            .getDecorView().setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, p1: MotionEvent): Boolean {
                    val imm: InputMethodManager =
                        dialog_tips!!.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(
                        dialog_tips!!.getWindow()!!.getDecorView().getWindowToken(),
                        0
                    )
                    dialog_tips!!.dismiss()
                    return true
                }

            })
    }

    /**
     * Shows the pending application's number with a cancel button; cancelling copies class_num
     * into class_number so cancelClass sends that number.
     */
    private fun dialogClass(class_num: String) {
        val layoutType = layoutInflater.inflate(R.layout.dialog_class_cancle, null)
        val builder: AlertDialog.Builder = AlertDialog.Builder(this).setView(EditText(this))
        dialog_tips = builder.create()
        val win: Window = dialog_tips!!.getWindow()!!
        win.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(layoutType)
        dialog_tips!!.setCanceledOnTouchOutside(true)

        val wm: WindowManager = getWindowManager()
        val d: Display = wm.getDefaultDisplay()
        val p: WindowManager.LayoutParams = dialog_tips!!.getWindow()!!.getAttributes()
        p.width = (d.getWidth() / 5) * 4
        dialog_tips!!.getWindow()!!.setAttributes(p)

        layoutType.findViewById<TextView>(R.id.text_class_number).setText(class_num)
        layoutType.findViewById<MediumTextView>(R.id.text_class_cancel).setOnClickListener {
            class_number = class_num
            cancelClass()
            dialog_tips!!.dismiss()
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("pid", Share.getType(this))
        HttpUtil.getInstance().postJson(
            USER_INFO_URL, json.toString(),
            USER_INFO_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    private fun phoneCall() {
        // With CALL_PHONE already granted, the confirm dialog opens at once; otherwise the system
        // prompt is requested with code 234, and onRequestPermissionsResult opens the dialog after
        // a grant.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            phoneCallDialog()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CALL_PHONE),
                234
            )
        }
    }

    private fun phoneCallDialog() {
        AlertDialog.Builder(this).setMessage("是否拨打电话?")
            .setPositiveButton("拨打", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    startActivity(Intent(Intent.ACTION_CALL).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // ACTION_CALL places the call at once rather than opening the dialer,
                        // which is why phoneCall checks CALL_PHONE first.
                        data = Uri.parse("tel:" + mobile)
                    })
                    di.dismiss()
                }

            })
            .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                }

            })
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request 234 with its first result granted opens the dialog; a denial leaves the
        // screen unchanged with no message.
        if (requestCode == 234 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            phoneCallDialog()
        }
    }


    @SuppressLint("HandlerLeak")
    override fun handler(msg: Message) {
        // Every reply is expected as a String in msg.obj, and the cast throws for anything else.
        // Each branch dismisses the loading dialog first; most act only on code 200.
        var data = msg.obj as String
        when (msg.what) {
            LOGIN_OUT_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    var msg = json.optString("msg")
                    showToastShort(msg)
                    // Uid and token are cleared before LoginActivity opens and this screen
                    // finishes, so the next screen starts logged out.
                    Share.clearUidOrToken(this)
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
            }
            SUBMIT_CLASS_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    var msg = json.optString("msg")
                    showToastShort(msg)
                    getInfo()
                }
            }
            CANCEL_CLASS_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    var msg = json.optString("msg")
                    showToastShort(msg)
                    getInfo()
                }
            }
            GET_CLASS_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    var dataStr = json.optString("data")
                    var myclass = gson!!.fromJson(dataStr, UserInfo.MyclassBean::class.java)
                    // Status 1 opens the cancel dialog, 2 opens nothing, and any other status
                    // reopens the apply dialog prefilled with the returned number.
                    if (myclass.statusX == 1) {
                        dialogClass(myclass.class_number)
                    } else if (myclass.statusX == 2) {

                    } else {
                        dialogApplyClass(myclass.class_number)
                    }
                }
            }
            USER_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    var dataStr = json.optString("data")
                    // Gson cannot read an empty string as the myclass object, so it is rewritten
                    // first: ,"myclass":"" becomes ,"myclass":null, which leaves info.myclass
                    // null.
                    if (dataStr.contains(",\"myclass\":\"\"")) {
                        dataStr = dataStr.replace("\"myclass\":\"\"", "\"myclass\":null")
                    }
                    info = gson!!.fromJson(dataStr, UserInfo::class.java)
                    // All three openids are saved from the profile, and the labels below read them
                    // back from Share, so the rows and the bind or unbind taps follow the server's
                    // answer.
                    Share.saveQQ(this, info.qq_openid)
                    Share.saveWei(this, info.wx_openid)
                    Share.saveBo(this, info.wb_openid)
                    if (info.myclass == null) {
                        text_class_number.setText("")
                    } else {
                        // Statuses 1 and any value other than 2 put different prefixes before the
                        // number; 2 shows the number alone.
                        if (info.myclass.statusX == 1) {
                            text_class_number.setText("申请中：" + info.myclass.class_number)
                        } else if (info.myclass.statusX == 2) {
                            text_class_number.setText(info.myclass.class_number.toString())
                        } else {
                            text_class_number.setText("未通过：" + info.myclass.class_number)
                        }
                    }

                    if (Share.getQQ(this) == "") {
                        text_qq_type.setText("未绑定")
                    } else {
                        text_qq_type.setText("解除绑定")
                    }
                    if (Share.getBo(this) == "") {
                        text_bo_type.setText("未绑定")
                    } else {
                        text_bo_type.setText("解除绑定")
                    }
                    if (Share.getWei(this) == "") {
                        text_wei_type.setText("未绑定")
                    } else {
                        text_wei_type.setText("解除绑定")
                    }

                }
            }
            JIE_BANG_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    // type still holds the last tapped row: 1 clears WeChat and 2 clears QQ. Weibo
                    // never calls sendBang.
                    if (type == 1) {
                        Share.saveWei(this, "")
                        text_wei_type.setText("未绑定")
                    } else if (type == 2) {
                        Share.saveQQ(this, "")
                        text_qq_type.setText("未绑定")
                    }
                }
            }
            // Reply to the three_login post from initOpenidAndToken, skipped when empty. On 200 it
            // stores "11" so the QQ value is non-empty and the next tap unbinds. On 202 it fetches
            // the QQ profile and then binds through sendLogin.
            99 -> {//QQ登录
                loadingDialog!!.dismiss()
                if (data != "") {
                    val json = JSONObject(data)
                    val code = json.optInt("code")
                    if (code == 200) {
                        var msg = json.optString("msg")
                        showToastShort(msg)
                        Share.saveQQ(this, "11")
                        text_qq_type.setText("解除绑定")
                    } else if (code == 202) {
                        updateUserInfo()
                    }
                }
            }
            BANG_MOBILE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(data)
                if (json.optInt("code") == 200) {
                    // Only type 2 changes anything, and sendLogin is reached only from the QQ
                    // flow.
                    if (type == 2) {
                        Share.saveQQ(this, "11")
                        text_qq_type.setText("解除绑定")
                    }
                }
            }
        }
    }

    var mInfo: com.tencent.connect.UserInfo? = null

    var mTencent: Tencent? = null

    /**
     * openid from the last QQ login, reused by sendLogin.
     */
    var openid = ""
    /**
     * Receives QQ login results forwarded by onActivityResult; values!! throws if a completed
     * login passes null.
     */
    var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: JSONObject?) {
            Log.d("toby", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime())
            initOpenidAndToken(values!!)
        }
    }

    /**
     * A missing key makes getString throw, and the empty catch then drops the step, so no
     * three_login request is sent. The token and openid reach mTencent only when all three values
     * are non-empty, but the request goes out whenever all three keys exist.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            var token: String?
            var expires: String?
            token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN)
            expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN)
            openid = jsonObject.getString(Constants.PARAM_OPEN_ID)
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(
                    expires
                )
                && !TextUtils.isEmpty(openid)
            ) {
                mTencent!!.setAccessToken(token, (expires))
                mTencent!!.setOpenId(openid)
            }
            var json = JSONObject()
            json.put("openid", openid)
            json.put("sftype", 2)
            HttpUtil.getInstance().postJson(
                IP + "/login/three_login", json.toString(),
                99, "", handler
            )
        } catch (e: Exception) {
        }
    }

    private fun onClickLogin() {
        // If a session is already valid, no login runs, so nothing reaches loginListener and no
        // request is sent.
        if (!mTencent!!.isSessionValid()) {
            mTencent!!.login(this, "all", loginListener)
        }
    }

    var nickname: String = ""
    var headimgurl: String = ""

    /**
     * Created with the looper of the thread that builds the activity, so profile messages from
     * updateUserInfo are handled there. It acts only on what 0, reading nickname and
     * figureurl_qq_2 (getString throws if either is absent), then calls sendLogin.
     */
    var mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                val response = msg.obj
                val json: JSONObject = response as JSONObject
                log("response------------$response")
                nickname = json.getString("nickname")
                headimgurl = json.getString("figureurl_qq_2")
                sendLogin()
            }
        }
    }

    /**
     * Binds the QQ account to the logged-in user, using the nickname and avatar URL set by
     * mHandler; the BANG_MOBILE_CODE reply updates the QQ label.
     */
    private fun sendLogin() {
        var json = JSONObject()
        json.put("type", type)
        json.put("token", Share.getToken(this))
        json.put("openid", openid)
        json.put("nickname", nickname)
        json.put("head_icon", headimgurl)
        HttpUtil.getInstance().postJson(
            BANG_MOBILE_URL1, json.toString(),
            BANG_MOBILE_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ login and app bar results go to the Tencent SDK, which calls loginListener; every
        // result also goes to super.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun updateUserInfo() {
        // Without a valid QQ session nothing is fetched, so a 202 reply ends with no bind.
        if (mTencent != null && mTencent!!.isSessionValid) {
            val listener: IUiListener = object : IUiListener {
                override fun onComplete(response: Any) {
                    val msg = Message()
                    msg.obj = response
                    msg.what = 0
                    mHandler.sendMessage(msg)
                    // The what 0 message is posted before this thread starts, so sendLogin does
                    // not wait for the avatar download that follows as what 1.
                    object : Thread() {
                        override fun run() {
                            var json = response as JSONObject
                            if (json.has("figureurl")) {
                                var bitmap: Bitmap? = null
                                try {
                                    bitmap =
                                        Util.getbitmap(json.getString("figureurl_qq_2"))
                                } catch (e: JSONException) {
                                    SLog.e("toby", "Util.getBitmap() jsonException : " + e.message)
                                }
                                val msg = Message()
                                msg.obj = bitmap
                                msg.what = 1
                                mHandler.sendMessage(msg)
                            }
                        }
                    }
                        .start()
                }

                override fun onError(e: UiError) {}
                override fun onCancel() {}
            }
            mInfo = com.tencent.connect.UserInfo(this, mTencent!!.qqToken)
            mInfo!!.getUserInfo(listener)
        }
    }


    /**
     * Set in initListener before any WeChat tap can use it.
     */
    private var api: IWXAPI? = null
}
