/*
 * Receives WeChat Pay results through the SDK and routes the app once a payment ends. onCreate and
 * onNewIntent hand the intent to the SDK, which calls onResp with an errCode. Code 0 closes the
 * purchase screens and opens a success screen chosen by the global Apps.order_type. Codes -1 and
 * -2 show a failure toast and report the code to a static OnPayBack listener. Every response ends
 * with finish() and no exit animation.
 */
package com.valtavia.wxl.nanmusic.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavia.wxl.nanmusic.Apps;
import com.valtavia.wxl.nanmusic.ui.data.activity.DataBuyActivity;
import com.valtavia.wxl.nanmusic.ui.practice.activity.TestBuyActivity;
import com.valtavia.wxl.nanmusic.ui.study.activity.CatalogBuyActivity;
import com.valtavia.wxl.nanmusic.ui.study.activity.CourseBuyActivity;
import com.valtavia.wxl.nanmusic.ui.user.activity.PaySuccessActivity;
import com.valtavia.wxl.nanmusic.ui.user.activity.RechargeActivity;
import com.valtavia.wxl.nanmusic.ui.user.activity.RechargeSuccessActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.utils.CustomToast;

public class WXPayEntryActivity extends AppCompatActivity implements
        IWXAPIEventHandler {
    private static final String WEIXIN_ID = "YOUR_WECHAT_APP_ID";

    IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, WEIXIN_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current before the new intent is dispatched to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Only the failure codes -1 and -2 are reported through this callback; a successful payment is
     * not.
     */
    public interface OnPayBack {
        void onPayBack(int code);
    }

    /**
     * The listener is static, so one registered with setBack before this activity is started
     * reaches the instance the SDK launches. It stays set across instances until replaced.
     */
    private static OnPayBack back;

    @Override
    public void onResp(BaseResp resp) {

        int code = resp.errCode;
        String errStr = resp.errStr;
        String transaction = resp.transaction;
        String openId = resp.openId;

        Log.i("result", "==code===" + code);
        Log.i("result", "==errStr===" + errStr);
        Log.i("result", "==transaction===" + transaction);
        Log.i("result", "==openId===" + openId);

        switch (code) {
            case 0:
                // Closes whichever of the four purchase screens are open, by class.
                AppManager.getInstance().finishActivity(CourseBuyActivity.class);
                AppManager.getInstance().finishActivity(CatalogBuyActivity.class);
                AppManager.getInstance().finishActivity(TestBuyActivity.class);
                AppManager.getInstance().finishActivity(DataBuyActivity.class);


                Log.i("toby","Apps.pay_type------------------->"+Apps.pay_type);

                // order_type 7 also closes RechargeActivity and opens RechargeSuccessActivity; any
                // other value opens PaySuccessActivity. Both pass order_type as the "type" extra.
                if (Apps.order_type==7){

                    AppManager.getInstance().finishActivity(RechargeActivity.class);

                    Intent intent=new Intent(this,RechargeSuccessActivity.class);
                    intent.putExtra("type",Apps.order_type);
                    startActivity(intent);
                }else {

                    Intent intent = new Intent(this, PaySuccessActivity.class);
                    intent.putExtra("type", Apps.order_type);
                    startActivity(intent);

                }



                this.finish();

                break;


            case -1:
                this.finish();
                CustomToast.showToast(this,Gravity.CENTER,0,"支付失败");
                if (back != null) {
                    back.onPayBack(-1);
                }
                break;

            case -2:
                this.finish();
                CustomToast.showToast(this,Gravity.CENTER,0,"支付失败");
                if (back != null) {
                    back.onPayBack(-2);
                }
                break;
        }

        // Runs after every case, so codes other than 0, -1 and -2 also close the activity, without
        // a toast or callback.
        finish();
        // Called after finish() so the closing transition has no animation.
        this.overridePendingTransition(0, 0);

    }

    public OnPayBack getBack() {
        return back;
    }

    public static void setBack(OnPayBack back) {
        WXPayEntryActivity.back = back;
    }

}
