/*
 * Runs a bank payment page in a WebView and checks the order's payment result when the page
 * navigates to the return address HOST + "/yescPay". startH5Activity passes the page url, a title,
 * the order sn and the list of order numbers. The WebViewClient intercepts the return address
 * instead of loading it and calls queryPayStatus. A paid result opens OrderPaySuccessActivity with
 * snlist; other answers show a message and close the screen, while a network error allows another
 * query.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.preferences.UserPreferences;
import com.peltavio.newui.api.SendServiceImpl;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.GiftCardZoneBeanModel;

import java.util.ArrayList;

/**
 * 交通银行支付网页：支付完成后银行页面跳回 front_notify_url（HOST + "/yescPay"），此时查询订单支付结果
 */
public class PayTrafficBankActivity extends AppCompatActivity {

    private WebView mWebView;
    private String sn;
    /**
     * Only forwarded to OrderPaySuccessActivity; the query itself uses sn.
     */
    private ArrayList<String> snlist;
    /**
     * Stops a second query when the return address is hit more than once; it is reset only after a
     * network error.
     */
    private boolean queried;

    public static void startH5Activity(Activity me, String url, String title, String sn, ArrayList<String> snlist) {
        Intent intent = new Intent(me, PayTrafficBankActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("sn", sn);
        intent.putStringArrayListExtra("snlist", snlist);
        me.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_traffic_bank);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        sn = getIntent().getStringExtra("sn");
        snlist = getIntent().getStringArrayListExtra("snlist");

        ((TextView) findViewById(R.id.pay_traffic_bank_title)).setText(title == null ? "" : title);
        findViewById(R.id.pay_traffic_bank_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built once so the prefix match below always compares against the same value, e.g. a
        // return to HOST/yescPay?x=1 starts with it and is caught.
        final String notifyUrl = SendServiceImpl.Companion.getHOST() + "/yescPay";
        mWebView = findViewById(R.id.pay_traffic_bank_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                // Returning true stops the WebView from loading the return page; every other URL
                // loads normally.
                if (u != null && u.startsWith(notifyUrl)) {
                    queryPayStatus();
                    return true;
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** 查询支付结果 */
    private void queryPayStatus() {
        // The flag is set before the request starts, so a second redirect during the call does
        // nothing.
        if (queried) {
            return;
        }
        queried = true;
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getPayResult(UserPreferences.getToken(), sn, "bocompay"), new HttpClient.RequsetData<Response<GiftCardZoneBeanModel>>() {
            @Override
            public void onSuccess(Response<GiftCardZoneBeanModel> response) {
                // A pay_result of 1 means paid. For any other value the server's pay_message is
                // shown if present, and the screen closes either way.
                if (response.getData() != null && response.getData().pay_result == 1) {
                    startActivity(new Intent(PayTrafficBankActivity.this, OrderPaySuccessActivity.class).putStringArrayListExtra("snlist", snlist));
                } else if (response.getData() != null && response.getData().pay_message != null) {
                    Toast.makeText(PayTrafficBankActivity.this, response.getData().pay_message, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onFail(Response<GiftCardZoneBeanModel> response) {
                // A server-side failure also closes the screen and does not reset queried.
                Toast.makeText(PayTrafficBankActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag lets the next hit of the return address query again, since the
                // screen stays open.
                queried = false;
                Toast.makeText(PayTrafficBankActivity.this, R.string.str_network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the bank pages before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
