/*
 * Shows an advertisement in a WebView with a title bar and a load-progress bar. start passes name,
 * url and type as extras; onCreate titles the page with name or a default string. It then loads
 * url as a web address, or as inline HTML if it lacks an http, https or file scheme. The back key
 * steps back through web history before closing, and onDestroy releases the WebView.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 广告详情：网页地址或富文本内容
 */
public class AdvDetailActivity extends AppCompatActivity {

    private WebView mWebView;

    public static void start(Activity activity, String name, String url, String type) {
        activity.startActivity(new Intent(activity, AdvDetailActivity.class)
                .putExtra("name", name)
                .putExtra("url", url)
                .putExtra("type", type));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_detail);

        String name = getIntent().getStringExtra("name");
        String url = getIntent().getStringExtra("url");

        ((TextView) findViewById(R.id.adv_detail_title)).setText(TextUtils.isEmpty(name) ? getString(R.string.scr_adv_detail_title) : name);
        findViewById(R.id.adv_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ProgressBar progressBar = findViewById(R.id.adv_detail_progress);
        mWebView = findViewById(R.id.adv_detail_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a new page starts
                // loading.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });

        // With no url, the page stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 富文本(TYPE_RICH_TEXT)广告的url字段是html内容，其余类型是网页地址
        if (!isWebAddress(url)) {
            mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    private static boolean isWebAddress(String s) {
        String t = s.trim().toLowerCase();
        return t.startsWith("http://") || t.startsWith("https://") || t.startsWith("file://");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its resources; the field is nulled so onKeyDown no longer
        // touches it.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
