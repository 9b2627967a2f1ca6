/*
 * Shows a product detail page as two stacked web views inside a scroll container. The upper view
 * loads the wap goods page when a network is available, or a bundled error page otherwise. The
 * lower view loads extra product info the first time the container reports scrolling to the
 * bottom. The upper page calls back through a JavaScript bridge named "goodsObj", whose methods
 * open other screens, forward cart, share and goods-state data to the host's TopBottomListener, or
 * start MyAsyncTask (direct-buy check, then order confirmation using the shared mCi) and
 * LoginAsyncTask (re-login with stored credentials, then reload). Arguments must come from
 * newInstance before onCreate reads them.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GoodsDetailTask;
import com.telvatix.common.http.task.LoginTask;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.customview.ScrollViewContainer;
import com.telvatix.customview.TopBottomListener;
import com.telvatix.entity.CartItem;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.CouponGoodsDetailDialog;
import com.telvatix.wisdombookstore.account.LoginActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

/**
 * 商品详情页面
 */
public class GoodsFragment extends Fragment implements TopBottomListener {
    /**
     * Host activity, set in onAttach; receives the scroll events forwarded by this fragment and
     * the cart, goods-info and share data forwarded by the bridge.
     */
    private TopBottomListener mListener;
    /**
     * Copied from the arguments in onCreate and concatenated into query strings, so a null value
     * would appear there as the text "null".
     */
    private String storeId;
    private String goodsId;
    private String robId;
    private String presellId;
    /**
     * Upper view holding the detail page and the bridge; webView2 below it stays empty until
     * scrollToBottom loads it.
     */
    private WebView webView1;
    private WebView webView2;


