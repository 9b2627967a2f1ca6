/*
 * Base for the app's popups. It sets up focus, outside-touch dismissal and a transparent
 * background, shows the popup over the activity's decor view, and can dim the activity window
 * through its alpha. Its own dismiss listener puts the alpha back to 1 and then calls the
 * onDismiss hook, so subclasses override onDismiss rather than installing a listener. A later
 * setOnDismissListener call would replace that listener and skip both steps.
 */
package com.dialog.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗基类：在 Activity 上显示，可选背景变暗
 */
public class BasePopUpWindow extends PopupWindow {

    /** 左、右按钮和取消的回调；content 是弹窗里的输入内容（没有输入框时为 null） */
    public interface OnCickListener {
        void onLeftClickListener(String content);

        void onRightClickListener(String content);

        void onCancelClickLietener();
    }

    protected final Context context;
    protected final Activity activity;
    protected OnCickListener onCickListener;

    public BasePopUpWindow(int width, int height, Context context, Activity activity) {
        super(width, height);
        // Falls back to the activity when no context is given; subclasses inflate their layouts
        // with this field.
        this.context = context != null ? context : activity;
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                BasePopUpWindow.this.onDismiss();
            }
        });
    }

    public void setOnCickListener(OnCickListener onCickListener) {
        this.onCickListener = onCickListener;
    }

    /**
     * 在 Activity 窗口上显示；dim 为 true 时背景变暗
     */
    public void showAtLocation(int gravity, int x, int y, boolean dim) {
        // Showing is skipped when there is no activity or it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View parent = activity.getWindow().getDecorView();
        showAtLocation(parent, gravity, x, y);
        if (dim) {
            // Dimming is applied after showing; the dismiss listener restores full alpha.
            setBackgroundAlpha(0.5f);
        }
    }

    /** 弹窗关闭后调用 */
    protected void onDismiss() {
    }

    private void setBackgroundAlpha(float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
