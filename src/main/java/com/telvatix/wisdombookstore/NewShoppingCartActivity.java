/*
 * Hosts a ShoppingCartFragment, given an isShow argument of true, inside the fl container of its
 * layout.
 */
package com.telvatix.wisdombookstore;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class NewShoppingCartActivity extends AppCompatActivity {

    private FrameLayout fl;
    private TextView tvShoppingTitle;
    private ImageButton btnShoppingBack;
    private LinearLayout rvShoppingTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shopping);
        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShow", true);
        shoppingCartFragment.setArguments(bundle);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the one already added, so adding it again would stack a second copy.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.fl, shoppingCartFragment).commit();
        initView();
    }

    private void initView() {

    }
}
