// Stand-in for the QQ SDK com.tencent.tauth.Tencent (not served): no QQ and no network; login completes for one local account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/** 本地替身：登录直接成功，回给 listener 的是固定的本地账号 */
public class Tencent {
    public static final String LOCAL_OPENID = "qq_local_openid";
    public static final String LOCAL_ACCESS_TOKEN = "qq_local_access_token";
    public static final int LOCAL_EXPIRES_IN = 7776000;

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** 替身里本地账号就算装了 QQ */
    public boolean isQQInstalled(Context context) {
        return true;
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
    }

    /** 和真 SDK 一样异步在主线程回调 onComplete(JSONObject{ret, openid, access_token, expires_in}) */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0).put("openid", LOCAL_OPENID).put("access_token", LOCAL_ACCESS_TOKEN).put("expires_in", LOCAL_EXPIRES_IN);
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
        // The activity and scope are ignored and no authorization screen ever opens; the QQ SDK
        // instead starts QQ or a web login from the given activity, and that screen's answer
        // reaches the listener.
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getOpenId() {
        return token.openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    /** login 已直接回调，这里没有要处理的结果 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
