/*
 * Shows a coupon-group web page in an in-app WebView with a progress bar and a title bar that is
 * always hidden. Unlike H5Activity, it writes no session data into the page. The static starters
 * pass title, url and isTime as Intent extras. onCreate registers this activity on the default
 * EventBus and reads the extras, then initView loads the URL and adds the webHome bridge. Page
 * script calls couponAppClick with JSON, which is parsed and dispatched on the UI thread to
 * sharing, goods purchase, coupon exchange or login. An "h5_group" String event closes this screen
 * and reopens this class on the coupon centre URL.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.telvatix.customview.HttpWebview;
import com.telvatix.entity.GroupBean;
import com.telvatix.preferences.UserPreferences;
import com.google.gson.Gson;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5GroupActivity extends AppCompatActivity {
    private ImageButton mLoginBack;
    private TextView mTvLoginRegister;
    private LinearLayout mLlTitle;
    private String mTitle,mUrl;
    private ProgressBar mProgressBar1;
    private HttpWebview mWeb;
    private boolean isReload=true;
    private TextView mTvTitle;
    private AppCompatTextView mActv;
    private boolean isTime;


    /**
     * Opens the page with no login check. isTime is absent, so it is read as false.
     */
    public static void startH5Activity(Activity me, String url, String title){
        Intent intent=new Intent(me,H5GroupActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        me.startActivity(intent);
    }

    /**
     * Opens the page only when UserPreferences reports a login. Otherwise the login screen starts
     * instead and the url is not opened.
     */
    public static void startIsLoginH5Activity(Activity me, String url, String title, boolean isTime){
        if (UserPreferences.isHasLogin()) {
            Intent intent=new Intent(me, H5GroupActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            intent.putExtra("isTime",isTime);
            me.startActivity(intent);
        } else {
            NewPhoneLoginActivty.Companion.startResult(me, 10);
        }

    }

    public static String mainUrl = "http://api.shop.example/protocol.html";
    public static String privacyUrl = "http://api.shop.example/privacy.html";
    public static String userUrl = "http://api.shop.example/document.html";
    public static final String GIFT_CARD = "https://h5.shop.example//giftcard/";




    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // Registers before the views are built so onEventMainThread can receive String events.
        // onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        isTime = getIntent().getBooleanExtra("isTime",false);

        Log.d("TAG", "onCreate: "+mUrl);

        initView();

        mLoginBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mTitle.isEmpty()){
            mLlTitle.setVisibility(View.GONE);
        }


        mActv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeb.canGoBack()){
                    mWeb.goBack();
                }else {
                    finish();
                }
            }
        });

    }

    private void initView() {
        mLoginBack = findViewById(R.id.btn_login_back);
        mTvLoginRegister = findViewById(R.id.tv_login_register);
        mLlTitle = findViewById(R.id.ll_title);
        // Hides the title bar whatever the title is. No code shown here makes it visible again.
        mLlTitle.setVisibility(View.GONE);
        mProgressBar1 = findViewById(R.id.progressBar1);
        mWeb = findViewById(R.id.web_home);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(mTitle);
        initProgressBar();
        initWebView();
        mActv = findViewById(R.id.actv_);

        // Exposes JavaScriptInterface to page script as webHome. Only couponAppClick is marked
        // callable.
        mWeb.addJavascriptInterface(new JavaScriptInterface(),"webHome");

    }

    private void initProgressBar() {
        mProgressBar1.setMax(100);
        @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = getResources().getDrawable(R.drawable.color_progressbar);
        mProgressBar1.setProgressDrawable(drawable);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void initWebView() {
        mWeb.loadUrl(mUrl);
        mWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress runs from 0 to 100, matching setMax(100). At 100 the bar becomes
                // INVISIBLE and keeps its space.
                if (i == 100) {
                    mProgressBar1.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar1.setVisibility(View.VISIBLE);
                    mProgressBar1.setProgress(i);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("TAG", "onConsoleMessage: "+consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

        });


    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //设置H5的返回键交给webview返回，
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks WebView history. With none left, the screen finishes and the event
            // also reaches super.onKeyDown.
            if (mWeb.canGoBack()) {
                mWeb.goBack();// 返回前一个页面
                return true;
            }else {
                finish();
            }
        }
        //如果不设置H5有返回键的返回方法，直接按手机返回键，会退出app
        return super.onKeyDown(keyCode, event);
    }







    /**
     * Bridge object whose couponAppClick turns page JSON into native actions. It also holds the
     * share listener and the share-board builder.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void couponAppClick(String json){
            Log.d("TAG", "couponAppClick: "+json);
            // A null or empty json is ignored. Parsing and dispatch are posted with runOnUiThread,
            // so screen changes and the share board run on the UI thread.
            if (json!=null&&!json.isEmpty()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GroupBean bean = new Gson().fromJson(json, GroupBean.class);
                        // Dispatches on the parsed type: share, shop, exchange or login. Any other
                        // type does nothing.
                        if (bean.getType().equals("share")){
                            doShareAction(bean.shareUrl);
                        }else if (bean.getType().equals("shop")){
                            // goods_id becomes a String by concatenation. The store id comes from
                            // the same goodsInfo, not from UtilsKt.
                            GoodsBuyActivity.start(H5GroupActivity.this, bean.getGoodsInfo().getGoods_id()+"", bean.getGoodsInfo().getStoreId());
                        }else if (bean.getType().equals("exchange")){
                            startActivity(new Intent(H5GroupActivity.this, CouponExchangeActivity.class));
                        }else if (bean.getType().equals("login")){
                            // Opens the login screen through the overload that takes a boolean,
                            // passing true.
                            NewPhoneLoginActivty.Companion.startResult(H5GroupActivity.this, true);
                        }
                    }
                });
            }
        }



        /*********************************************************************************************
         *****************************************友盟分享********************************************
         *******************************************************************************************/


        private UMShareListener umShareListener = new UMShareListener() {
            // A result for SHARE_MEDIA.MORE logs the platform but shows no success toast. Every
            // other platform gets the success toast.
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("plat","platform"+platform);
                if(!platform.equals(SHARE_MEDIA.MORE)){
                    Toast.makeText(H5GroupActivity.this,"分享成功啦",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(H5GroupActivity.this,"分享失败啦",Toast.LENGTH_SHORT).show();
                if(t!=null){
                    Log.d("throw","throw:"+t.getMessage());
                }
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(H5GroupActivity.this,"分享取消啦",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }
        };



        /**
         * Opens a share board listing six entries. Only after the user picks one is a link card
         * built for shareUrl, with a fixed title, description and thumbnail, and shared to that
         * platform. umShareListener then reports the outcome as a toast.
         */
        private void doShareAction(String shareUrl) {
            new ShareAction(H5GroupActivity.this).setDisplayList( SHARE_MEDIA.WEIXIN_CIRCLE,
                    //分享面板上显示的，数组中的内容是友盟提供的各个平台的枚举值
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,SHARE_MEDIA.MORE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // shareUrl is captured from the enclosing call, so each board builds
                            // its card from the URL it was opened with.
                            UMWeb web = new UMWeb(shareUrl);
                            web.setTitle("送你一张示例书店优惠券");
                            web.setDescription("送你一张示例书店优惠券，邀请你一起领取。");
                            web.setThumb(new UMImage(H5GroupActivity.this, R.mipmap.coupon_icon_share));
                            new ShareAction(H5GroupActivity.this).withMedia(web).setPlatform(share_media)
                                    .setCallback(umShareListener).share();
                        }
                    })
                    .open();
        }


    }



    @Override
    protected void onDestroy() {
        // Clears the WebView cache, including disk files, then drops the reference before
        // super.onDestroy.
        if (mWeb!=null){
            mWeb.clearCache(true);
        }
        mWeb = null;
        super.onDestroy();
        // Unregisters after super.onDestroy, balancing the register in onCreate so the bus stops
        // delivering to this instance.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread for every String posted on the default bus. Only "h5_group" acts:
     * this screen finishes and a coupon centre page opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (TextUtils.equals(msg,"h5_group")){
            finish();
            // The current token goes last in the query, after h5_source=Android.
            String url = "https://h5.shop.example/newCoupon?h5_source=Android&token="+ UserPreferences.getToken();
            // This calls this class's own starter, so the new screen is another H5GroupActivity
            // with no login check. Its title bar is hidden, so the title text is not shown.
            startH5Activity(H5GroupActivity.this,url,"领券中心");
        }
    }

}
