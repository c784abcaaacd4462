/*
 * Adapts the QQ SDK's IUiListener callbacks: a completed request's response is cast to JSONObject
 * and handed to doComplete, which subclasses override, while errors and cancellations are only
 * logged.
 */
package com.valtavia.wxl.nanmusic.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** QQ 回调基类：结果按 JSONObject 交给 doComplete */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        doComplete((JSONObject) response);
    }

    protected void doComplete(JSONObject values) {
    }

    @Override
    public void onError(UiError e) {
        Log.e("toby", "QQ onError");
    }

    @Override
    public void onCancel() {
        Log.i("toby", "QQ onCancel");
    }
}
