/*
 * Hosts GoodsDetailFragment for the storeId and goodsId intent extras, with a back button that
 * closes the screen.
 */
package com.telvatix.wisdombookstore;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 商品图文详情（商品页网页里“查看更多”打开）：storeId, goodsId
 */
public class GoodsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        findViewById(R.id.goods_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a fresh start; after recreation the fragment manager has
        // already restored it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.goods_detail_container, GoodsDetailFragment.newInstance(
                            getIntent().getStringExtra("storeId"), getIntent().getStringExtra("goodsId")))
                    .commit();
        }
    }
}
