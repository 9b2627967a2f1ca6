package com.telvatix.wisdombookstore;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：首页、分类、购物车、我的
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    //定位结果
    public static String lat = "";
    public static String lng = "";
    public static String adCode = "";
    public static String cityName = "";
    //当前选中的tab
    public static int indexPosition;
    public static MainActivity mMainActivity;

    private final Fragment[] fragments = new Fragment[4];
    private RadioGroup mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainActivity = this;
        mTabs = findViewById(R.id.main_tabs);
        mTabs.setOnCheckedChangeListener(this);
        EventBus.getDefault().register(this);
        selectTab(getIntent().getIntExtra("index", 0));
    }

    public void selectTab(int index) {
        ((RadioButton) mTabs.getChildAt(index)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        indexPosition = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            if (f != null) ft.hide(f);
        }
        if (fragments[index] == null) {
            fragments[index] = newTabFragment(index);
            if (fragments[index] != null) ft.add(R.id.main_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commitAllowingStateLoss();
    }

    private Fragment newTabFragment(int index) {
        return null;
    }

    //"home_position"：回到首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("home_position".equals(event)) selectTab(0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mMainActivity == this) mMainActivity = null;
        super.onDestroy();
    }
}
