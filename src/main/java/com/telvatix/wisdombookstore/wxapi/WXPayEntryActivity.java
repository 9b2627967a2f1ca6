/*
 * Receives WeChat pay callbacks. Each incoming intent, on create or on reuse, goes to the SDK's
 * handleIntent, which reports back through onResp. A pay response is rebroadcast inside this
 * package with retCode and errStr. The activity finishes after any response, or at once when the
 * intent is not handled.
 */
package com.telvatix.wisdombookstore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvatix.wisdombookstore.PayOnlineActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调（微信按 包名.wxapi.WXPayEntryActivity 启动）：
 * 把结果以广播 com.telvatix.wisdombookstore.wxpay（retCode, errStr）转给 PayOnlineActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is passed as the literal string shown, and the same IWXAPI instance is reused
        // by onNewIntent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current when the existing activity is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(PayOnlineActivity.WXPAY_BROADCAST_FILTER);
            // setPackage limits the broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("retCode", resp.errCode);
            intent.putExtra("errStr", resp.errStr);
            sendBroadcast(intent);
        }
        finish();
    }
}
