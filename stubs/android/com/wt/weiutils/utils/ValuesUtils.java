// Stand-in replacement for com.wt.weiutils.utils.ValuesUtils: only the members this app calls.
package com.wt.weiutils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ValuesUtils {
    /** application 的 meta-data 值，没有时返回 null */
    public static String getAppMetaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