    /**
     * The Bundle keys written here must match the keys read back in onCreate.
     */
    public static GoodsFragment newInstance(String storeId, String goodsId, String robId, String presellId) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle args = new Bundle();
        args.putString("storeId", storeId);
        args.putString("goodsId", goodsId);
        args.putString("robId", robId);
        args.putString("presellId",presellId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null for a fragment created without setArguments, so this
        // fragment has to be built through newInstance.
        storeId = getArguments().getString("storeId");
        goodsId = getArguments().getString("goodsId");
        robId = getArguments().getString("robId");
        presellId = getArguments().getString("presellId");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rethrowing here makes attaching to a host that does not implement TopBottomListener fail
        // at once, instead of at the first forwarded callback.
        try {
            mListener = (TopBottomListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implement OnItemSelectedListener");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.goods, container, false);
        ScrollViewContainer scrollViewContainer = rootView.findViewById(R.id.scrollviewcontainer);
        // The fragment listens itself so it can forward scroll events to mListener and lazily load
        // webView2.
        scrollViewContainer.setListener(this);

        webView1 = rootView.findViewById(R.id.webview1);
        webView2 = rootView.findViewById(R.id.webview2);
        // Returning false leaves the touch to the WebView's own handling; only the parent's
        // interception is turned off while the upper page is being scrolled.
        webView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //禁止父容器拦截触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // webView2 gets only JavaScript and mixed-content settings; it has no client, chrome
        // client or bridge, unlike webView1 configured in startWebView.
        webView2.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView2.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Connectivity is checked once, when the view is created; a page that fails later is not
        // swapped for the error page.
        if (haveNetworkConnection()) {
            // The suffix starts with "?" when isJavaServer() is true and "&" otherwise. For
            // example storeId "5", goodsId "9", robId "0", presellId "2" gives
            // "?storeId=5&goodsId=9&rob_id=0&device=android&isInApp=true&presell_id=2".
            String url = "";
            if (MmApplication.getInstance().isJavaServer())
                url = "?storeId=" + storeId + "&goodsId=" + goodsId + "&rob_id=" + robId + "&device=android&isInApp=true&presell_id="+presellId;
            else
                url = "&storeId=" + storeId + "&goodsId=" + goodsId + "&rob_id=" + robId + "&device=android&isInApp=true&presell_id="+presellId;
            Log.d("TAG", "onCreateView: "+RequestUrl.getHttpServer(getContext()) + RequestUrl.getWapGoodsDetail + url);
            // Cookies are synced for the exact URL before startWebView loads it; LoginAsyncTask
            // repeats the same sync after a re-login.
            ActivityUtil.synCookies(getActivity(), RequestUrl.getHttpServer(getContext()) + RequestUrl.getWapGoodsDetail + url);
            startWebView(RequestUrl.getHttpServer(getContext()) + RequestUrl.getWapGoodsDetail + url);
        } else {
            // The offline page is loaded without the client, JavaScript or bridge that
            // startWebView would have set up.
            webView1.loadUrl("file:///android_asset/error.html");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Reloads the upper page every time the fragment resumes, so it reflects changes made in
        // screens the bridge opened, such as login or the cart.
        webView1.reload();
        super.onResume();
    }

    /**
     * True while the active network is connected or connecting; false when there is no active
     * network.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            return activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void startWebView(String url) {

        WebViewClient webViewClient = new WebViewClient() {
            // Returning true means the WebView never handles a link itself: "tel:" links go to the
            // dialer, and every other link is loaded again in this same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {//拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else
                    view.loadUrl(url);//点击后继续打开网页
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };

        webView1.setWebViewClient(webViewClient);
        webView1.setWebChromeClient(webChromeClient);
        webView1.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //goodsObj 为JsInterface提供的接口名称，页面通过这个名称调用接口方法名调用js向android传值
        webView1.addJavascriptInterface(new JsInterface(getActivity()), "goodsObj");
        webView1.loadUrl(url);
    }

    /**
     * The three data callbacks are empty here because the fragment implements TopBottomListener
     * for the scroll events; the bridge sends this data to mListener instead.
     */
    @Override
    public void addCart(String productId, int num, String storeId) {

    }

    @Override
    public void getGoodsInfo(boolean isLike, int msgCount, int store, boolean isFirst) {

    }

    @Override
    public void scrollToTop() {
        if (mListener != null)
            mListener.scrollToTop();
    }

    @Override
    public void scrollToBottom() {
        if (mListener != null)
            mListener.scrollToBottom();
        // Loading only while webView2 has no URL means repeated scrolls to the bottom do not
        // reload the lower page. Its suffix carries only storeId and goodsId, without rob_id or
        // presell_id.
        if (TextUtils.isEmpty(webView2.getUrl())) {
            String url = "";
            if (MmApplication.getInstance().isJavaServer())
                url = "?storeId=" + storeId + "&goodsId=" + goodsId + "&device=android&isInApp=true";
            else
                url = "&storeId=" + storeId + "&goodsId=" + goodsId + "&device=android&isInApp=true";

            webView2.loadUrl(RequestUrl.getHttpServer(getContext()) + RequestUrl.getGoodsMoreInfo + url);
        }
    }

    @Override
    public void getShareInfo(String title, String img, String url) {

    }


    public class JsInterface {
        Context mContext;

        public JsInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void nativeGoodsMoreInfo() {
            // Uses the fragment's own ids rather than anything supplied by the page.
            startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("storeId", storeId).putExtra("goodsId", goodsId));
        }

        @JavascriptInterface
        public void nativeOpenCart() {
            // Preferences are reloaded before each check so a login completed in another screen is
            // seen here.
            UserPreferences.load(mContext);
            if (!UserPreferences.isHasLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class).putExtra("fromhome", false));
            } else {
                startActivity(new Intent(mContext, ShoppingCartActivity.class));
            }

        }

        @JavascriptInterface
        public void nativeLogin() {
            // If not logged in, the login screen opens. Otherwise the stored account and password
            // are resubmitted and the page is reloaded after success.
            UserPreferences.load(mContext);
            if (!UserPreferences.isHasLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class).putExtra("fromhome", false));
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // AsyncTask.execute must be called on the UI thread, hence the posted
                        // Runnable.
                        new LoginAsyncTask(mContext).execute(UserPreferences.getAccount(), UserPreferences.getPassword());
                    }
                });
            }
        }

        @JavascriptInterface
        public void nativeDirectBuy(String productId, String count, String storeId, String name) {
            UserPreferences.load(mContext);
            if (!UserPreferences.isHasLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class).putExtra("fromhome", false));
            } else {
                // mCi is set before the task starts because GoodsDetailTask and onPostExecute read
                // the field, not the arguments. A count of "2" becomes quantity 2; non-numeric
                // text throws NumberFormatException out of this method.
                mCi = new CartItem(null, null, productId, name, Integer.parseInt(count), null, 0, 0, null, storeId, 0, 0);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MyAsyncTask(3).execute(storeId, productId);
                    }
                });
            }
        }

        @JavascriptInterface
        public void nativeSetInfo(String json) {
            try {
                JSONObject object = new JSONObject(json);
                String productId = object.getString("productId");
                int num = object.getInt("num");
                String storeId = object.getString("storeId");
                int type = object.getInt("type");
                mCi = new CartItem(null, null, productId, null, num, null, 0, 0, null, storeId, 0, 0);
                if (type == 1) {
                    if (mListener != null)
                        mListener.addCart(productId, num, storeId);
                } else if (type == 2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new MyAsyncTask(3).execute(storeId, productId);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void nativeSetShareInfo(String json) {
            try {
                JSONObject object = new JSONObject(json);
                String title = object.getString("title");
                String url = object.getString("url");
                // title and url are required, while a missing img becomes an empty string. Unlike
                // the other parsers here, a parse failure is rethrown as RuntimeException.
                String img = object.optString("img");
                if (mListener != null)
                    mListener.getShareInfo(title, img, url);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        @JavascriptInterface
        public void nativeMoreComment() {
            startActivity(new Intent(mContext, GoodsCommentActivity.class).putExtra("storeId", storeId).putExtra("goodsId", goodsId));
        }

        @JavascriptInterface
        public void nativeOriginalImage(final String url) {
            // The single URL is passed as a one-element list under "infos".
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, ImageShowActivity.class);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(url);
                    intent.putStringArrayListExtra("infos", images);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void nativeGoodsView(String key) {
            // The page's key goes to GoodsBuyActivity as "id", together with the fragment's
            // storeId.
            startActivity(new Intent(mContext, GoodsBuyActivity.class).putExtra("storeId", storeId).putExtra("id", key));
        }

        @JavascriptInterface
        public void nativeDataFromWap(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean isLike = jsonObject.getBoolean("hasLike");
                int msgCount = jsonObject.getInt("cartCount");
                String store = jsonObject.getString("store");
                boolean isFirst = jsonObject.getBoolean("isPresale");
                int count = -1;
                if (!store.isEmpty()) {
                    count = Integer.parseInt(store);
                }
                if (mListener != null)
                    mListener.getGoodsInfo(isLike, msgCount, count, isFirst);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showCouponList(String message){
            Log.d("TAG", "showCouponList"+message);
            // Null or empty messages are ignored; otherwise the JSON is read as a CartItem only to
            // take its store and product ids for the coupon dialog, together with the fragment's
            // goodsId.
            if (message == null || message.isEmpty())
                return;
            final CartItem cartItem=new Gson().fromJson(message, CartItem.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CouponGoodsDetailDialog.dialogGoodsDetail(getActivity(),goodsId,cartItem.getStoreId(),cartItem.getProductId());
                }
            });
        }
    }

    /**
     * Item for a direct purchase, written by the bridge, checked by GoodsDetailTask, then sent
     * alone in the list given to ConfirmOrderActivity2.
     */
    private CartItem mCi;

    /**
     * Runs one server command chosen by the constructor argument; doInBackground handles only
     * command 3, the direct-buy check.
     */
    private class MyAsyncTask extends AsyncTask<String, Void, HttpMsg> {
        private int command;
        private ProgressDialog progressDialog;

        public MyAsyncTask(int command) {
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
            // Any other command leaves the dialog message null.
            if (this.command == 3) {
                message = getString(R.string.str_getting_data);
            }
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            // Cancelling the dialog calls cancel(true), so AsyncTask calls onCancelled instead of
            // onPostExecute and no order screen opens.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            HttpMsg httpMsg = new HttpMsg();
            // Starting at -1 means an unhandled command returns -1, which onPostExecute treats as
            // a failure and passes to checkReturnCode.
            int retcode = -1;
            switch (command) {
                case 3:
                    String storeId = params[0];
                    String productId = params[1];
                    // The check receives mCi along with the store and product ids from the execute
                    // arguments.
                    GoodsDetailTask task = new GoodsDetailTask(getActivity(), storeId, productId, mCi);
                    retcode = task.execute();
                    if (retcode != ReturnCode.success) {
                        // On failure the task's result is taken as the message text shown by
                        // checkReturnCode.
                        httpMsg.msg = (String) task.getResult();
                    }
                    break;
                default:
                    break;
            }
            httpMsg.retcode = retcode;
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On success mCi is wrapped in a one-element Parcelable list and sent with
            // directbuy=true to the order confirmation screen.
            if (command == 3 && result.retcode == ReturnCode.success) {
                ArrayList<CartItem> cartItems = new ArrayList<>();
                cartItems.add(mCi);
                startActivity(new Intent(getActivity(), ConfirmOrderActivity2.class).putExtra("directbuy", true).putParcelableArrayListExtra("data", cartItems));
            }
            if (result.retcode != ReturnCode.success) {
                // Every non-success code, including the -1 default, is passed to checkReturnCode
                // together with the message.
                ActivityUtil.checkReturnCode(getActivity(), result.retcode, result.msg);
            }
        }

        @Override
        protected void onCancelled() {
            // Dismissing here closes the spinner when the task is cancelled from its dialog,
            // because onPostExecute does not run then.
            progressDialog.dismiss();
            super.onCancelled();
        }
    }

    /**
     * Logs in again with an account and password passed to execute, in that order, then reloads
     * the upper page.
     */
    public class LoginAsyncTask extends AsyncTask<String, Void, HttpMsg> {

        private Context context;
        private ProgressDialog progressDialog;

        public LoginAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is indeterminate-off and cancelable; cancelling it cancels the task
            // through the listener below.
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.str_loginning), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            String account = params[0];
            String password = params[1];
            LoginTask mHttpTask = new LoginTask(context, account, password);
            // LoginTask.execute runs on the background thread and returns the code that
            // onPostExecute branches on.
            int retcode = mHttpTask.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                httpMsg.msg = (String) mHttpTask.getResult();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result.retcode == ReturnCode.success) {
                // Cookies are resynced for the current URL before the same URL is reloaded,
                // matching the order used when the page was first loaded.
                ActivityUtil.synCookies(getActivity(), webView1.getUrl());
                webView1.loadUrl(webView1.getUrl());
            } else {
                // A failed login leaves the page as it is and reports the code and message through
                // checkReturnCode.
                ActivityUtil.checkReturnCode(context, result.retcode, result.msg);
            }
        }

    }

}
