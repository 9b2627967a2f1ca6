// Stand-in for UnionPay SDK (com.unionpay.UPPayAssistEx): no UnionPay wallet or payment control is installed here.
// Nothing is ever paid: a started payment comes back to the activity as cancelled, as when the user backs out.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

    private static final String TAG = "UPPayAssistEx";
    /** 支付结果回到 onActivityResult 时的请求码 */
    private static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    /** 没有安装银联钱包。 */
    public static boolean checkWalletInstalled(Context context, String mode, String seType) {
        return false;
    }

    /** 没有可直连的银联应用：回调 onError。 */
    public static void getDirectApps(Context context, String mode, String seType, IUnionCallback callback) {
        if (callback != null) {
            callback.onError("-1", "银联支付不可用");
        }
    }

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        returnCancelled(activity);
    }

    public static void startSEPay(Activity activity, String spId, String sysProvider, String tn, String mode,
                                  String seType) {
        returnCancelled(activity);
    }

    /** 在主线程把 pay_result=cancel 交给 activity 的 onActivityResult。 */
    private static void returnCancelled(final Activity activity) {
        if (activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("pay_result", "cancel");
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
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
