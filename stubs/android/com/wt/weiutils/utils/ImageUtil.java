// Stand-in replacement for com.wt.weiutils.utils.ImageUtil: only the members this app calls (Glide).
package com.wt.weiutils.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;

/** 图片加载，url 原样加载（调用方自己拼 IP_IMG） */
public class ImageUtil {
    private static final ImageUtil INSTANCE = new ImageUtil();

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    /** 圆角图片；宽高都是 wrap_content 的按图片原尺寸显示（Glide 否则按屏幕长边放大） */
    public void loadRoundCircleImage(Context context, ImageView iv, String url) {
        int radius = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        RequestBuilder<Drawable> request = Glide.with(context).load(url).transform(new CenterCrop(), new RoundedCorners(radius));
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        if (lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            request = request.override(Target.SIZE_ORIGINAL);
        }
        request.into(iv);
    }

    /** 圆形头像 */
    public void loadCircleImage(Context context, ImageView iv, String url) {
        Glide.with(context).load(url).circleCrop().into(iv);
    }

    /** 圆形头像（评论）；第 4 个参数调用方都传 0，不使用 */
    public void loadCircleCropImage(Context context, ImageView iv, String url, int unused) {
        loadCircleImage(context, iv, url);
    }
}
