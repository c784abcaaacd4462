// Stand-in replacement for com.wt.weiutils.banner.CustomBanner: only the members this app calls.
package com.wt.weiutils.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/** 轮播图：每页一张网络图片（Glide），点击回调 OnPageClickListener，startTurning 自动循环翻页；位置都是 0..n-1 */
public class CustomBanner extends ViewPager {
    public interface OnPageClickListener<T> {
        void onPageClick(int position, T item);
    }

    private OnPageClickListener<Object> clickListener;
    private OnPageChangeListener changeListener;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter a = getAdapter();
            if (a != null && a.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % a.getCount());
            }
            postDelayed(this, interval);
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setOnPageClickListener(OnPageClickListener<?> listener) {
        clickListener = (OnPageClickListener<Object>) listener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        changeListener = listener;
        super.setOnPageChangeListener(listener);
    }

    /** 换成这些图片地址的页面，回到第 0 页 */
    public void setPageString(ArrayList<String> urls) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(urls.get(position)).into(iv);
                iv.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onPageClick(position, urls.get(position));
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (changeListener != null && !urls.isEmpty()) {
            changeListener.onPageSelected(0);
        }
    }

    /** 指示点由页面自己画，这里不画 */
    public void setIndicatorInterval(int interval) {
    }

    /** 每 ms 毫秒翻一页，重复调用只保留一个计时 */
    public void startTurning(long ms) {
        interval = ms;
        removeCallbacks(turn);
        postDelayed(turn, ms);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (interval > 0) {
            removeCallbacks(turn);
            postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
