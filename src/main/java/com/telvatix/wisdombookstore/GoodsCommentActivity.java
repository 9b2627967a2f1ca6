/*
 * Hosts GoodsCommentFragment for the storeId and goodsId intent extras, under a back button that
 * closes the screen.
 */
package com.telvatix.wisdombookstore;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 商品全部评价（商品页网页里“更多评价”打开）：storeId, goodsId
 */
public class GoodsCommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment);
        findViewById(R.id.goods_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adding the fragment only on a fresh start avoids a second copy after recreation, when
        // the fragment manager restores the first one itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.goods_comment_container, GoodsCommentFragment.newInstance(
                            getIntent().getStringExtra("storeId"), getIntent().getStringExtra("goodsId")))
                    .commit();
        }
    }
}
