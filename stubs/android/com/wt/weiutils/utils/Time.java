// Stand-in replacement for com.wt.weiutils.utils.Time: only the members this app calls.
package com.wt.weiutils.utils;

import android.os.Handler;

/** 倒计时：每秒给 handler 发一条 what 消息，arg1 = 剩余秒数（最后一条为 0），obj = "" */
public class Time {
    private final int seconds;
    private final int what;
    private final Handler handler;

    public Time(int seconds, int what, Handler handler) {
        this.seconds = seconds;
        this.what = what;
        this.handler = handler;
    }

    public void start() {
        for (int i = 1; i <= seconds; i++) {
            handler.sendMessageDelayed(handler.obtainMessage(what, seconds - i, 0, ""), i * 1000L);
        }
    }
}
