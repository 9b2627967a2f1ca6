// Stand-in for UnionPay SDK (com.unionpay.UPPayAssistEx): no UnionPay wallet or payment control is installed here.
// Nothing is ever paid: a started payment comes back to the activity as cancelled, as when the user backs out,
// and there are no direct apps; only a test's own call (answerNextPay / answerNextDirectApps) sets another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";
    /** 支付结果回到 onActivityResult 时的请求码 */
    private static final int REQUEST_CODE = 10;

    private static String nextPayResult;
    private static String nextResultData;
    private static ArrayList<String> nextDirectApps;

    private UPPayAssistEx() {
    }

    /** 只供测试自己的调用：下一次支付答 payResult（"success"/"fail"/"cancel"），resultData 可为 null。 */
    public static void answerNextPay(String payResult, String resultData) {
        nextPayResult = payResult;
        nextResultData = resultData;
    }

    /** 只供测试自己的调用：下一次 getDirectApps 答出这些直连应用。 */
    public static void answerNextDirectApps(ArrayList<String> apps) {
        nextDirectApps = apps;
    }

    /** 没有安装银联钱包。 */
    public static boolean checkWalletInstalled(Context context, String mode, String seType) {
        return false;
    }

    /** 没有可直连的银联应用：回调 onError（测试设定了答复时回调 onResult）。 */
    public static void getDirectApps(Context context, String mode, String seType, IUnionCallback callback) {
        ArrayList<String> apps = nextDirectApps;
        nextDirectApps = null;
        if (callback == null) {
            return;
        }
        if (apps == null) {
            callback.onError("-1", "银联支付不可用");
        } else {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("directApps", apps);
            callback.onResult(bundle);
        }
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        returnResult(activity);
    }

    public static void startSEPay(Activity activity, String spId, String sysProvider, String tn, String mode,
                                  String seType) {
        returnResult(activity);
    }

    /** 在主线程把 pay_result（未设定时为 cancel）交给 activity 的 onActivityResult。 */
    private static void returnResult(final Activity activity) {
        final Intent data = new Intent();
        data.putExtra("pay_result", nextPayResult == null ? "cancel" : nextPayResult);
        if (nextResultData != null) {
            data.putExtra("result_data", nextResultData);
        }
        nextPayResult = null;
        nextResultData = null;
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    // onActivityResult 自身抛出的异常照常抛出
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new RuntimeException(cause);
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "cannot return the payment result", e);
                }
            }
        });
    }
}
