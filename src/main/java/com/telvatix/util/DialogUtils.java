/*
 * Shows the home-page promotion dialog through a single shared instance that remembers the dialog
 * currently on screen. Each call dismisses the previous dialog, builds a new one, and loads the ad
 * image with Glide. Tapping the image dismisses and then runs the click callback; the close button
 * cancels, which runs the cancel callback. A dismiss listener clears the remembered reference.
 */
package com.telvatix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvatix.entity.Adv;
import com.telvatix.wisdombookstore.R;

/**
 * 首页活动弹窗：显示广告的弹窗图片，点图片执行点击回调，点关闭取消
 */
public class DialogUtils {

    /**
     * Eager singleton, so every caller shares the dialog field below.
     */
    private static final DialogUtils instance = new DialogUtils();

    private Dialog dialog;

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return instance;
    }

    public void showActivityDialog(Activity activity, Adv adv, final View.OnClickListener onClickListener,
                                   DialogInterface.OnCancelListener onCancelListener) {
        // Nothing is shown for a missing or finishing activity or a null ad.
        if (activity == null || activity.isFinishing() || adv == null) {
            return;
        }
        // At most one promotion dialog stays on screen; an earlier one is dismissed before the new
        // one is built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_operting_pop, null);
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.setCanceledOnTouchOutside(false);
        d.setOnCancelListener(onCancelListener);

        ImageView imageView = view.findViewById(R.id.img_operating_pop);
        // Prefers the popup image and falls back to the thumbnail when the popup URL is null or
        // empty.
        String url = TextUtils.isEmpty(adv.getPopupUrl()) ? adv.getThumbUrl() : adv.getPopupUrl();
        Glide.with(activity).load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback closes the dialog even if the callback starts
                // another screen.
                d.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.img_btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, not dismiss, so the cancel listener fires for the close button and the
                // back key, but not for an image tap.
                d.cancel();
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // If an older dialog's dismiss callback arrives after a newer one is stored, this
                // check keeps the newer reference.
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        dialog = d;
        d.show();
    }
}
