/*
 * Shows one theme page, whose id comes from the intent's "id" extra, in a WebView with
 * pull-to-refresh, and lets a logged-in user like or unlike the theme and share it. onCreate and
 * the refresh listener both check the network, fetch the like state through MyAsyncTask when
 * logged in, and pass the page URL to startWebView; that URL is built for one of two server types.
 * The likestate field links the tasks to the like button: GETLIKE sets it, and each click sends
 * UNLIKE or DO_LIKE based on it. Share data comes from the page's JavaScript, either as a returned
 * value or through the themeObj bridge, and then opens the Umeng share board.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.common.http.task.ThemeLikeTask;
import com.telvatix.common.http.task.ThemeUnLikeTask;
import com.telvatix.common.http.task.ThemeisLikeTask;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.account.LoginActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

public class ThemeDetailActivity extends Activity implements
        View.OnClickListener {
    /**
     * Command codes for MyAsyncTask: each one chooses the request that doInBackground sends and
     * how onPostExecute updates the like button.
     */
    public final static int COMMAND_DO_LIKE = 0;
    public final static int COMMAND_UNLIKE = 1;
    public final static int COMMAND_GETLIKE = 2;

    private ImageButton likebtn;
    private WebView webView;
    /**
     * Whether the user has liked this theme. GETLIKE writes it on the background thread, and a
     * successful DO_LIKE or UNLIKE writes it on the UI thread. It starts false, so a click before
     * the state has loaded sends DO_LIKE.
     */
    private boolean likestate;
    /**
     * Kept so that onConfigurationChanged can close a share board that is still open.
     */
    private ShareAction mShareAction;
    private String themeId;
    /**
     * Host of the last URL given to startWebView. isPageUrl compares link hosts against it to
     * decide which links stay inside the WebView.
     */
    private String pageHost;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Reports share results with toasts. onResult shows no success toast for the MORE entry.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);

            if(!platform.equals(SHARE_MEDIA.MORE)){
                Toast.makeText(ThemeDetailActivity.this,"分享成功啦",Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ThemeDetailActivity.this,"分享失败啦",Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ThemeDetailActivity.this,"分享取消啦",Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Returns true only when there is an active network that is connected or connecting. A null
     * active network, such as when no network is up, gives false.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        } else {
            return false;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.special_topic_detail);

        webView = findViewById(R.id.webview);

        likebtn = findViewById(R.id.theme_detail_likeflag);

        findViewById(R.id.theme_detail_back).setOnClickListener(this);
        findViewById(R.id.theme_detail_likeflag).setOnClickListener(this);
        findViewById(R.id.theme_share).setOnClickListener(this);


        //SwipeRefreshLayout使用
        swipeLayout = findViewById(R.id.swipe_container);
        //设置监听者
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Repeats the loading done in onCreate. When offline, it stops the spinner here,
            // because otherwise only the WebChromeClient stops it, and startWebView may never have
            // installed that client.
            @Override
            public void onRefresh() {

                if (haveNetworkConnection()) {
                    // Preferences are reloaded before isHasLogin is read, because the user may
                    // have logged in or out since the last load.
                    UserPreferences.load(ThemeDetailActivity.this);
                    if (UserPreferences.isHasLogin()) {
                        // 获取收藏状态
                        new MyAsyncTask(COMMAND_GETLIKE).execute();
                    }
                    // 加载url
                    if (MmApplication.getInstance().isJavaServer()) {
                        // Each server type uses its own URL form. For example, with themeId "42"
                        // on the Java server the path ends in wap!specialDetail.do?specialId=42,
                        // and otherwise it is index.php?r=special/special-detail&specialId=42.
                        startWebView(RequestUrl.getHttpServer(ThemeDetailActivity.this)
                                + "/api/shop/wap!specialDetail.do?specialId=" + themeId);
                    } else {
                        startWebView(RequestUrl.getH5HttpServer()
                                + "/index.php?r=special/special-detail&specialId="+themeId);
                    }

                } else {
                    webView.loadUrl("file:///android_asset/error.html");

                    swipeLayout.setRefreshing(false);

                }
            }
        });
        // 定义圆形进度条颜色，刷新时在这几个颜色中切换
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Must be set before any MyAsyncTask or startWebView runs, because both read themeId. The
        // refresh listener above only runs later.
        themeId = getIntent().getStringExtra("id");
        if (haveNetworkConnection()) {

        UserPreferences.load(this);


            if (UserPreferences.isHasLogin()) {
                // 获取收藏状态
                new MyAsyncTask(COMMAND_GETLIKE).execute();
            }
            // 加载url
            if(MmApplication.getInstance().isJavaServer()){
                startWebView(RequestUrl.getHttpServer(this)
                        + "/api/shop/wap!specialDetail.do?specialId=" + themeId);
            }else {
                startWebView(RequestUrl.getH5HttpServer()
                        + "/index.php?r=special/special-detail&specialId="+themeId);
            }

        }else {
            // Offline at launch, the error page loads without startWebView. So no custom clients,
            // JS bridge or pageHost are set until a refresh succeeds online.
            webView.loadUrl("file:///android_asset/error.html");
        }

    }

    /**
     * Bundled asset pages always count as page URLs. Other URLs count only if they are http or
     * https and their host equals pageHost, ignoring case. A link to another host, a non-web
     * scheme, or any URL while pageHost is null gives false.
     */
    private boolean isPageUrl(String url) {
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return pageHost != null
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && pageHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Records the page host, installs the clients and the themeObj bridge, and then loads the URL.
     * Each refresh calls it again, so these are set again each time.
     */
    private void startWebView(String url) {
        Log.d("TAG", url);
        pageHost = Uri.parse(url).getHost();
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                } else if (isPageUrl(url)) {
                    view.loadUrl(url);
                } else {
                    // Any other link goes to an outside app. If no app can handle it, the link is
                    // only logged and nothing opens.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.d("TAG", "no activity for " + url);
                    }
                }
                // Returning true in every branch means the WebView never loads a link by itself;
                // each link is handled by one of the branches above.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

        };
        webView.setWebViewClient(webViewClient);
        // 复写WebChromeClient类中的onProgressChanged方法,监听网页加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the refresh spinner, so normal link navigation
                // shows it as well. It is cleared only when the load reaches 100.
                if (newProgress == 100) {
                    swipeLayout.setRefreshing(false);
                } else if (!swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(true);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // JavaScript must be enabled for the page's getShareInfo functions and for its calls into
        // themeObj.
        webView.getSettings().setJavaScriptEnabled(true);
        // 5.0（API 21）以上默认禁止混合内容，这里以兼容模式允许加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources, which API 21 and
            // above block by default.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Makes JsInterface available to page scripts as window.themeObj.
        webView.addJavascriptInterface(new JsInterface(this), "themeObj");
        webView.loadUrl(url);
    }


    /**
     * Methods the page's JavaScript calls. WebView runs them on its own background thread, not on
     * the UI thread.
     */
    public class JsInterface {
        Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void nativeBuy(String id) {
            UserPreferences.load(mContext);
            startActivity(new Intent(mContext,GoodsBuyActivity.class).putExtra("id",id).putExtra("storeId",UserPreferences.getCurrentStoreId()));
        }
        @JavascriptInterface
        public void nativeSetShareInfo(String data) {
            try {
                JSONObject obj = new JSONObject(data);
                String title = obj.getString("title");
                final String shareLink = obj.getString("url");
                String img = obj.optString("img");
                // The share board is UI, so it is opened through runOnUiThread, away from the
                // bridge thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doShareAction(title, img, shareLink);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first moves through the WebView's history and only leaves the activity when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_detail_back:
                ThemeDetailActivity.this.finish();
                break;
            // Logged-out users are sent to the login screen, with "fromhome" set to false, and no
            // request is made. Otherwise likestate chooses between unliking and liking.
            case R.id.theme_detail_likeflag:
                UserPreferences.load(ThemeDetailActivity.this);
                if (!UserPreferences.isHasLogin()) {
                    startActivity(new Intent(this, LoginActivity.class).putExtra("fromhome",false));
                    return;
                }
                if (likestate) {
                    new MyAsyncTask(COMMAND_UNLIKE).execute();
                } else {
                    new MyAsyncTask(COMMAND_DO_LIKE).execute();

                }
                break;
            case R.id.theme_share:

                getShareInfo();
                break;
            default:
                break;
        }

    }

    /**
     * On KitKat and above, evaluateJavascript returns the result of getShareInfo() to Java. Below
     * KitKat a javascript: URL returns nothing, so share data on that path can only come back
     * through the bridge's nativeSetShareInfo.
     */
    private void getShareInfo() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            webView.loadUrl("javascript:getShareInfo2()");
        } else {

            webView.evaluateJavascript("getShareInfo()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    // The callback receives the JSON form of the returned value. If the function
                    // is missing or returns nothing, s is "null", parsing throws, and the
                    // exception is only printed, so no board opens.
                    try {
                        JSONObject obj = new JSONObject(s);
                        String title = obj.getString("title");
                        final String shareLink = obj.getString("url");
                        String img = obj.optString("img");
                        doShareAction(title, img, shareLink);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Opens a board of six targets. The board's action only shows the choices; the share itself
     * starts when the user picks one.
     */
    private void doShareAction(final String goodsName, final String imgUrl, final String shareLink) {
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.MORE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The shared link uses a fixed title, a description that includes the name
                        // passed in, and the app launcher icon as its thumbnail.
                        UMWeb web = new UMWeb(shareLink);
                        web.setTitle("阅达书城专题推荐");//标题
                        web.setDescription("我向您推荐阅达书城一本书:"+goodsName);//描述
                        UMImage thumb = new UMImage(ThemeDetailActivity.this, R.drawable.ic_launcher);
                        web.setThumb(thumb);
                        // A new ShareAction is built for the chosen platform, and its result is
                        // reported through umShareListener.
                        new ShareAction(ThemeDetailActivity.this).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(umShareListener)
                                .share();
                    }
                });
        mShareAction.open();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng SDK so it can finish share flows that come back
        // from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mShareAction is null until the first share, so the board is closed only if one has been
        // created.
        if(mShareAction!=null){
            mShareAction.close();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share resources tied to this activity.
        UMShareAPI.get(ThemeDetailActivity.this).release();
    }
    /**
     * One instance runs one command. It shows a spinner dialog, sends the blocking request on a
     * background thread, and applies the result on the UI thread. Each instance can run only once.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, HttpMsg> {

        private ProgressDialog progressDialog;
        private int command;

        public MyAsyncTask(int command) {
            super();

            this.command = command;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            String message = null;
            switch (command) {
                case COMMAND_DO_LIKE:
                    message = getString(R.string.str_submitting_request);
                    break;
                case COMMAND_GETLIKE:
                    message = getString(R.string.str_getting_data);
                    break;
                case COMMAND_UNLIKE:
                    message = getString(R.string.str_submitting_request);
                    break;

            }
            progressDialog = new ProgressDialog(ThemeDetailActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            // The dialog can be dismissed with the back key or its cancel button, and both cancel
            // the task.
            progressDialog.setCancelable(true);
            progressDialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.str_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // cancel(true) makes AsyncTask call onCancelled instead of
                            // onPostExecute. The button image is then left unchanged, even if the
                            // request already reached the server.
                            MyAsyncTask.this.cancel(true);
                        }
                    }
            );
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MyAsyncTask.this.cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            // Stays -1 only for a command that has no case below.
            int retrunCode = -1;
            HttpMsg httpMsg = new HttpMsg();
            switch (command) {
                case COMMAND_DO_LIKE:
                    ThemeLikeTask themeLikeTask = new ThemeLikeTask(
                            ThemeDetailActivity.this, themeId);
                    retrunCode = themeLikeTask.execute();
                    // When a request fails, getResult holds the error message string, which
                    // onPostExecute passes on. When a like or unlike succeeds, its result is not
                    // used.
                    if (retrunCode != ReturnCode.success) {
                        httpMsg.msg = (String) themeLikeTask.getResult();
                    }
                    break;
                case COMMAND_UNLIKE:
                    ThemeUnLikeTask themeUnLikeTask = new ThemeUnLikeTask(
                            ThemeDetailActivity.this, themeId);
                    retrunCode = themeUnLikeTask.execute();
                    if (retrunCode != ReturnCode.success) {
                        httpMsg.msg = (String) themeUnLikeTask.getResult();
                    }
                    break;
                case COMMAND_GETLIKE:
                    ThemeisLikeTask likeTask = new ThemeisLikeTask(ThemeDetailActivity.this, themeId);
                    retrunCode = likeTask.execute();
                    if (retrunCode != ReturnCode.success) {
                        httpMsg.msg = (String) likeTask.getResult();
                    } else {
                        // On success getResult is an Integer flag: 0 means not liked and any other
                        // value means liked. onPostExecute then reads likestate to choose the
                        // icon.
                        int flag = (Integer) likeTask.getResult();
                        likestate=flag==0?false:true;
                    }
                    break;
                default:
                    break;
            }
            httpMsg.retcode = retrunCode;
            return httpMsg;
        }


        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            switch (command) {
                case COMMAND_DO_LIKE:
                    // Only a success changes the state and the icon. Failures are handled by the
                    // check after the switch.
                    if (result.retcode == ReturnCode.success) {
                        likestate = true;
                        likebtn.setImageResource(R.drawable.ic_like_selected);
                        Toast.makeText(ThemeDetailActivity.this, R.string.str_like_success, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case COMMAND_UNLIKE:
                    if (result.retcode == ReturnCode.success) {
                        likestate = false;
                        likebtn.setImageResource(R.drawable.ic_like_normal);
                        Toast.makeText(ThemeDetailActivity.this, R.string.str_unlike_success, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case COMMAND_GETLIKE:
                    if (result.retcode == ReturnCode.success) {

                        likebtn.setImageResource(likestate ? R.drawable.ic_like_selected
                                : R.drawable.ic_like_normal);
                    }
                    break;

            }

            // Any failed command, whatever it was, passes its code and server message to
            // ActivityUtil.checkReturnCode for handling.
            if (result.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(ThemeDetailActivity.this,
                        result.retcode, result.msg);

            }
        }

        @Override
        protected void onCancelled() {

            // Closes the dialog shown in onPreExecute, because onPostExecute, which normally
            // closes it, does not run after a cancel.
            progressDialog.dismiss();
            super.onCancelled();
        }

    }
}
