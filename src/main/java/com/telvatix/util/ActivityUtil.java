/*
 * Stateless static helpers shared by activities. They react to API return codes, log out by
 * clearing stored user data, and size dialogs to the screen. They also check connectivity, copy
 * HttpClient cookies into the WebView cookie store or clear it, toggle the translucent status bar
 * and compute a great-circle distance. The cookie helpers act on the process-wide CookieManager
 * and on the client returned by HttpClientFactory.
 */
package com.telvatix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telvatix.common.http.HttpClientFactory;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.wisdombookstore.R;

import org.apache.http.cookie.Cookie;

import java.util.List;
import java.util.Locale;

public class ActivityUtil {

    /**
     * 处理接口返回的错误码：未登录时清除登录信息，网络错误时提示网络异常，其余提示服务器返回的信息
     */
    public static void checkReturnCode(Context context, int retcode, String msg) {
        // not_login is checked first, so the stored login is wiped before the prompt appears. For
        // any code other than the two handled, an empty or null msg shows nothing.
        if (retcode == ReturnCode.not_login) {
            clearData(context);
            Toast.makeText(context, R.string.str_please_login, Toast.LENGTH_SHORT).show();
        } else if (retcode == ReturnCode.network_error) {
            Toast.makeText(context, R.string.str_network_error, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清除当前用户的登录信息
     */
    public static void clearData(Context context) {
        // load runs before the static UserPreferences setters and save after them. The token,
        // account, password and mobile are overwritten with empty strings rather than removed.
        BasePreferences.load(context);
        UserPreferences.setHasLogin(false);
        UserPreferences.setToken("");
        UserPreferences.setAccount("");
        UserPreferences.setPassword("");
        UserPreferences.setMobile("");
        UserPreferences.save();
    }

    public static int dip2px(Context context, float dpValue) {
        // Delegates to DensityUtil, passing the value and context in its parameter order.
        return DensityUtil.dip2px(dpValue, context);
    }

    /**
     * 对话框宽度为屏幕宽度的 80%
     */
    public static void setDialogWidth(Activity activity, Dialog dialog) {
        Window window = dialog.getWindow();
        // A null window leaves the dialog untouched.
        if (window == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080 px wide screen gives 864 px; the cast drops any fraction.
        lp.width = (int) (dm.widthPixels * 0.8f);
        window.setAttributes(lp);
    }

    /**
     * 列表对话框：宽度为屏幕的 80%，列表最高为屏幕高度的 50%（超出可滚动）
     */
    public static void setListDialogWidthHeight(Activity activity, Dialog dialog, ListView listView) {
        setDialogWidth(activity, dialog);
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter, only the width is applied.
        if (adapter == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Example: a 1920 px high screen gives a cap of 960. Rows of 100 px plus a 2 px divider
        // reach 918 after nine rows and 1020 after ten, so the loop stops and the list is set to
        // 960. If the rows never pass the cap, the list keeps its own height.
        int maxHeight = (int) (dm.heightPixels * 0.5f);
        int widthSpec = View.MeasureSpec.makeMeasureSpec((int) (dm.widthPixels * 0.8f), View.MeasureSpec.AT_MOST);
        // UNSPECIFIED height lets each row report its natural height, while AT_MOST bounds its
        // width by the dialog width.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        // The loop stops as soon as total passes the cap, so long adapters are not fully inflated.
        for (int i = 0; i < adapter.getCount() && total <= maxHeight; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            total += item.getMeasuredHeight() + listView.getDividerHeight();
        }
        if (total > maxHeight) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With no layout params on the list, no cap is applied.
            if (params != null) {
                params.height = maxHeight;
                listView.setLayoutParams(params);
            }
        }
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean checkNetworkInfo(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false for a null context, a missing service or no active network. A network that
        // is still connecting also counts as false.
        return info != null && info.isConnected();
    }

    /**
     * 把接口 HttpClient 的 Cookie（登录状态）同步给 WebView
     */
    public static void synCookies(Context context, String url) {
        // An empty or null url returns before CookieManager is touched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<Cookie> cookies = HttpClientFactory.getHttpClient().getCookieStore().getCookies();
        for (Cookie cookie : cookies) {
            StringBuilder sb = new StringBuilder();
            // Example: a cookie sid=abc with path / and no domain gives the string "sid=abc;
            // path=/".
            sb.append(cookie.getName()).append('=').append(cookie.getValue());
            if (!TextUtils.isEmpty(cookie.getDomain())) {
                sb.append("; domain=").append(cookie.getDomain());
            }
            if (!TextUtils.isEmpty(cookie.getPath())) {
                sb.append("; path=").append(cookie.getPath());
            }
            cookieManager.setCookie(url, sb.toString());
        }
        // flush pushes the cookies to persistent storage, so a WebView created afterwards sees
        // them.
        cookieManager.flush();
    }

    /**
     * 清除 WebView 的 Cookie（退出登录）
     */
    public static void removeCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Passing null means no callback when removal finishes; flush then writes the emptied
        // store out.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * 透明状态栏开关
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent status bit, and AND with its complement clears only
            // that bit; other window flags stay as they were. The setAttributes call below is what
            // applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 两个经纬度之间的距离，单位 km，保留两位小数；坐标无效时返回 "0"
     */
    public static String getDistance(String lat1, String lng1, String lat2, String lng2) {
        try {
            // Parsing happens inside the try, so a null or non-numeric coordinate yields "0"
            // instead of throwing.
            double la1 = Math.toRadians(Double.parseDouble(lat1));
            double lo1 = Math.toRadians(Double.parseDouble(lng1));
            double la2 = Math.toRadians(Double.parseDouble(lat2));
            double lo2 = Math.toRadians(Double.parseDouble(lng2));
            // a is the haversine term. The next line turns it into 2·R·asin(√a) with R = 6371.0,
            // giving kilometres.
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                    + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            // Math.min clamps √a to at most 1, because rounding can push it just above 1 and asin
            // would then return NaN. Example: (0,0) to (0,1) gives 6371·π/180 ≈ 111.19.
            double km = 2 * 6371.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
            // Locale.US keeps "." as the decimal separator whatever the device locale. The error
            // result is "0", not "0.00".
            return String.format(Locale.US, "%.2f", km);
        } catch (NumberFormatException | NullPointerException e) {
            return "0";
        }
    }
}
