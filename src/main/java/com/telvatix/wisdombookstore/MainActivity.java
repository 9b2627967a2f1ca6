package com.telvatix.wisdombookstore;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import com.peltavio.newui.NewHomeFragment;
import com.telvatix.entity.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、分类、购物车、我的
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, AMapLocationListener {
    //定位结果
    public static String lat = "";
    /**
     * These stay as empty strings until a location succeeds, so the first loadHome sends empty
     * values.
     */
    public static String lng = "";
    public static String adCode = "";
    public static String cityName = "";
    //当前选中的tab
    public static int indexPosition;
    /**
     * Cleared in onDestroy only while it still points to this instance, so a newer MainActivity
     * keeps its reference.
     */
    public static MainActivity mMainActivity;
    //旧版首页(MainFragment)使用：定位状态与当前门店
    public static int isLocation;
    public static Store mStore;

    private final Fragment[] fragments = new Fragment[4];
    private RadioGroup mTabs;
    private final List<MyTouchListener> myTouchListeners = new ArrayList<>();
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainActivity = this;
        for (int i = 0; i < fragments.length; i++) {
            // After the activity is recreated, restored fragments are found by the same "tab"+i
            // tags used when adding them. This stops a second copy being added.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        mTabs = findViewById(R.id.main_tabs);
        mTabs.setOnCheckedChangeListener(this);
        EventBus.getDefault().register(this);
        // index must be within the tab count (0–3). Otherwise getChildAt returns no button to
        // check.
        selectTab(getIntent().getIntExtra("index", 0));
        startLocation();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate. If another tab was opened first, the home fragment is still null
        // and nothing is sent.
        loadHome();
    }

    //加载首页：启动时按已知位置，定位结束后按当前位置
    private void loadHome() {
        if (getNewHomeFragment() != null) getNewHomeFragment().sendData(lat, lng, adCode);
    }

    //定位一次
    private void startLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        // Only a single fix is requested, so onLocationChanged is expected once per launch.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // On failure the previous values are kept, but the home screen is still reloaded.
        if (location != null && location.getErrorCode() == 0) {
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
            adCode = location.getAdCode();
            cityName = location.getCity();
        }
        loadHome();
    }

    public void selectTab(int index) {
        ((RadioButton) mTabs.getChildAt(index)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tab's position in the RadioGroup is used as the fragment index, so child order must
        // match newTabFragment.
        int index = group.indexOfChild(group.findViewById(checkedId));
        indexPosition = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            if (f != null) ft.hide(f);
        }
        if (fragments[index] == null) {
            fragments[index] = newTabFragment(index);
            if (fragments[index] != null) ft.add(R.id.main_content, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        // Allows a switch after state has been saved, for example one triggered by an EventBus
        // event, without throwing.
        ft.commitAllowingStateLoss();
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case 0:
                return new NewHomeFragment();
            case 1:
                return new ThemeTypeFragment();
            case 2:
                return new ShoppingCartFragment();
            default:
                return new MineFragment();
        }
    }

    public NewHomeFragment getNewHomeFragment() {
        return (NewHomeFragment) fragments[0];
    }

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees every event before normal dispatch and cannot consume it.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    //"home_position"、网页的 goAppHome("123")：回到首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("home_position".equals(event) || "123".equals(event)) selectTab(0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Created in onCreate, so it is set by the time this runs.
        mLocationClient.onDestroy();
        if (mMainActivity == this) mMainActivity = null;
        super.onDestroy();
    }
}
