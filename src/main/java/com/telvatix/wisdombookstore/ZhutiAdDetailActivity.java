package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 主题专区的广告详情：adUrl 为网页地址或富文本内容
 */
public class ZhutiAdDetailActivity extends AppCompatActivity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuti_ad_detail);

        Bundle bundle = getIntent().getExtras();
        String title = bundle == null ? null : bundle.getString("title");
        String adUrl = bundle == null ? null : bundle.getString("adUrl");

        ((TextView) findViewById(R.id.zhuti_ad_detail_title)).setText(title == null ? "" : title);
        findViewById(R.id.zhuti_ad_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = findViewById(R.id.zhuti_ad_detail_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // With no extras or an empty adUrl, the page stays blank, but the title and the back
        // button are already set.
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }
        String t = adUrl.trim().toLowerCase();
        if (t.startsWith("http://") || t.startsWith("https://")) {
            mWebView.loadUrl(adUrl);
        } else {
            mWebView.loadDataWithBaseURL(null, adUrl, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes back through the pages visited in the WebView, and only when there is no
        // history does the key close the activity.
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
            // Nulling the field after destroy keeps onKeyDown from touching a destroyed view.
            mWebView = null;
        }
        super.onDestroy();
    }
}
