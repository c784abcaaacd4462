/*
 * Reads a whole file from the app's assets and returns it as a UTF-8 string.
 */
package com.valtavia.wxl.nanmusic.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JsonResolutionUtils {

    /** 读 assets 里的文件为字符串 */
    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks until read returns -1, and try-with-resources closes the asset
        // stream either way.
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // After a failure, whatever was copied so far is still decoded, so a missing asset
            // gives an empty string rather than null.
            e.printStackTrace();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
