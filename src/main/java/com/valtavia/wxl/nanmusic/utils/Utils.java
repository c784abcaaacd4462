/*
 * Debounces clicks with one timestamp shared by every caller in the process; a refused call does
 * not move the window.
 */
package com.valtavia.wxl.nanmusic.utils;

public class Utils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /** 防连点：距上次放行不足 1 秒返回 false，否则返回 true */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // For example, after a call accepted at 0 ms, a call at 999 ms is refused and one at 1000
        // ms passes and becomes the new reference.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
