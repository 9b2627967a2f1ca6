/*
 * Base activity whose onCreate sets the layout from getLayoutId() and then calls initView() before
 * initData(), so views are already found when data is loaded. Subclasses must also supply the
 * error and empty layout ids, which this class itself never reads.
 */
package com.telvatix.wisdombookstore.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 界面基类：onCreate 设置 getLayoutId() 的布局，然后依次调用 initView()、initData()
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /** 界面布局 */
    public abstract int getLayoutId();

    /** 自定义的出错页布局，0 表示没有 */
    public abstract int getMyDefinedErrorLayoutId();

    /** 自定义的空数据页布局，0 表示没有 */
    public abstract int getMyDefinedEmptyLayoutId();

    public abstract void initView();

    public abstract void initData();
}
