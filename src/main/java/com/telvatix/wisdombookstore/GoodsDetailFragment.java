/*
 * Shows a goods page in a JavaScript-enabled WebView. storeId and goodsId come from the arguments
 * set by newInstance. onCreateView builds the URL from the server address, the path returned by
 * pagePath and a fixed query, syncs cookies for that URL, then loads it. Subclasses change only
 * pagePath, and the WebView is destroyed with the view.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.util.ActivityUtil;

/**
 * 商品详情（图文详情网页）
 */
public class GoodsDetailFragment extends Fragment {
    private String storeId;
    private String goodsId;
    private WebView webView;

    public static GoodsDetailFragment newInstance(String storeId, String goodsId) {
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        Bundle args = new Bundle();
        args.putString("storeId", storeId);
        args.putString("goodsId", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            storeId = getArguments().getString("storeId");
            goodsId = getArguments().getString("goodsId");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_goods_detail, container, false);
        webView = root.findViewById(R.id.goods_detail_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Null ids are written as the text "null" in the query.
        String query = "storeId=" + storeId + "&goodsId=" + goodsId + "&device=android&isInApp=true";
        String path = pagePath();
        // The separator depends on the path, e.g. "/a?r=x" gives "/a?r=x&storeId=..." while "/a"
        // gives "/a?storeId=...".
        String url = RequestUrl.getHttpServer(getContext()) + path + (path.contains("?") ? "&" : "?") + query;
        // Cookies are synced before loadUrl so the first request carries them.
        ActivityUtil.synCookies(getActivity(), url);
        webView.loadUrl(url);
        return root;
    }

    // 与商品页下拉加载的“更多信息”同一页面
    protected String pagePath() {
        return RequestUrl.getGoodsMoreInfo;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
