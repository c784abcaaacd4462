/*
 * Application subclass whose onCreate stores itself and the application context in static fields,
 * reads the channel meta-data, sets Glide's view tag id and creates and registers a WeChat API
 * handle. The public static fields serve as app-wide shared state: badge views, token, channel,
 * order and payment values that other code reads and writes. refresh clears every badge view that
 * has been assigned, and the screen-size helpers query the window service through the stored
 * context.
 */
package com.valtavia.wxl.nanmusic;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.ValuesUtils;
import com.wt.weiutils.version.core.BaseDialog;
import com.wt.weiutils.version.v2.callback.CustomVersionDialogListener;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class Apps extends Application {
    private static Apps application;
    public static String margin_rate;
   public static int order_type;
    public static int exam_id;
    private static Apps apps;
    private static Context appContext;
    private final int QUEUE_NUMBER = 20;
    IWXAPI wxApi;
    public static List<String> inputList = new ArrayList<>();
    public static String token,getchannel,pay_price,p_service;

    public static int compare_num;
    public static int pay_type;


    public static QBadgeView myMessageBadge1 = null;
    public static QBadgeView myMessageBadge2 = null;
    public static QBadgeView myMessageBadge3 = null;
    public static QBadgeView myMessageBadge4 = null;
    public static QBadgeView myMessageBadge5 = null;
    public static QBadgeView myMessageBadge6 = null;
    public static QBadgeView myMessageBadge7 = null;


    public static String video_path="";
    public static int car_num;

    public static Apps getApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate or any other app code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext, getApps, getApplication and the screen-size helpers depend on these fields,
        // so they return null or throw if called before onCreate.
        appContext = getApplicationContext();
        apps = this;
        application = this;
       // WXAPIFactory方法要传入context、APP_ID，建议将`wxApi`设置为全局变量，后续分享和登录回调用上。

        getchannel = ValuesUtils.getAppMetaData(this, "UMENG_CHANNEL");
        // Glide keeps its request on a view through setTag; a dedicated id stops that from
        // clashing with other uses of the view's default tag, and it has to be set before Glide
        // loads into any view.
        ViewTarget.setTagId(R.id.glide_tag);

        // The third argument turns off signature checking for the created API handle.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
// 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * The returned listener builds a dialog from the custom layout, shows the version bundle's
     * content in tv_msg, and can be dismissed by tapping outside it.
     */
    public static CustomVersionDialogListener createCustomDialogTwo() {
        return (context, versionBundle) -> {

            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
            TextView textView = (TextView) baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent());
            baseDialog.setCanceledOnTouchOutside(true);
            return baseDialog;
        };
    }

    /**
     * Sets each badge to zero; a badge that was never assigned stays null and is skipped.
     */
    public static void refresh() {
        if (myMessageBadge1 != null) {
            myMessageBadge1.setBadgeNumber(0);
        }

        if (myMessageBadge2 != null) {
            myMessageBadge2.setBadgeNumber(0);
        }

        if (myMessageBadge3 != null) {
            myMessageBadge3.setBadgeNumber(0);
        }

        if (myMessageBadge4 != null) {
            myMessageBadge4.setBadgeNumber(0);
        }
        if (myMessageBadge5 != null) {
            myMessageBadge5.setBadgeNumber(0);
        }

        if (myMessageBadge6 != null) {
            myMessageBadge6.setBadgeNumber(0);
        }
        if (myMessageBadge7 != null) {
            myMessageBadge7.setBadgeNumber(0);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Apps getApps() {
        return apps;
    }

    /**
     * 屏幕的宽度
     */
    public static int getPhoneWidth() {
        // Width in pixels of the default display, read through the stored application context.
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    /**
     * 屏幕的高度
     */
    public static int getPhoneHeight() {
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

}
