/*
 * Receives WeChat SDK callbacks and turns a successful authorization into either an app login or
 * an account binding. onCreate, onNewIntent and onActivityResult pass intents to the SDK, which
 * reports the outcome through onResp. On success, unless the stored share-or-login mode is 1,
 * onResp makes two chained main-looper requests: it exchanges the returned code for an access
 * token, then fetches the user profile with that token. The profile's openid, nickname and
 * headimgurl are kept in fields, then posted to the app server. The shared handler reads the
 * server reply, saves the session or opens BangMobileActivity, and finishes.
 */
package com.valtavia.wxl.nanmusic.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.nanmusic.base.Config;
import com.valtavia.wxl.nanmusic.ui.login.BangMobileActivity;
import com.valtavia.wxl.nanmusic.ui.login.LoginActivity;
import com.valtavia.wxl.nanmusic.ui.login.LoginCodeActivity;
import com.valtavia.wxl.nanmusic.ui.user.activity.CashNotActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.utils.HttpUtil;
import com.wt.weiutils.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * openid, nickname and headimgurl stay empty until the userinfo callback fills them; the
     * shared handler later reads them to build BangMobileActivity extras.
     */
    String openid="";
    String nickname="";


    private IWXAPI api;

    private WXEntryActivity entryActivity;


    private String wx_openid;

    // 微信网页授权接口的地址；设了 JVM 属性 nanmusic.wechat 时用它
    private static final String WX_API = System.getProperty("nanmusic.wechat", "https://api.weixin.qq.com");





    /**
     * The SDK object is created and registered here because onNewIntent and onActivityResult reuse
     * it. If handleIntent rejects the launch intent, no callback will arrive to close the screen,
     * so it finishes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        entryActivity = this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        try {
            // Intent 未被 SDK 处理时直接关闭页面
            if (!api.handleIntent(getIntent(), this)) {
                Log.d("toby", "onCreate: 参数不合法，未被SDK处理，退出");
                finish();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Hands the returned intent to the SDK so onResp can fire; unlike onNewIntent, this path does
     * not finish the activity itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data, this);
    }

    /**
     * setIntent keeps getIntent() in step with the latest delivery. finish() is requested right
     * after dispatch, so any token requests started in onResp complete after that; their handlers
     * are bound to the main looper, not to the activity, so they still run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("toby", "onReq: "+JSON.toJSONString(baseReq));
    }

    /**
     * 该方法内 可拿到 腾讯 服务器返回的 openId 等微信用户基本信息
     * 得到信息后，可以调用 该app 的服务器 的登录/注册接口
     */

    WXAccessTokenEntity accessTokenEntity;
    /**
     * baseResp is round-tripped through fastjson into WXBaseRespEntity only to read its
     * authorization code via getCode(). The branch taken depends on errCode and, on success, on
     * Share's share-or-login value.
     */
    @Override
    public void onResp(BaseResp baseResp) {

        WXBaseRespEntity baseRespEntity = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK://发送成功
                // Mode 1 needs no server follow-up and closes straight away. Any other mode enters
                // the OAuth exchange below.
                if (Share.Companion.getShareOrLogin(this)==1){
                    finish();
                }else {

                    // Builds the authorization_code grant request from the app id, secret and the
                    // code just returned by the SDK.
                    String url=WX_API+"/sns/oauth2/access_token?appid="+"YOUR_WECHAT_APP_ID"+"&secret="+"YOUR_WECHAT_APP_SECRET"+"&code="+baseRespEntity.getCode()+"&grant_type=authorization_code";


                    // HttpUtil delivers the reply to this main-looper Handler as a Message tagged
                    // 111, with the body in msg.obj.
                    HttpUtil.getInstance().get(url, null, 111, new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            String response = msg.obj.toString();

                            Log.i("result","获取地址====");

                            // Only what 111 is acted on; any other value falls through without
                            // parsing or finishing.
                            if (msg.what == 111) {
                                try {

                                    JSONObject jsonObject = new JSONObject(response);

                                    // getString throws JSONException when access_token or openid
                                    // is absent, for example on an error body; the catch below
                                    // then closes the activity.
                                    String access_token=jsonObject.getString("access_token");
                                    String open_id=jsonObject.getString("openid");

                                    // The second request uses the token and openid from the first
                                    // to fetch the profile; its replies are tagged 222.
                                    String url_token=WX_API+"/sns/userinfo?access_token="+access_token+"&openid="+open_id;
                                    HttpUtil.getInstance().get(url_token, null, 222, new Handler(Looper.getMainLooper()) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            String response = msg.obj.toString();
                                            Log.i("result","获取地址===="+response);
                                            if (msg.what == 222) {
                                                try {

                                                    JSONObject jsonObject = new JSONObject(response);
                                                    // nickname and headimgurl use getString, so a
                                                    // missing key aborts via the catch. openid uses
                                                    // optString and becomes "" instead.
                                                    nickname=jsonObject.getString("nickname");
                                                    openid=jsonObject.optString("openid");
                                                    headimgurl=jsonObject.getString("headimgurl");

                                                    // Modes 2 and 3 bind this openid to the account
                                                    // whose token is stored, with type 1; the reply
                                                    // comes back as what 88. Any other mode reaching
                                                    // here, since mode 1 already returned, logs in
                                                    // through three_login with sftype 1; that reply
                                                    // comes back as what 99. Example: mode 3 posts to
                                                    // token_bang_openid, and on code 200 case 88 also
                                                    // closes CashNotActivity.
                                                    if (Share.Companion.getShareOrLogin(WXEntryActivity.this) == 2 ||Share.Companion.getShareOrLogin(WXEntryActivity.this) == 3) {
                                                        JSONObject jsonObject1=new JSONObject();
                                                        jsonObject1.put("openid",openid);
                                                        jsonObject1.put("head_icon",headimgurl);
                                                        jsonObject1.put("nickname",nickname);
                                                        jsonObject1.put("token", Share.Companion.getToken(WXEntryActivity.this));
                                                        jsonObject1.put("type",1);

                                                        HttpUtil.getInstance().postJson(Config.Companion.getIP() + "/login/token_bang_openid", jsonObject1.toString(), 88, "", handler);

                                                    } else {
                                                        JSONObject jsonObject1=new JSONObject();
                                                        jsonObject1.put("openid", openid);
                                                        jsonObject1.put("sftype", 1);
                                                        HttpUtil.getInstance().postJson(Config.Companion.getIP() + "/login/three_login", jsonObject1.toString(), 99, "", handler);
                                                    }

                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                    finish();
                                                }
                                            }
                                        }
                                    });

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    finish();
                                }
                            }
                        }
                    });







                }
                Log.d("toby", "baseResp:--A:" + "发送成功");
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL://发送取消
                Share.Companion.getShareOrLogin(this);
                Log.d("toby", "baseResp:--A:" + "发送取消");
                finish();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED://发送被拒绝
                Log.d("toby", "baseResp:--A:" + "发送被拒绝");
                finish();
                break;

            case BaseResp.ErrCode.ERR_BAN://签名错误
                Log.d("toby", "baseResp:--A:" + "签名错误");
                finish();
                break;

            default:
                finish();
                break;
        }

    }

    private String headimgurl="";

    /**
     * Handles both app-server replies: what 99 for the third-party login and what 88 for openid
     * binding. Every parse path ends in finish().
     */
    Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            switch (msg.what) {
                case 99:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // Code 200 stores the returned session, closes both login screens, and
                        // finishes. Code 202 opens BangMobileActivity with the profile fields. Any
                        // other code shows the server's msg.
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            int id = data.getInt("id");
                            String mobile = data.getString("mobile");
                            String token = data.getString("token");
                            // kefu is optional and becomes "" when missing; id, mobile and token
                            // use strict getters, so a missing one throws and finishes via the
                            // catch.
                            String kefu = data.optString("kefu");
                            // Stores the WeChat flag as "1" together with the session, so later
                            // screens can treat the account as WeChat-linked.
                            Share.Companion.saveWei(WXEntryActivity.this, "1");
                            Share.Companion.saveKefu(WXEntryActivity.this, kefu);
                            Share.Companion.saveAccount(WXEntryActivity.this, mobile);
                            Share.Companion.saveUid(WXEntryActivity.this, id);
                            Share.Companion.saveToken(WXEntryActivity.this, token);

                            AppManager.getInstance().finishActivity(LoginActivity.class);
                            AppManager.getInstance().finishActivity(LoginCodeActivity.class);
                            finish();

                        } else if (code == 202) {
                            AppManager.getInstance().finishActivity(LoginActivity.class);
                            AppManager.getInstance().finishActivity(LoginCodeActivity.class);
                            Intent intent = new Intent(WXEntryActivity.this, BangMobileActivity.class);
                            intent.putExtra("openid", openid);
                            // sftype goes out here as the string "1", while the login request sent
                            // it as the integer 1.
                            intent.putExtra("sftype", "1");
                            intent.putExtra("nickname",nickname);
                            intent.putExtra("head_icon",headimgurl);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showInfoToast(WXEntryActivity.this, jsonObject.optString("msg"));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }

                    break;

                // Code 200 marks the WeChat flag "1" and shows a success toast in both modes; mode
                // 3 additionally closes CashNotActivity after finishing.
                case 88:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // optString makes msg1 "" when the server sends no message, so the failure
                        // toast can be empty.
                        String msg1 = jsonObject.optString("msg");
                        if (code == 200) {
                            if (Share.Companion.getShareOrLogin(WXEntryActivity.this) == 3) {
                                Share.Companion.saveWei(WXEntryActivity.this, "1");
                                ToastUtils.showInfoToast(WXEntryActivity.this, "绑定成功");
                                finish();
                                AppManager.getInstance().finishActivity(CashNotActivity.class);
                            } else {
                                Share.Companion.saveWei(WXEntryActivity.this, "1");
                                ToastUtils.showInfoToast(WXEntryActivity.this, "绑定成功");
                                finish();
                            }
                        } else {
                            ToastUtils.showInfoToast(WXEntryActivity.this, msg1);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }


                    break;
            }
        }
    };


}
