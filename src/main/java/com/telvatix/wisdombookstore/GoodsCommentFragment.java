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
 * 商品评价（网页，与商品详情页同一组 web-view 页面）
 */
public class GoodsCommentFragment extends Fragment {
    /** 商品评价网页 */
    private static final String COMMENT_PATH = "/index.php?r=web-view/goods-comment";

    private String storeId;
    private String goodsId;
    private WebView webView;

    public static GoodsCommentFragment newInstance(String storeId, String goodsId) {
        GoodsCommentFragment fragment = new GoodsCommentFragment();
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
        View root = inflater.inflate(R.layout.fragment_goods_comment, container, false);
        webView = root.findViewById(R.id.goods_comment_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String query = "storeId=" + storeId + "&goodsId=" + goodsId + "&device=android&isInApp=true";
        String url = RequestUrl.getHttpServer(getContext()) + COMMENT_PATH + "&" + query;
        ActivityUtil.synCookies(getActivity(), url);
        webView.loadUrl(url);
        return root;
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
