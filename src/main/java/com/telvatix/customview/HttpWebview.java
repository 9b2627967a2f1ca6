/*
 * An X5 WebView that sets up its settings in every constructor. JavaScript and DOM storage are on,
 * and pages use a wide viewport and are zoomed out to fit. Scripts may open windows, images load
 * automatically, and mixed content is always allowed.
 */
package com.telvatix.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 打开 H5 页面的 X5 WebView：开启 JavaScript 和 localStorage（页面从 localStorage 读 token 等），
 * 自适应屏幕，允许 https 页面加载 http 资源
 */
public class HttpWebview extends WebView {

	public HttpWebview(Context context) {
		super(context);
		init();
	}

	public HttpWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HttpWebview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		// If there is no settings object there is nothing to configure, so init stops here.
		if (settings == null) {
			return;
		}
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	}
}
