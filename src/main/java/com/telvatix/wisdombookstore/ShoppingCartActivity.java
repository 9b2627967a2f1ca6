/*
 * Hosts ShoppingCartFragment as a standalone screen and passes isShow=true in the fragment's
 * arguments.
 */
package com.telvatix.wisdombookstore;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 单独打开的购物车（商品页网页里的购物车按钮）：购物车页面带返回键
 */
public class ShoppingCartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // The fragment is added only on a first launch; after recreation the fragment manager
        // restores the existing one, and adding another would stack a second cart in the
        // container.
        if (savedInstanceState == null) {
            ShoppingCartFragment fragment = new ShoppingCartFragment();
            Bundle args = new Bundle();
            args.putBoolean("isShow", true);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.shopping_cart_container, fragment).commit();
        }
    }
}
