/*
 * Base activity that puts each page's layout under a built-in title bar and runs the page's setup
 * hooks in a fixed order. onCreate registers the activity with AppManager and makes a vertical
 * LinearLayout the content view, with TitleBar on top and the inflated page layout below. It then
 * calls initView, initData and initListener, so views and getTitleBar() are both ready by
 * initView. A Handler on the main looper lets any thread post Messages that reach handler(Message)
 * on the UI thread. onDestroy calls AppManager.finishActivity before the framework teardown.
 */
package com.valtavia.wxl.nanmusic.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.valtavia.wxl.nanmusic.R;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.weight.LoadingDialog;

import java.text.DecimalFormat;

/**
 * 所有页面的基类：onCreate 里依次 setContentView()、initView、initData、initListener；
 * handler 收到的每条消息都交给 handler(Message)。
 */
public abstract class ProActivity extends AppCompatActivity {
    private LoadingDialog loadingDialog;
    private final Gson gson = new Gson();
    private final DecimalFormat df = new DecimalFormat("0.00");
    private TitleBar titleBar;
    /**
     * Bound to the main looper, so a message sent from any thread is handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handler(msg);
        }
    };

    public abstract int setContentView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public abstract void handler(Message msg);

    /** 标题栏右侧点击，需要的页面重写 */
    public void onRightClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        loadingDialog = new LoadingDialog(this);
        // 标题栏在内容之上，页面用到它时才显示
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar();
        // The title bar is child 0 with a fixed 48dp height, for example 144 px at density 3.0.
        root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // With attachToRoot true, the layout's root view becomes child 1 and gets
        // LinearLayout.LayoutParams built from its XML width and height, which makes the cast
        // below hold.
        getLayoutInflater().inflate(setContentView(), root, true);
        View content = root.getChildAt(1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
        // Height 0 with weight 1 makes the page fill all the height below the title bar, and the
        // whole height while the bar is GONE.
        lp.height = 0;
        lp.weight = 1;
        // The built root is the real content view. Subclasses only return a layout id from the
        // abstract setContentView().
        setContentView(root);
        // This runs after setContentView(root), so findViewById in initView finds views of the
        // inflated layout.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public Gson getGson() {
        return gson;
    }

    public Handler getHandler() {
        return handler;
    }

    public DecimalFormat getDf() {
        return df;
    }

    public Context getContext() {
        return this;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** 状态栏与标题栏同色（标题栏仍在用到时才显示） */
    public void setStatusBar(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        // Uses setBackground, not setBackgroundColor, so the TitleBar override is skipped and the
        // bar's visibility stays as it was.
        titleBar.setBackground(new ColorDrawable(ContextCompat.getColor(this, colorRes)));
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void log(String msg) {
        Log.i("toby", msg);
    }

    /** 富文本里的图片按屏宽显示 */
    public String changeImageWidth(String html) {
        // The style rule is placed before the markup, so every img is capped at the view width and
        // keeps its aspect ratio. The HTML itself is not changed.
        return "<style>img{max-width:100% !important;height:auto !important;}</style>" + html;
    }

    public boolean checkCameraPermission() {
        // Only checks. Camera and both storage permissions must already be granted, and nothing is
        // requested here.
        return granted(Manifest.permission.CAMERA) && checkPhotoPermission();
    }

    public boolean checkPhotoPermission() {
        return granted(Manifest.permission.READ_EXTERNAL_STORAGE) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 窗口透明度，弹窗关闭后传 1 恢复 */
    public void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha runs from 0 (transparent) to 1 (opaque). For example, 0.5 dims the page behind a
        // popup.
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private int dp(float v) {
        // Converts dp to pixels and truncates the result. At density 2.75, dp(15) is 41.25, which
        // the cast turns into 41.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** 标题栏：左返回、中标题、右文字（点击走 onRightClick）、底部分割线；任一设置后显示 */
    public class TitleBar extends RelativeLayout {
        private final ImageView left;
        private final TextView title;
        private final TextView right;
        private final View line;

        TitleBar() {
            super(ProActivity.this);
            // Calls the RelativeLayout method directly, because the override below would make the
            // bar VISIBLE. The next line then hides the bar until a setter runs.
            super.setBackgroundColor(Color.WHITE);
            setVisibility(GONE);
            left = new ImageView(getContext());
            left.setImageResource(R.drawable.abc_ic_ab_back_material);
            left.setScaleType(ImageView.ScaleType.CENTER);
            // The default left icon closes the page. setLeftIcon swaps only the image and keeps
            // this action.
            left.setOnClickListener(v -> finish());
            addView(left, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
            title = new TextView(getContext());
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tp.addRule(CENTER_IN_PARENT);
            addView(title, tp);
            right = new TextView(getContext());
            right.setTextSize(14);
            right.setTextColor(Color.BLACK);
            right.setGravity(Gravity.CENTER_VERTICAL);
            right.setPadding(dp(15), 0, dp(15), 0);
            // Forwards to the activity's onRightClick, which does nothing unless a page overrides
            // it.
            right.setOnClickListener(ProActivity.this::onRightClick);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rp.addRule(ALIGN_PARENT_RIGHT);
            addView(right, rp);
            line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#eeeeee"));
            // A 1-pixel divider (pixels, not dp) along the bottom edge. setLineVisible hides only
            // this line.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(line, lp);
        }

        public String getTitle() {
            // Returns "" when setTitle has never been called.
            return title.getText().toString();
        }

        public void setTitle(String s) {
            title.setText(s);
            setVisibility(VISIBLE);
        }

        public void setTitleColor(int color) {
            title.setTextColor(color);
            setVisibility(VISIBLE);
        }

        public void setRightTitle(String s) {
            right.setText(s);
            setVisibility(VISIBLE);
        }

        public void setRightColor(int color) {
            right.setTextColor(color);
            setVisibility(VISIBLE);
        }

        public void setLeftIcon(int drawableRes) {
            left.setImageResource(drawableRes);
            setVisibility(VISIBLE);
        }

        public void setLineVisible(boolean visible) {
            line.setVisibility(visible ? VISIBLE : GONE);
            setVisibility(VISIBLE);
        }

        /**
         * Besides setting the color, this shows the bar. setStatusBar's setBackground path does
         * not.
         */
        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
            setVisibility(VISIBLE);
        }
    }
}
