/*
 * Runs the bookstore home screen: after the activity is created it binds adapters to empty lists,
 * rebuilds the current store from UserPreferences, and posts a GetAllTask 100 ms later. GetAllTask
 * loads page data for mCurStore's server id, saves the returned store back to preferences, refills
 * the banner, theme pager, zhekou, huodong, zhuti and dianzhang sections, and then restarts
 * recommendation paging through GetRecommendListList with a reset anchor. Later recommendation
 * pages load from onOverScrolled while hasMore is set. An executor created in onResume and shut
 * down in onPause advances the banner every 3 seconds. Touches forwarded by MainActivity drive the
 * floating icon button, and pager drags suspend pull-to-refresh.
 */
package com.telvatix.wisdombookstore;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FullyGridLayoutManager;
import androidx.appcompat.widget.FullyLinearLayoutManager;
import androidx.appcompat.widget.MutiItemDecoration;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.MainPageDataGetTask;
import com.telvatix.common.http.task.MainPageRecommendTask;
import com.telvatix.common.http.task.ModifyMyInfoTask;
import com.telvatix.customview.CircleIndicator;
import com.telvatix.customview.FloatingIconButton;
import com.telvatix.customview.GradationScrollView;
import com.telvatix.customview.ScalePageTransformer;
import com.telvatix.customview.SuperRecyclerView;
import com.telvatix.customview.WrapContentHeightViewPager;
import com.telvatix.entity.Adv;
import com.telvatix.entity.Goods;
import com.telvatix.entity.Store;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.entity.Topic;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.DialogUtils;
import com.telvatix.wisdombookstore.adapter.AdsAdapter;
import com.telvatix.wisdombookstore.adapter.DianzhangAdapter;
import com.telvatix.wisdombookstore.adapter.HuodongAdapter;
import com.telvatix.wisdombookstore.adapter.LastMorePagerAdapter;
import com.telvatix.wisdombookstore.adapter.SearchSingleProductGridAdapter;
import com.telvatix.wisdombookstore.adapter.ThemePageAdapter;
import com.telvatix.wisdombookstore.adapter.ZhekouAdapter;
import com.telvatix.wisdombookstore.adapter.ZhutiAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.telvatix.common.http.ReturnCode;

/**
 * Implements click routing, the scroll-view listener (registered only once the banner has been
 * measured), the touch listener shared by the three pagers, and the EasyPermissions callbacks used
 * by the camera scanner.
 */
public class MainFragment extends Fragment implements View.OnClickListener, GradationScrollView.ScrollViewListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {
    private GradationScrollView scrollView;

    private View titleBar;
    private TextView titleView;

    private WrapContentHeightViewPager mViewPager;
    private AdsAdapter adsadapter;
    private ArrayList<Adv> advList = new ArrayList<>();
    private CircleIndicator indicator;
    /**
     * A new executor is created in each onResume and shut down in onPause, because a shut-down
     * executor cannot be scheduled again; ScrollTask runs on its worker thread.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private ViewPager mThemePager;
    private ThemePageAdapter mThemeAdapter;
    private ArrayList<ThemeInfo> themeList = new ArrayList<>();

    private RecyclerView mZhekouRecycler;
    private ZhekouAdapter mZhekouAdapter;
    private ArrayList<Goods> zhekouList = new ArrayList<>();
    /**
     * Set by each successful GetAllTask and passed as the imageUrl extra when the zhekou more link
     * opens ZhekouZoneActivity.
     */
    private String zhekouImgUrl;

    private RecyclerView mHuodongRecycler;
    private HuodongAdapter mHuodongAdapter;
    private ArrayList<Goods> huodongList = new ArrayList<>();
    /**
     * actId, huodongTitle, huodongImgUrl and huodongIcoUrl are written only when GetAllTask
     * returns a non-empty huodong list, so they stay null until then and keep older values after a
     * later empty load.
     */
    private String actId;
    private TextView actTitleView;
    private TextView huodongTv;

    private SuperRecyclerView mPersonalRecycler;
    private SearchSingleProductGridAdapter mGexintuijianAdapter;
    private ArrayList<Goods> gexintuijianList = new ArrayList<>();

    private DianzhangAdapter dianzhangAdapter;
    private ArrayList<Goods> dianzhangList = new ArrayList<>();
    private ViewPager mDianzhangPager;

    private LinearLayout zhuanti_ll;
    private LinearLayout zhekou_ll;
    private LinearLayout huodong_ll;

    private RecyclerView mZhutiRecycler;
    private ZhutiAdapter mZhutiAdapter;
    private ArrayList<Topic> topicList = new ArrayList<>();
    private SwipeRefreshLayout swipeLayout;

    private ImageButton search_btn;

