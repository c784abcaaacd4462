// Stand-in replacement for com.wt.weiutils.version.v2.builder.DownloadBuilder (update checker): only the members this app calls.
package com.wt.weiutils.version.v2.builder;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.wt.weiutils.utils.HttpUtil;
import com.wt.weiutils.version.callback.OnCancelListener;
import com.wt.weiutils.version.v2.callback.CustomVersionDialogListener;
import com.wt.weiutils.version.v2.callback.RequestVersionListener;

import java.io.File;

/**
 * 版本检查：executeMission 时后台 GET requestUrl，主线程把回复交给 RequestVersionListener；
 * 它返回的 UIData 不为空就弹自定义对话框。对话框布局里的确定键 id 为 versionchecklib_version_dialog_commit，
 * 取消键（可无）为 versionchecklib_version_dialog_cancel；确定后用 DownloadManager 把 apk 下载到 downloadAPKPath，
 * 通知栏点开即安装。取消（含点外面、返回键）回调 OnCancelListener。
 */
public class DownloadBuilder {
    private String requestUrl;
    private RequestVersionListener requestListener;
    private String apkPath;
    private OnCancelListener cancelListener;
    private CustomVersionDialogListener dialogListener;

    public DownloadBuilder setRequestUrl(String url) {
        requestUrl = url;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        requestListener = listener;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String path) {
        apkPath = path;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    public void executeMission(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String result = HttpUtil.getInstance().request("GET", requestUrl, null, null, null);
                main.post(() -> onResult(context, requestListener.onRequestVersionSuccess(result)));
            } catch (Exception e) {
                main.post(() -> requestListener.onRequestVersionFailure(e.toString()));
            }
        }).start();
    }

    private void onResult(Context context, UIData data) {
        if (data == null || dialogListener == null) {
            return;
        }
        Dialog dialog = dialogListener.getCustomVersionDialog(context, data);
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        View commit = find(dialog, "versionchecklib_version_dialog_commit");
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                download(context, data.getDownloadUrl());
            });
        }
        View cancel = find(dialog, "versionchecklib_version_dialog_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        dialog.show();
    }

    private static View find(Dialog dialog, String idName) {
        Context c = dialog.getContext();
        int id = c.getResources().getIdentifier(idName, "id", c.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    /**
     * The system DownloadManager saves the APK under the fixed name update.apk, and it is
     * installed only when the user opens the finished notification, whereas AllenVersionChecker
     * downloads the file itself and opens the installer when the download completes.
     */
    private void download(Context context, String url) {
        File dir = new File(apkPath);
        dir.mkdirs();
        DownloadManager.Request r = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(new File(dir, "update.apk")))
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(r);
    }
}
