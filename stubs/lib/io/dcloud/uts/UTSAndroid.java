// Stand-in for the DCloud uni-app UTS host (io.dcloud.uts.UTSAndroid): the host side a UTS plug-in calls.
// The host program (or a test) sets the uni activity and hands its activity results on to the plug-ins.
package io.dcloud.uts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class UTSAndroid {

    private static volatile Activity uniActivity;
    private static final List<Function3<Integer, Integer, Intent, Unit>> activityResultListeners =
            new CopyOnWriteArrayList<>();

    private UTSAndroid() {
    }

    /** 应用 Context：取自 uni activity，未设置时取正在运行的 Application。 */
    public static Context getAppContext() {
        Activity activity = uniActivity;
        if (activity != null) {
            return activity.getApplicationContext();
        }
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Activity getUniActivity() {
        return uniActivity;
    }

    /** 插件登记 activity 结果的监听：(requestCode, resultCode, data)。 */
    public static void onAppActivityResult(Function3<Integer, Integer, Intent, Unit> listener) {
        if (listener != null) {
            activityResultListeners.add(listener);
        }
    }

    /** 插件撤下先前登记的监听。 */
    public static void offAppActivityResult(Function3<Integer, Integer, Intent, Unit> listener) {
        activityResultListeners.remove(listener);
    }

    /** 宿主一侧：设定插件所用的 uni activity。 */
    public static void setUniActivity(Activity activity) {
        uniActivity = activity;
    }

    /** 宿主一侧：uni activity 收到的 onActivityResult 交给已登记的插件监听。 */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Function3<Integer, Integer, Intent, Unit> listener : activityResultListeners) {
            listener.invoke(requestCode, resultCode, data);
        }
    }
}
