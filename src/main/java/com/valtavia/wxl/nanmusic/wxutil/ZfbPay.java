/*
 * Runs the blocking Alipay payV2 call on a new thread and posts the result map to the handler as
 * the message's obj, under the caller's what code.
 */
package com.valtavia.wxl.nanmusic.wxutil;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/** 支付宝支付：子线程调起，结果 Map 以 what 发回 handler */
public class ZfbPay {

    public static void pay(Activity activity, String orderInfo, Handler handler, int what) {
        new Thread(() -> handler.sendMessage(handler.obtainMessage(what, new PayTask(activity).payV2(orderInfo, true)))).start();
    }
}
