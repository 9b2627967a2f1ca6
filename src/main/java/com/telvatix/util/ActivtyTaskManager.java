/*
 * Keeps a process-wide list of open activities so a multi-screen flow can close them all at once.
 * Callers register with add, may drop an entry with remove, and call clear at the end of the flow;
 * every method locks on the class, so calls from different threads cannot interleave.
 */
package com.telvatix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、注册、支付等流程中打开的界面：流程结束时 clear() 一次关闭全部
 */
public class ActivtyTaskManager {

    /**
     * Holds each registered activity at most once, in registration order, until remove or clear
     * drops it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        // Null is ignored, and a second add of the same activity is a no-op, so one finish per
        // activity is enough later.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭并移除所有登记的界面
     */
    public static synchronized void clear() {
        // The loop runs over a snapshot and the shared list is emptied first, so any remove
        // triggered by finishing does not touch the list being iterated.
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            // Activities already finishing are skipped so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
