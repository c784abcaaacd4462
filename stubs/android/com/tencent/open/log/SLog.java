// Stand-in replacement for the QQ SDK com.tencent.open.log.SLog: only the members this app calls.
package com.tencent.open.log;

import android.util.Log;

public class SLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
