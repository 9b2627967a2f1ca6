/*
 * Shows toasts from any thread using the application instance as the context. The three public
 * methods differ only in duration and centering; show moves itself to the main thread when needed.
 */
package com.telvatix.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.telvatix.wisdombookstore.MmApplication;

/**
 * 不需要 Context 的 Toast（用 MmApplication）
 */
public class ToastUtils {

    public static void shortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void longToast(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    /** 屏幕中间显示 */
    public static void makeTextCenter(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(final String msg, final int duration, final boolean center) {
        // Empty messages are ignored, as are calls made before the application instance exists.
        if (TextUtils.isEmpty(msg) || MmApplication.getInstance() == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the same call is reposted to the main looper, which runs the
            // checks again.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration, center);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(MmApplication.getInstance(), msg, duration);
        if (center) {
            // Centers the toast with no offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
