/*
 * Reuses GoodsDetailFragment's web page loading with the same arguments, overriding only pagePath
 * so the goods-comment page loads instead.
 */
package com.telvatix.wisdombookstore;

import android.os.Bundle;

/**
 * 商品评价（网页，与商品详情页同一组 web-view 页面）
 */
public class GoodsCommentFragment extends GoodsDetailFragment {

    public static GoodsCommentFragment newInstance(String storeId, String goodsId) {
        GoodsCommentFragment fragment = new GoodsCommentFragment();
        Bundle args = new Bundle();
        args.putString("storeId", storeId);
        args.putString("goodsId", goodsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String pagePath() {
        // This path already has a query, so the parent appends its own parameters with &.
        return "/index.php?r=web-view/goods-comment";
    }
}
