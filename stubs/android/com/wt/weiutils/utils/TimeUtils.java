// Stand-in replacement for com.wt.weiutils.utils.TimeUtils: only the members this app calls.
package com.wt.weiutils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 时间转换，时间戳单位为秒 */
public class TimeUtils {
    public static String longTimeToString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** 日期字符串转秒，解析失败返回 0 */
    public static long getStringToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
