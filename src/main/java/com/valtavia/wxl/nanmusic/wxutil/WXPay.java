/*
 * Sends a WeChat Pay request. The constructor creates the SDK API object and registers the app id.
 * payByNet copies the server's order JSON into a PayReq and hands it to the WeChat app through
 * sendReq.
 */
package com.valtavia.wxl.nanmusic.wxutil;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/** 微信支付：把服务端下单返回的参数交给微信，结果回到 WXPayEntryActivity */
public class WXPay {
    private final IWXAPI api;

    public WXPay(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /** data：{appid, partnerid, prepayid, package, noncestr, timestamp, sign} */
    public void payByNet(String data) {
        try {
            JSONObject json = new JSONObject(data);
            PayReq req = new PayReq();
            // optString returns an empty string for a missing key, so an incomplete reply still
            // reaches sendReq, with those fields blank.
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            // This is reached only when the text is not valid JSON; nothing is sent and the caller
            // is not told.
            Log.e("toby", "WXPay.payByNet: " + e.getMessage());
        }
    }
}
