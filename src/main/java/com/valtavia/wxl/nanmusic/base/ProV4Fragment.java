/*
 * Base fragment for pager pages that load their data when the page becomes visible. onAttach
 * creates the LoadingDialog from the attaching context, and onCreateView hands off to createView.
 * setUserVisibleHint records the visibility and calls loadData each time the page is shown.
 * prepared changes only through setPrepared, and both flags are exposed for subclasses to check.
 * As in ProActivity, a Handler on the main looper delivers messages to handler(Message).
 */
package com.valtavia.wxl.nanmusic.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.wt.weiutils.weight.LoadingDialog;

/**
 * 首页各 tab 的基类：createView 里置 prepared，ViewPager 切到本页时置 visable 并 loadData。
 */
public abstract class ProV4Fragment extends Fragment {
    private boolean prepared;
    private boolean visable;
    private LoadingDialog loadingDialog;
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handler(msg);
        }
    };

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void loadData();

    public abstract void handler(Message msg);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getLoadingDialog() returns null until the first onAttach.
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visable = isVisibleToUser;
        if (isVisibleToUser) {
            // This runs on every switch to this page, not only the first. setUserVisibleHint can
            // arrive before onCreateView, so loadData must not assume the views exist.
            loadData();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isVisable() {
        return visable;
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

    public void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(Context context, String msg) {
        // Same behaviour as showToastShort, under a second name.
        showToastShort(context, msg);
    }

    public void log(String msg) {
        Log.i("toby", msg);
    }
}
