/*
 * Hosts one ThemeTypeFragment and copies the title, name and storeid extras from the launching
 * intent into the fragment's arguments.
 */
package com.peltavio.newui.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.ThemeTypeFragment;

/**
 * 首页栏目入口打开的分类商品页：title, name, storeid 交给 ThemeTypeFragment（有 name 时显示返回键）
 */
public class ThemeTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_type);
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing extra is stored as null, so the fragment receives null for it too.
            args.putString("title", getIntent().getStringExtra("title"));
            args.putString("name", getIntent().getStringExtra("name"));
            args.putString("storeid", getIntent().getStringExtra("storeid"));
            ThemeTypeFragment fragment = new ThemeTypeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.theme_type_container, fragment).commit();
        }
    }
}