    private TextView zhekouTv;
    private LinearLayout zhuti_ll;
    private String huodongTitle;
    /**
     * Built from preferences in onActivityCreated, then replaced by switchStore and by the store
     * each successful GetAllTask returns; its server id is what GetAllTask requests and what the
     * zone screens receive as storeId.
     */
    private Store mCurStore;
    private String huodongImgUrl;
    private String huodongIcoUrl;
    private FloatingActionButton mfab;
    /**
     * Measured once in the global layout listener; it stays 0 until that first layout has run.
     */
    private int bannerHeight;

    private FloatingIconButton floatingIconButton;

    /**
     * Paging cursor for recommendations: null asks for the first page, GetRecommendListList stores
     * the cursor the server returns, and doGetRecommendListListTask(true) resets it.
     */
    private String anchor = null;
    /**
     * Set from each successful recommendation response; onOverScrolled clears it before fetching
     * so a burst of overscroll events starts only one request.
     */
    private boolean hasMore;
    /**
     * Last vertical offset seen by onScrollChanged, replayed in onResume so the top button's
     * visibility matches the scroll position on return.
     */
    private int curYpos = 0;

    /**
     * Registered with MainActivity in onCreateView and unregistered in onDestroyView; it hands
     * every activity-level touch to dispatchTouchEvent so the floating icon button can follow
     * drags.
     */
    MainActivity.MyTouchListener myTouchListener = new MainActivity.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            MainFragment.this.dispatchTouchEvent(event);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        View rootView = inflater.inflate(
                R.layout.main_fragment, container, false);
        scrollView = rootView.findViewById(R.id.scrollview);

        titleBar = rootView.findViewById(R.id.title_bar);

        swipeLayout = rootView.findViewById(R.id.swipe_container);
        titleView = rootView.findViewById(R.id.main_title_store);
        titleView.setOnClickListener(this);

        mDianzhangPager = rootView.findViewById(R.id.main_dianzhang_pager);
        // The three pagers share this fragment as touch listener, so a horizontal drag on any of
        // them disables pull-to-refresh until the finger lifts.
        mDianzhangPager.setOnTouchListener(this);

        zhekouTv = rootView.findViewById(R.id.zhekou_title_more);
        zhekouTv.setOnClickListener(this);

        huodongTv = rootView.findViewById(R.id.huodong_title_more);
        huodongTv.setOnClickListener(this);

        rootView.findViewById(R.id.zhuanti_title_more).setOnClickListener(this);

        zhuanti_ll = rootView.findViewById(R.id.zhuanti_ll);
        mThemePager = rootView.findViewById(R.id.main_zhuanti_pager);
        mThemePager.setOnTouchListener(this);
        // The theme pager pages are drawn through ScalePageTransformer, with reverse drawing order
        // requested by the true argument.
        mThemePager.setPageTransformer(true, new ScalePageTransformer());

        mPersonalRecycler = rootView.findViewById(R.id.gexintuijian_recyclerview);
        // The SuperRecyclerView's empty view must contain a TextView with id textView; its text is
        // replaced with the no-recommendations message.
        TextView emptyTextView = (TextView) mPersonalRecycler.getEmptyView().findViewById(R.id.textView);
        emptyTextView.setText("暂无推荐");

        mZhekouRecycler = rootView.findViewById(R.id.zhekou_recyclerview);

        mHuodongRecycler = rootView.findViewById(R.id.huodong_recyclerview);
        actTitleView = rootView.findViewById(R.id.huodong_title);

        zhuti_ll = rootView.findViewById(R.id.zhuti_ll);
        mZhutiRecycler = rootView.findViewById(R.id.zhuti_recyclerview);

        mViewPager = rootView.findViewById(R.id.main_ad_pager);
        mViewPager.setAspect(0.5837359f);
        mViewPager.setOnTouchListener(this);

        indicator = rootView.findViewById(R.id.main_ad_indicator);
        search_btn = rootView.findViewById(R.id.search_btn);

        zhekou_ll = rootView.findViewById(R.id.zhekou_ll);
        huodong_ll = rootView.findViewById(R.id.huodong_ll);

