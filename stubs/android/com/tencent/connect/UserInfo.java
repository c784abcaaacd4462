// Stand-in for the QQ SDK com.tencent.connect.UserInfo (not served): answers the local account's profile, no network.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public static final String LOCAL_NICKNAME = "QQ用户";

    public UserInfo(Context context, QQToken token) {
    }

    /** 主线程回调 onComplete(JSONObject{ret, nickname, figureurl...})；本地账号没有头像，地址为空 */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0).put("nickname", LOCAL_NICKNAME)
                    .put("figureurl", "").put("figureurl_qq_1", "").put("figureurl_qq_2", "");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
    }
}
