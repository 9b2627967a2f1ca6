package com.telvatix.wisdombookstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatix.common.http.ReturnCode;
import com.telvatix.common.http.task.DoVerifCodeLoginTask;
import com.telvatix.common.http.task.RegisterVerifyCodeTask;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.stubserver.ShopServer;
import com.telvatix.util.ActivityUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The wait and point-at-server helpers that the tests share. */
public final class TestHelper {

    private TestHelper() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points both HTTP layers at this server address (the app's one setting). */
    public static void useServer(String url) {
        BasePreferences.load(context());
        BasePreferences.setHttpServer(Collections.singletonList(url));
        BasePreferences.save();
    }

    /** The in-process stand-in shop server, with the app pointed at it. */
    public static ShopServer pointAtServer() {
        ShopServer server = ShopServer.shared();
        useServer(server.url());
        return server;
    }

    /** Pointed at the stand-in server, with no member signed in. */
    public static ShopServer signedOutAgainstServer() {
        ShopServer server = pointAtServer();
        ActivityUtil.clearData(context());
        return server;
    }

    /** Signs a member in by SMS code through the older layer's own tasks (a new mobile becomes a new member). */
    public static ShopServer signedInAs(String mobile) {
        waitForTasks(); // an earlier screen's request answered "not signed in" would sign this member out
        ShopServer server = signedOutAgainstServer();
        if (new RegisterVerifyCodeTask(context(), mobile).execute() != ReturnCode.success
                || new DoVerifCodeLoginTask(context(), mobile, server.lastCode(mobile)).execute() != ReturnCode.success) {
            throw new AssertionError("could not sign in " + mobile);
        }
        return server;
    }

    public static boolean signedIn() {
        UserPreferences.load(context());
        return UserPreferences.isHasLogin();
    }

    /** Runs the main looper until the condition holds (or 20 s pass): the requests run on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // the main looper's tasks run on this thread, and a disposed Rx task may interrupt it: keep waiting
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until no AsyncTask (the older layer's requests) is queued or running, and their results have reached the screen. */
    public static void waitForTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return pool.getTaskCount() == pool.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Makes a page's call as the web view does, on a thread of its own (the bridge's), and waits for it to return. */
    public static void onBridgeThread(Runnable call) throws Exception {
        FutureTask<Void> bridge = new FutureTask<>(call, null);
        new Thread(bridge, "JavaBridge").start();
        bridge.get();
    }

    /** The launcher intent the manifest declares. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        ResolveInfo info = context().getPackageManager().resolveActivity(main, 0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
    }

    /** Opens the screen that the given activity started last (fails if it started none). */
    public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The visible texts under a view, one per line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Sets the text of a TextView / EditText of the activity. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the list item at this adapter position (item clicks that the app reads from touches). */
    public static void tapItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        if (item == null) throw new AssertionError("no item at " + position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The view with the given id in the list row (or other group) that shows the text. */
    public static View find(View root, String text, int id) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (v.findViewById(id) == null && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.findViewById(id);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view that holds this text. */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) throw new AssertionError("nothing clickable shows " + text + " in\n" + texts(root));
        v.performClick();
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
