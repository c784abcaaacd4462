/*
 * Downloads an image from a URL and decodes it into a Bitmap on the calling thread; an IOException
 * while opening or reading the stream yields null.
 */
package com.valtavia.wxl.nanmusic.qq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Util {

    /** 下载网络图片（须在子线程调用），失败返回 null */
    public static Bitmap getbitmap(String imageUri) {
        try (InputStream in = new URL(imageUri).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("toby", "Util.getbitmap: " + e.getMessage());
            return null;
        }
    }
}