        // Touches on the container are redispatched to the theme pager, so a gesture that starts
        // anywhere inside the container turns the pager's pages.
        rootView.findViewById(R.id.main_zhuanti_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mThemePager.dispatchTouchEvent(event);
            }
        });

        // Same redispatch for the dianzhang pager's container.
        rootView.findViewById(R.id.main_dianzhang_pager_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDianzhangPager.dispatchTouchEvent(event);
            }
        });
        search_btn.setOnClickListener(this);
        rootView.findViewById(R.id.main_title_scan).setOnClickListener(this);
        mfab = rootView.findViewById(R.id.fab);
        mfab.setOnClickListener(this);

        floatingIconButton = rootView.findViewById(R.id.customer_floating_btn);
        // The custom button exposes a public click-listener field instead of a setter; a tap opens
        // WelfareCenterActivity.
        floatingIconButton.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WelfareCenterActivity.class));
            }
        };

        ((MainActivity) getActivity()).registerMyTouchListener(myTouchListener);
        // The touch listener has just been registered with MainActivity, which assumes the host
        // activity is a MainActivity; otherwise the cast throws.
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On the first visit the store picker opens; its result returns through onActivityResult
        // with request code 2, which also clears the first-visit flag.
        if (UserPreferences.isFirstInHome()) {
            doSelectRomainStore();
        }
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull reloads the whole page, and a successful load in turn restarts
                // recommendations from the first page.
                swipeLayout.setRefreshing(true);
                new GetAllTask().execute();
            }
        });

        // Set the color scheme of the SwipeRefreshLayout by providing 4 different color resources.
        swipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The adapters start on empty lists; GetAllTask later creates new banner and dianzhang
        // adapters, while the theme, zhekou, huodong and zhuti adapters are updated in place
        // through changeValue.
        adsadapter = new AdsAdapter(getActivity(), advList);
        mViewPager.setAdapter(adsadapter);
        mViewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(mViewPager);

        dianzhangAdapter = new DianzhangAdapter(getActivity(), dianzhangList);
        mDianzhangPager.setAdapter(dianzhangAdapter);
        // Keeps three pages on each side of the current dianzhang page alive, so nearby pages
        // don't need rebuilding while the user swipes.
        mDianzhangPager.setOffscreenPageLimit(3);
        mDianzhangPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getContext());

        FullyGridLayoutManager zhekouLayoutManager = new FullyGridLayoutManager(getContext(), 2);
        FullyGridLayoutManager tuijianLayoutManager = new FullyGridLayoutManager(getContext(), 2);
        FullyGridLayoutManager huodongLayoutManager = new FullyGridLayoutManager(getContext(), 2);

        mThemeAdapter = new ThemePageAdapter(getActivity(), themeList);
        mThemePager.setAdapter(mThemeAdapter);
        mThemePager.setOffscreenPageLimit(3);

        mGexintuijianAdapter = new SearchSingleProductGridAdapter(getActivity(), gexintuijianList, false, true);
        mPersonalRecycler.setAdapter(mGexintuijianAdapter);
        mPersonalRecycler.setLayoutManager(tuijianLayoutManager);
        // A 3 dp gap converted to pixels for the current density; the same width spaces all four
        // grids and the horizontal list.
        int line_width = ActivityUtil.dip2px(getContext(), 3);
        mPersonalRecycler.addItemDecoration(new MutiItemDecoration(MutiItemDecoration.Type.ALL, line_width));
        mPersonalRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap looks up the goods by position in gexintuijianList and opens
                // GoodsBuyActivity with its server id and store id.
                Goods goods = gexintuijianList.get(position);
                startActivity(new Intent(getActivity(), GoodsBuyActivity.class).putExtra("id", goods.getServerId()).putExtra("storeId", goods.getStoreId()));
            }
        }));

        mHuodongAdapter = new HuodongAdapter(getActivity(), huodongList);
        mHuodongRecycler.setAdapter(mHuodongAdapter);
        mHuodongRecycler.setLayoutManager(huodongLayoutManager);
        mHuodongRecycler.addItemDecoration(new MutiItemDecoration(MutiItemDecoration.Type.ALL, line_width));
        mHuodongRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When the huodong list has an odd count, a tap on the adapter's last position
                // opens the zone screen with the same extras as the header's more link; with 5
                // goods, the last grid position goes to HuodongZoneActivity. With an even count,
                // every position maps to a product.
                if (huodongList.size() % 2 != 0 && position == mHuodongAdapter.getItemCount() - 1) {
                    startActivity(new Intent(getActivity(), HuodongZoneActivity.class)
                            .putExtra("title", huodongTitle)
                            .putExtra("storeId", mCurStore.getServerId())
                            .putExtra("actId", actId)
                            .putExtra("icoUrl", huodongIcoUrl)
                            .putExtra("imageUrl", huodongImgUrl));
                } else {
                    Goods goods = mHuodongAdapter.getItem(position);
                    startActivity(new Intent(getActivity(), GoodsBuyActivity.class).putExtra("id", goods.getServerId()).putExtra("storeId", goods.getStoreId()));
                }
            }
        }));

        mZhekouAdapter = new ZhekouAdapter(getActivity(), zhekouList);
        mZhekouRecycler.setAdapter(mZhekouAdapter);
        mZhekouRecycler.setLayoutManager(zhekouLayoutManager);

        mZhekouRecycler.addItemDecoration(new MutiItemDecoration(MutiItemDecoration.Type.ALL, line_width));
        mZhekouRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Goods goods = mZhekouAdapter.getItem(position);
                startActivity(new Intent(getActivity(), GoodsBuyActivity.class).putExtra("id", goods.getServerId()).putExtra("storeId", goods.getStoreId()));
            }
        }));

        // The zhuti items scroll horizontally in a single row, using the same item layout and gap
        // as the other lists.
        mZhutiAdapter = new ZhutiAdapter(getActivity(), R.layout.zhuti_carousel_item, topicList);
        mZhutiRecycler.setAdapter(mZhutiAdapter);
        LinearLayoutManager horizontalLayaoutManager = new LinearLayoutManager(getContext());
        horizontalLayaoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mZhutiRecycler.setLayoutManager(horizontalLayaoutManager);
        mZhutiRecycler.addItemDecoration(new MutiItemDecoration(MutiItemDecoration.Type.ALL, line_width));
        mZhutiRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same odd-count rule as the huodong grid: with an odd topic count, the adapter's
                // last position opens ZhutiListActivity; every other position opens
                // ZhutiZoneActivity for its Topic.
                if (topicList.size() % 2 != 0 && position == mZhutiAdapter.getItemCount() - 1) {
                    startActivity(new Intent(getActivity(), ZhutiListActivity.class));
                } else {
                    Topic topic = mZhutiAdapter.getItem(position);
                    startActivity(new Intent(getActivity(), ZhutiZoneActivity.class).putExtra("topic", topic));
                }
            }
        }));

        // Preferences must be loaded before reading; mCurStore is rebuilt here so the first
        // GetAllTask asks for the saved store's id.
        UserPreferences.load(getActivity());
        mCurStore = new Store();
        mCurStore.setServerId(UserPreferences.getCurrentStoreId());
        mCurStore.setName(UserPreferences.getName());
        mCurStore.setCityId(UserPreferences.getCurrentCityCode());
        mCurStore.setCityName(UserPreferences.getCurrentCityName());

        // The title is set only when a store id is saved; otherwise the layout's own text stays
        // until GetAllTask sets the server's store name.
        if (!TextUtils.isEmpty(UserPreferences.getCurrentStoreId())) {
            titleView.setText(UserPreferences.getCurrentStoreName());
        }
        initListeners();
        // The first load is posted on the main thread 100 ms later, with the refresh spinner
        // shown, rather than run directly in this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                new GetAllTask().execute();
            }
        }, 100);
    }

    @Override
    public void onDestroyView() {
        ((MainActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
        // MainActivity's touch listener has just been unregistered, so touches stop reaching a
        // fragment whose views are gone.
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id; each branch opens a screen, scrolls, checks the camera
        // permission or opens the store dialog.
        switch (v.getId()) {

            case R.id.search_btn:
                startActivity(new Intent(getActivity(), SearchFragmentActivity.class));
                break;
            case R.id.zhekou_title_more:
                startActivity(new Intent(getActivity(), ZhekouZoneActivity.class)
                        .putExtra("title", "特价专区")
                        .putExtra("storeId", mCurStore.getServerId())
                        .putExtra("imageUrl", zhekouImgUrl));
                break;
            case R.id.zhuanti_title_more:
                startActivity(new Intent(getActivity(), ThemeListActivity.class));
                break;
            case R.id.huodong_title_more:
                startActivity(new Intent(getActivity(), HuodongZoneActivity.class)
                        .putExtra("title", huodongTitle)
                        .putExtra("storeId", mCurStore.getServerId())
                        .putExtra("actId", actId)
                        .putExtra("icoUrl", huodongIcoUrl)
                        .putExtra("imageUrl", huodongImgUrl));
                break;
            case R.id.fab:
                // The scroll is posted so it runs after any pending layout; it jumps to the top
                // and hides the button at once, without waiting for onScrollChanged.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(GradationScrollView.FOCUS_UP);
                        mfab.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.main_title_scan:
                // Opens the scanner only if the camera permission is held, otherwise asks for it.
                ImageSelectorTask();
                break;
            case R.id.main_title_store:
                // Preferences are reloaded so the dialog shows the latest saved current store.
                UserPreferences.load(getContext());
                Store store = new Store();
                store.setName(UserPreferences.getCurrentStoreName());
                store.setServerId(UserPreferences.getCurrentStoreId());
                showSetLikeStoreDialog(store);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        int scrollY = scrollView.getScrollY();
        // The scroll listener may not fire on return, so the last saved offset is replayed to set
        // the top button's visibility.
        onScrollChanged(null, 0, curYpos, 0, 0);
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first banner advance comes 3 seconds after resume and then every 3 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 3, TimeUnit.SECONDS);
        super.onResume();
    }

    @Override
    public void onPause() {
        // shutdown stops future runs only; an advance already posted to the UI thread can still
        // run after pause.
        scheduledExecutorService.shutdown();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first-visit flag is cleared for every result delivered to this fragment, including
        // cancelled ones, so the store picker opens automatically only once.
        UserPreferences.load(getActivity());
        UserPreferences.setFirstInHome(false);
        UserPreferences.save();

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 2 is the one doSelectRomainStore starts BookStoreListActivity with.
        switch (requestCode) {
            case 2:
                Store store = data.getParcelableExtra("store");
                String regionId = data.getStringExtra("regionId");
                String cityName = data.getStringExtra("cityName");

                // The store is switched only when the result carries a parcelled store; regionId
                // and cityName may be null and are saved as they are.
                if (store != null) {
                    switchStore(store, regionId, cityName);
                }
                break;
        }
    }

    /**
     * Shows a two-button dialog whose message repeats the current store name twice; Set reads the
     * current store from preferences and sends it through postSetLikeStoreTask, and Cancel only
     * closes the dialog.
     */
    private void showSetLikeStoreDialog(Store newStore) {
        View dialogView = View.inflate(getActivity(), R.layout.message_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_CustomDialog1);
        dialog.setContentView(dialogView);
        ActivityUtil.setDialogWidth(getActivity(), dialog);
        TextView messageTv = dialogView.findViewById(R.id.msg_dialog_detail);
        messageTv.setText(getString(R.string.str_setlikestore_desc, UserPreferences.getCurrentStoreName(), UserPreferences.getCurrentStoreName()));
        Button sure = dialogView.findViewById(R.id.positiveButton);
        Button cancel = dialogView.findViewById(R.id.negativeButton);
        sure.setText("设置");
        cancel.setText("取消");
        // The cancel button gets the hint color so it reads as the secondary choice.
        cancel.setTextColor(ContextCompat.getColor(getContext(), R.color.hint_color));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Store store = new Store();
                store.setName(UserPreferences.getCurrentStoreName());
                store.setServerId(UserPreferences.getCurrentStoreId());
                new postSetLikeStoreTask().execute(store);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Applies a store picked by the user: updates the title and mCurStore, saves id, name, region
     * and city to preferences, then reloads the page. The later GetAllTask result overwrites those
     * preferences again with the store the server returns.
     */
    public void switchStore(Store store, String regionId, String cityName) {
        titleView.setText(store.getName());
        mCurStore = store;
        UserPreferences.load(getActivity());
        UserPreferences.setCurrentStoreId(store.getServerId());
        UserPreferences.setCurrentStoreName(store.getName());
        UserPreferences.setCurrentCityCode(regionId);
        UserPreferences.setCurrentCityName(cityName);
        UserPreferences.save();
        new GetAllTask().execute();
    }

    /**
     * A refresh resets the cursor and empties the grid so the next request fetches page one into
     * an empty list; false continues from the saved anchor and appends.
     */
    private void doGetRecommendListListTask(boolean isRefresh) {
        if (isRefresh) {
            anchor = null;
            mGexintuijianAdapter.clear();
        }
        new GetRecommendListList().execute();
    }

    private void doSelectRomainStore() {
        // Without a network the picker is not opened, and because the first-visit flag is cleared
        // only in onActivityResult, the picker is tried again the next time onActivityCreated
        // runs.
        if (!ActivityUtil.checkNetworkInfo(getActivity())) {
            Toast.makeText(getActivity(), "您的网络还没有连接，请进行设置！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), BookStoreListActivity.class);
        UserPreferences.load(getContext());
        Store store = new Store();
        store.setName(UserPreferences.getCurrentStoreName());
        store.setServerId(UserPreferences.getCurrentStoreId());
        store.setCityId(UserPreferences.getCurrentCityCode());
        store.setCityName(UserPreferences.getCurrentCityName());
        // Only the store's id string goes out under the store key, while the result comes back as
        // a parcelled Store under the same key.
        intent.putExtra("store", store.getServerId());
        // When MainActivity.isLocation equals 2, region and city come from MainActivity.mStore
        // instead of the saved preferences.
        if (MainActivity.isLocation == 2) {
            intent.putExtra("regionId", MainActivity.mStore.getCityId());
            intent.putExtra("cityName", MainActivity.mStore.getCityName());
        } else {
            intent.putExtra("regionId", store.getCityId());
            intent.putExtra("cityName", store.getCityName());
        }
        startActivityForResult(intent, 2);
    }

    private void initListeners() {

        // The listener removes itself on the first layout pass, records the banner height, and
        // only then registers the scroll listener, so onScrollChanged never runs from the scroll
        // view with bannerHeight still 0.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bannerHeight = mViewPager.getHeight();
                scrollView.setScrollViewListener(MainFragment.this);
            }
        });

    }


    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        curYpos = y;
        // The top button stays hidden while the offset is within the banner height and shows below
        // it; with bannerHeight 600, y = 300 hides it and y = 601 shows it.
        if (y <= 0) {
            mfab.setVisibility(View.GONE);
        } else if (y > 0 && y <= bannerHeight) {
            mfab.setVisibility(View.GONE);
        } else {
            mfab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onOverScrolled(GradationScrollView scrollView, int x, int y, boolean clampedX, boolean clampedY) {
        // Overscroll loads the next recommendation page only while hasMore is set, showing the
        // refresh spinner and the list's more-progress indicator.
        if (hasMore) {
            swipeLayout.setRefreshing(true);
            hasMore = false;
            mPersonalRecycler.showMoreProgress();
            doGetRecommendListListTask(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The parent is told not to intercept, so the scroll view doesn't take horizontal drags
        // from the pager. Pull-to-refresh is disabled while moving and re-enabled on up or cancel,
        // and returning false leaves the event for the pager to handle.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                swipeLayout.setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeLayout.setEnabled(true);
                break;
        }
        return false;
    }




    /**
     * Returns false only when the floating icon button handled the event as a drag, otherwise
     * true; the value is ignored by myTouchListener, which calls it only so the button sees every
     * touch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        if (floatingIconButton != null) {
            ret = dispatch(ev);
            if (!ret) {
                return ret;
            }
        }
        return true;
    }

    /**
     * If the button's onScrollDeal handles the event, false is returned; otherwise, on ACTION_DOWN
     * the button is given the touch point so its next drag starts from there.
     */
    public boolean dispatch(MotionEvent event) {
        if (floatingIconButton != null) {
            if (floatingIconButton.onScrollDeal(event)) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                floatingIconButton.resetXY((int) event.getX(), (int) event.getY());
            }
        }
        return true;
    }

    /**
     * Request code 100 ties this method to EasyPermissions, which calls it again once that request
     * is granted, so the scanner opens without a second tap.
     */
    @AfterPermissionGranted(100)
    public void ImageSelectorTask() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
        } else {
            EasyPermissions.requestPermissions(this, "允许程序访问手机摄像头", 100, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // and reruns the method annotated with code 100.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the dialog pointing to system settings; an ordinary
        // denial does nothing, and the next scan tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(getActivity())
                    .setNegativeButton("取消")
                    .setPositiveButton("确定")
                    .setTitle("设置权限")
                    .setRationale("您需要在设置中打开相机权限！")
                    .build().show();
        }
    }

    /**
     * Nothing to do here, because the annotated ImageSelectorTask is rerun on grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Advances the banner by one page on the executor thread and wraps to the start; with 4 pages
     * and page 3 showing, newpos is (3 + 1) % 4 = 0. With zero or one page it does nothing, and
     * the page change is posted to the UI thread because views can only be touched there.
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (mViewPager) {
                if (adsadapter.getCount() > 1) {
                    final int newpos = (mViewPager.getCurrentItem() + 1) % adsadapter.getCount();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(newpos, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads all home-page data for mCurStore and rebuilds every section; the MainPageDataGetTask
     * instance is kept in a field so onPostExecute can read its lists.
     */
    private class GetAllTask extends AsyncTask<String, Void, HttpMsg> {
        private MainPageDataGetTask task;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog can be cancelled by the user, but its cancel listener leaves the
            // task running.
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.str_getting_data), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            task = new MainPageDataGetTask(getActivity(), mCurStore.getServerId());
            int ret = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = ret;
            // On failure the task's result is an error message string; on success it is the Store
            // read in onPostExecute.
            if (ret != ReturnCode.success) {
                httpMsg.msg = (String) task.getResult();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            // If the fragment is no longer attached to an activity, none of the views or
            // preferences are touched.
            if (getActivity() == null) {
                return;
            }
            swipeLayout.setRefreshing(false);
            progressDialog.dismiss();
            progressDialog = null;
            if (httpMsg.retcode == ReturnCode.success) {
                // The server's store replaces mCurStore and is persisted, so the title and saved
                // store follow what the server returned rather than what was requested.
                mCurStore = (Store) task.getResult();
                titleView.setText(mCurStore.getName());
                UserPreferences.load(getActivity());
                UserPreferences.setCurrentStoreId(mCurStore.getServerId());
                UserPreferences.setCurrentStoreName(mCurStore.getName());
                UserPreferences.setCurrentCityCode(mCurStore.getCityId());
                UserPreferences.setCurrentCityName(mCurStore.getCityName());
                UserPreferences.save();
                ArrayList<Adv> testAdvList = task.getAdvList();
                // Only the first ad flagged as a popup is shown, because the loop breaks after it.
                // Its click opens a detail page for rich-text or URL ads, a goods page for goods
                // ads, or a theme page for special ads.
                for (final Adv adv : testAdvList) {
                    if (adv.isPopup()) {
                        DialogUtils.getInstance().showActivityDialog(getActivity(), adv, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (adv.getAdtype() == ConstDefine.AdType.TYPE_RICH_TEXT || adv.getAdtype() == ConstDefine.AdType.TYPE_URL) {
                                            getActivity().startActivity(new Intent(getActivity(), AdvDetailActivity.class).putExtra("url", adv.getUrl()));
                                        } else if (adv.getAdtype() == ConstDefine.AdType.TYPE_GOODS) {
                                            getActivity().startActivity(new Intent(getActivity(), GoodsBuyActivity.class).putExtra("id", adv.getTargetId()).putExtra("storeId", adv.getStoreId()));
                                        } else if (adv.getAdtype() == ConstDefine.AdType.TYPE_SPECIAL) {
                                            getActivity().startActivity(new Intent(getActivity(), ThemeDetailActivity.class).putExtra("id", adv.getTargetId()));
                                        }
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                    }
                                });
                        break;
                    }
                }
                // A new banner adapter is bound and the indicator is reattached, so the dots match
                // the new page count.
                adsadapter = new AdsAdapter(getActivity(), testAdvList);
                adsadapter.setNewBookImgUrl(task.getNewBookImg());
                mViewPager.setAdapter(adsadapter);
                indicator.setViewPager(mViewPager);

                indicator.requestLayout();

                if (task.getThemeList().size() == 0) {
                    zhuanti_ll.setVisibility(View.GONE);
                } else {
                    zhuanti_ll.setVisibility(View.VISIBLE);
                    mThemeAdapter.changeValue(task.getThemeList());
                    mThemePager.clearOnPageChangeListeners();
                    // Listeners are cleared first so repeated loads don't stack jump listeners.
                    // The jump index is count minus 2: with 6 pages it is 4, and reaching page 5
                    // opens ThemeListActivity and snaps back to page 4.
                    mThemePager.addOnPageChangeListener(new LastPageJumpListener(mThemeAdapter, mThemeAdapter.getCount() - 2, new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(getActivity(), ThemeListActivity.class));
                            mThemePager.setCurrentItem(mThemeAdapter.getCount() - 2);
                        }
                    }));
                }

                // The zhekou section's visibility follows the adapter's item count after
                // changeValue, unlike the other sections, which check the task's list size.
                mZhekouAdapter.changeValue(task.getMoreSalesImg(), task.getZhekouList());
                if (mZhekouAdapter.getItemCount() == 0) {
                    zhekou_ll.setVisibility(View.GONE);
                } else {
                    zhekou_ll.setVisibility(View.VISIBLE);
                }
                zhekouImgUrl = task.getZhekouImg();

                if (task.getHuodongList().size() == 0) {
                    huodong_ll.setVisibility(View.GONE);
                } else {
                    huodong_ll.setVisibility(View.VISIBLE);
                    mHuodongAdapter.changeValue(task.getMoreHuodongImg(), task.getHoudongIcon(), task.getHuodongList());
                    huodongImgUrl = task.getHuodongImg();
                    huodongIcoUrl = task.getHoudongIcon();
                    huodongTitle = task.getHuodongName();
                    actId = task.getActId();
                    actTitleView.setText(huodongTitle);
                }

                if (task.getTopicList().size() == 0) {
                    zhuti_ll.setVisibility(View.GONE);
                } else {
                    zhuti_ll.setVisibility(View.VISIBLE);
                    mZhutiAdapter.changeValue(task.getMoreTopical(), task.getTopicList());
                }

                // The dianzhang pager always gets a new adapter and jump listener, even for an
                // empty list, and its section is never hidden.
                dianzhangList = task.getDianzhangList();
                dianzhangAdapter = new DianzhangAdapter(getActivity(), dianzhangList);
                mDianzhangPager.setAdapter(dianzhangAdapter);
                mDianzhangPager.clearOnPageChangeListeners();
                // Same jump rule as the theme pager: reaching the page after count minus 2 opens
                // ShopownerActivity for the current store and snaps back.
                mDianzhangPager.addOnPageChangeListener(new LastPageJumpListener(dianzhangAdapter, dianzhangAdapter.getCount() - 2, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), ShopownerActivity.class).putExtra("storeId", mCurStore.getServerId()));
                        mDianzhangPager.setCurrentItem(dianzhangAdapter.getCount() - 2);
                    }
                }));
                // Recommendations restart from the first page only after a successful page load.
                doGetRecommendListListTask(true);
            } else {
                // Failures go to ActivityUtil.checkReturnCode with the code and the error message
                // taken from the task.
                ActivityUtil.checkReturnCode(getActivity(), httpMsg.retcode, httpMsg.msg);
            }
        }

        @Override
        protected void onCancelled(HttpMsg httpMsg) {
            // Stops the pull-to-refresh spinner when the task is cancelled.
            swipeLayout.setRefreshing(false);
            super.onCancelled(httpMsg);
        }
    }

    /**
     * Sends the chosen store id to the server as the user's like store and, on success, saves its
     * id and name as the like store in preferences. Cancelling the progress dialog cancels the
     * task with interrupt.
     */
    private class postSetLikeStoreTask extends AsyncTask<Store, Void, HttpMsg> {
        private ProgressDialog progressDialog;
        Store store;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), null, "正在设置常用门店信息", false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    postSetLikeStoreTask.this.cancel(true);
                }
            });

        }

        @Override
        protected HttpMsg doInBackground(Store... params) {
            HttpMsg httpMsg = new HttpMsg();
            store = params[0];
            // Of the arguments, only the last comes from the store: its server id.
            ModifyMyInfoTask task = new ModifyMyInfoTask(getContext(), "", -1, 0L, store.getServerId());
            int ret = task.execute();
            httpMsg.retcode = ret;
            httpMsg.msg = (String) task.getResult();
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg s) {
            super.onPreExecute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A failure returns without any message, and the saved like store stays as it was.
            if (s.retcode != ReturnCode.success) {
                return;
            }
            UserPreferences.load(getActivity());
            UserPreferences.setLikeStoreId(store.getServerId());
            UserPreferences.setLikeStoreName(store.getName());
            UserPreferences.save();

        }

        @Override
        protected void onCancelled(HttpMsg s) {
            super.onPreExecute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            super.onCancelled(s);
        }
    }

    /**
     * Turns a swipe past the last real page of a LastMorePagerAdapter into a command, usually
     * opening a full list screen. It also rotates the adapter's arrow and switches its hint text
     * as the drag crosses 30 percent of a page. The two animator flags make each rotation run once
     * per crossing: passing 0.3 forward rotates 0 to 180 and, when done, re-arms the reverse, and
     * falling back to 0.3 or less rotates 180 to 360 and re-arms the forward.
     */
    private class LastPageJumpListener implements ViewPager.OnPageChangeListener {
        private int lastIndex;
        private int curPosition;
        private Runnable command;
        private boolean canJump;
        private boolean isObjAnmatitor;
        private boolean isObjAnmatitor2;
        LastMorePagerAdapter mLastMorePagerAdapter;

        public LastPageJumpListener(LastMorePagerAdapter adapter, int lastIndex, Runnable runnable) {
            curPosition = 0;
            this.lastIndex = lastIndex;
            this.command = runnable;
            isObjAnmatitor2 = true;
            isObjAnmatitor = true;
            mLastMorePagerAdapter = adapter;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // canJump is true only when the pager starts settling while the current page is
            // lastIndex. With lastIndex 4, a drag of 40 percent toward page 5 that is then
            // released sets it, and the next onPageScrolled with offset 0.4 runs the command.
            canJump = (state == ViewPager.SCROLL_STATE_SETTLING && curPosition == lastIndex);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Offsets are fractions of a page; 0.3 is the point past which release triggers the
            // jump and the arrow flips.
            if (position == lastIndex && positionOffset > 0.3) {
                if (canJump) {
                    command.run();
                    canJump = false;
                }
                if (isObjAnmatitor) {
                    isObjAnmatitor = false;
                    ObjectAnimator mObjAnimator = ObjectAnimator.ofFloat(mLastMorePagerAdapter.lastIv, "rotation", 0f, 180f);
                    mObjAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mLastMorePagerAdapter.lastTv.setText("释放滑动查看更多");
                            isObjAnmatitor2 = true;
                        }
                    });
                    mObjAnimator.setDuration(800).start();
                }
            } else if (position == lastIndex && positionOffset <= 0.3 && positionOffset > 0.f) {
                if (isObjAnmatitor2) {
                    isObjAnmatitor2 = false;
                    ObjectAnimator mObjAnimator2 = ObjectAnimator.ofFloat(mLastMorePagerAdapter.lastIv, "rotation", 180f, 360f);
                    mObjAnimator2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mLastMorePagerAdapter.lastTv.setText("继续滑动查看更多");
                            isObjAnmatitor = true;
                        }
                    });
                    mObjAnimator2.setDuration(800).start();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Remembers the current page for onPageScrollStateChanged; landing on the page after
            // lastIndex also runs the command, and canJump is cleared.
            this.curPosition = position;
            if (position == lastIndex + 1) {
                command.run();
                canJump = false;
            }
        }
    }

    /**
     * Fetches one page of personal recommendations from the current anchor and appends it to the
     * grid.
     */
    private class GetRecommendListList extends AsyncTask<Void, Void, HttpMsg> {

        private ArrayList<Goods> sDatas;

        @Override
        protected HttpMsg doInBackground(Void... params) {
            MainPageRecommendTask task = new MainPageRecommendTask(getActivity(), anchor);
            int ret = task.execute();

            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = ret;
            if (ret == ReturnCode.success) {
                // The new cursor and more flag are written on the background thread before
                // onPostExecute runs, so the next overscroll continues from this page.
                anchor = task.getAnchor();
                hasMore = task.isHasMore();
                sDatas = (ArrayList<Goods>) task.getResult();
            } else {
                httpMsg.msg = (String) task.getResult();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg o) {
            // Stops the spinner started by either a page refresh or onOverScrolled.
            swipeLayout.setRefreshing(false);
            if (o.retcode == ReturnCode.success) {
                // Appends the page; on refresh the adapter was emptied first, so page one replaces
                // the old items.
                mGexintuijianAdapter.addAll(sDatas);
            } else {
                ActivityUtil.checkReturnCode(getActivity(), o.retcode, o.msg);
            }
            super.onPostExecute(o);
        }
    }
}
