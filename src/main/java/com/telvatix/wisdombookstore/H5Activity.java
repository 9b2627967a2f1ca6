/*
 * Shows a web page in an in-app WebView with a title bar and a progress bar, and lets the page
 * call native screens. The two static starters pass title, url and an isTime flag as Intent
 * extras. onCreate reads these before initView, which loads the URL and installs the WebView
 * clients and the webHome JavaScript bridge. When a page finishes loading over https on the same
 * host as the starting URL, writeData copies the stored token, mobile number, a source tag and
 * store ids into the page's localStorage. The bridge methods let page script close the screen or
 * open payment, goods or other card targets. Back presses step through WebView history before
 * closing.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.telvatix.customview.HttpWebview;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivtyTaskManager;
import com.google.gson.Gson;
import com.peltavio.newui.ToastKt;
import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.model.CardModel;
import com.peltavio.newui.model.GiftCardZoneBeanModel;
import com.peltavio.newui.model.PayCardBeanModel;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class H5Activity extends AppCompatActivity {
    private ImageButton mLoginBack;
    private TextView mTvLoginRegister;
    private LinearLayout mLlTitle;
    /**
     * Title and starting URL from the Intent extras. mUrl also sets the only host that
     * isTrustedUrl accepts.
     */
    private String mTitle,mUrl;
    private ProgressBar mProgressBar1;
    private HttpWebview mWeb;
    private boolean isReload=true;
    private TextView mTvTitle;
    private AppCompatTextView mActv;
    /**
     * Set the first time goAppHome runs, so repeated bridge calls finish and post only once.
     */
    private boolean isFinish;
    /**
     * Comes from the "isTime" extra, and is false when that extra is absent. toPayCard forwards it
     * to PayOnlineActivity.
     */
    private boolean isTime;


    /**
     * Opens the page with no login check and no isTime extra, so the new screen reads isTime as
     * false.
     */
    public static void startH5Activity(Activity me, String url, String title){
        Intent intent=new Intent(me,H5Activity.class);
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
            Intent intent=new Intent(me, H5Activity.class);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            intent.putExtra("isTime",isTime);
            me.startActivity(intent);
        } else {
            NewPhoneLoginActivty.Companion.startResult(me, 10);
        }

    }

    /**
     * These address fields are not final, so other code can reassign them. GIFT_CARD is fixed.
     */
    public static String mainUrl = "http://api.shop.example/protocol.html";
    public static String privacyUrl = "http://api.shop.example/privacy.html";
    public static String userUrl = "http://api.shop.example/document.html";
    public static final String GIFT_CARD = "https://h5.shop.example//giftcard/";




    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        ActivtyTaskManager.add(this);
        // The extras must be read before initView, because initView sets the title text from
        // mTitle and loads mUrl.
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

        // An empty title hides the whole title bar. A non-empty one leaves it visible.
        if (mTitle.isEmpty()){
            mLlTitle.setVisibility(View.GONE);
        }


        // mActv acts as an in-page back button. It steps back in WebView history and closes the
        // screen only when there is no history left.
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
        mProgressBar1 = findViewById(R.id.progressBar1);
        mWeb = findViewById(R.id.web_home);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(mTitle);
        initProgressBar();
        initWebView();
        // mActv is looked up after initWebView. This works because onCreate attaches its listener
        // only after initView returns.
        mActv = findViewById(R.id.actv_);

        // Exposes JavaScriptInterface to page script under the name webHome. Only its
        // @JavascriptInterface methods can be called from script.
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
                // INVISIBLE, so it keeps its layout space instead of collapsing as GONE would.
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

        // After each page finishes loading, session data is written only if the finished URL
        // passes isTrustedUrl. For example, a redirect to an http page or to another host gets
        // nothing.
        mWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                //传值
                if (isTrustedUrl(s)) {
                    writeData();
                }
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //设置H5的返回键交给webview返回，
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWeb.canGoBack()) {
                mWeb.goBack();// 返回前一个页面
                return true;
            }else {
                // With no history, the screen finishes and the key event still reaches
                // super.onKeyDown, whose result is returned.
                finish();
            }
        }
        //如果不设置H5有返回键的返回方法，直接按手机返回键，会退出app
        return super.onKeyDown(keyCode, event);
    }



    private boolean isTrustedUrl(String url) {
        if (url == null || mUrl == null) return false;
        Uri target = Uri.parse(url);
        String host = Uri.parse(mUrl).getHost();
        return "https".equalsIgnoreCase(target.getScheme()) && host != null && host.equalsIgnoreCase(target.getHost());
    }

    /**
     * Reads the token, mobile number and all store ids, then stores each value as a string under
     * the localStorage keys token, mobliePhone, h5_source and storeid. Each value is placed
     * between single quotes inside the script text.
     */
    public void writeData(){
        String token = UserPreferences.getToken();
        String mobile = UserPreferences.getMobile();

        String source = "h5_source";
        String source_value = "Android";
        String storeAll = UtilsKt.getStoreIdAll();

        // KitKat and later run the statements with evaluateJavascript and no result callback.
        // Older versions run the same statements through javascript: URLs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWeb.evaluateJavascript("window.localStorage.setItem('token','" + token + "');", null);

            mWeb.evaluateJavascript("window.localStorage.setItem('mobliePhone','" + mobile + "');", null);

            mWeb.evaluateJavascript("window.localStorage.setItem('"+source+"','" + source_value + "');", null);

            mWeb.evaluateJavascript("window.localStorage.setItem('storeid','" + storeAll + "');", null);
        }else {
            mWeb.loadUrl("javascript:localStorage.setItem('token','" + token + "');");

            mWeb.loadUrl("javascript:localStorage.setItem('mobliePhone','" + mobile + "');");

            mWeb.loadUrl("javascript:localStorage.setItem('"+source+"','" + source_value + "');");

            mWeb.loadUrl("javascript:localStorage.setItem('storeid','" + storeAll + "');");
        }

    }



    /**
     * Bridge object that page script reaches as webHome. Each method takes the JSON string the
     * page passes, parses it with Gson and starts a native screen.
     */
    class JavaScriptInterface {

        //【app首页】

        @JavascriptInterface
        public void goAppHome() {
            Log.d("TAG", "goAppHome: ");
            // The isFinish guard makes finish and the event post happen at most once per activity
            // instance.
            if (!isFinish){
                isFinish = true;
                finish();
                // Posts the fixed String event "123" on the default EventBus right after
                // requesting finish.
                EventBus.getDefault().post("123");
            }

        }

        //去支付
        @JavascriptInterface
        public void toPayCard(String json) {
            // Only a null json is rejected here, with a toast. Any other string goes to Gson.
            if (json!=null){
                Log.d("TAG", "toPayCard: "+json);
                PayCardBeanModel bean = new Gson().fromJson(json, PayCardBeanModel.class);
                // The single card sn is wrapped in a list because PayOnlineActivity receives it as
                // the "snlist" string-array-list extra.
                List<String> list = new ArrayList<>();
                list.add(bean.getSn());
                Intent intent = new Intent(H5Activity.this, PayOnlineActivity.class);
                intent.putStringArrayListExtra("snlist",(ArrayList<String>)list);
                intent.putExtra("isBool",true);
                intent.putExtra("isTime",isTime);
                intent.putExtra("sale_category",bean.getSale_category());
                intent.putExtra("total",Float.valueOf(bean.getNeedPayMoney()));
                startActivity(intent);
            }else {
                ToastKt.toast("抱歉，暂无任何信息，无法购买!");
            }
        }


        @JavascriptInterface
        public void toShopDetail(String json) {
            Log.d("TAG", "toShopDetail: "+json);
            // Opens goods purchase for goodId and rob_id with all store ids. goodId becomes a
            // String by concatenation.
            GiftCardZoneBeanModel bean = new Gson().fromJson(json, GiftCardZoneBeanModel.class);
            GoodsBuyActivity.start(H5Activity.this,bean.goodId+"", UtilsKt.getStoreIdAll(),"",bean.rob_id);
        }

        @JavascriptInterface
        public void redRead(String json) {
            Log.d("TAG", "redRead: "+json);

            // A null or empty json does nothing. Otherwise the card type decides: GIFT_CARD_DETAIL
            // opens a login-gated H5Activity, TYPE_GOODS opens goods purchase, and any other type
            // goes to UtilsKt.startModel.
            if (json!=null&&!json.isEmpty()){
                CardModel bean = new Gson().fromJson(json, CardModel.class);
                if ("GIFT_CARD_DETAIL".equals(bean.getType())){
                    // The token is joined with "&", so card_url must already carry a query. For
                    // example, .../card?id=5 becomes .../card?id=5&token=<token>.
                    String url = bean.getCard_url()+"&"+"token="+ UserPreferences.getToken();
                    // The empty title makes the new screen hide its title bar, and isTime is
                    // passed as false.
                    H5Activity.startIsLoginH5Activity(H5Activity.this, url, "", false);
                }else if ("TYPE_GOODS".equals(bean.getType())){
                    GoodsBuyActivity.start(H5Activity.this,bean.goods_id, UtilsKt.getStoreIdAll(),"","");
                }else {
                    UtilsKt.startModel(bean.getType(), bean.getCard_url(),bean.targetName, bean.targetId ,bean.app_page_id,bean.img, UtilsKt.getStoreIdAll(),"",H5Activity.this);
                }
            }
        }



    }



    @Override
    protected void onDestroy() {
        // Clears the WebView cache, including disk files because of true. The reference is then
        // dropped before super.onDestroy, and the task-manager entry added in onCreate is removed
        // last.
        if (mWeb!=null){
            mWeb.clearCache(true);
        }
        mWeb = null;
        super.onDestroy();
        ActivtyTaskManager.remove(this);
    }
}
