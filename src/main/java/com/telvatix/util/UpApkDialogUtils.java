/*
 * Builds and shows the app-update dialog, then lets callers adjust it with chained setters. show
 * must run first, because it inflates the layout and fills the view fields the setters use.
 * Confirm actions from the button or the full image go through confirm, which calls back and
 * closes the dialog only when both the cancel button and the text area are visible. Cancel closes
 * and then calls back.
 */
package com.telvatix.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvatix.wisdombookstore.R;

/**
 * 版本更新弹窗：更新说明 + 取消/立即更新；带图片的更新只显示一张图，点图片更新
 */
public class UpApkDialogUtils {

    /**
     * Confirm and cancel callbacks; both may go unset.
     */
    public interface ExecuteImpl {
        void onConfirm();

        void onCancel();
    }

    /** 立即更新按钮（下载时调用方禁用它） */
    public TextView tv_logout_confirm;

    /**
     * Kept from show for the Glide load and the dp conversion.
     */
    private Activity activity;
    private Dialog dialog;
    private View topImg;
    private View title;
    private View cancel;
    private View rl;
    private ImageView acivBg;
    private TextView content;
    private ExecuteImpl execute;

    /**
     * 显示更新说明 feature；isDismiss 为 false 时不能用返回键关闭
     */
    public UpApkDialogUtils show(String feature, Activity activity, boolean isDismiss) {
        // Each show replaces every stored view and the dialog, so one instance refers only to its
        // latest dialog.
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_up_apk, null);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With isDismiss false, the back key cannot close it; a touch outside never closes it.
        dialog.setCancelable(isDismiss);
        dialog.setCanceledOnTouchOutside(false);

        topImg = view.findViewById(R.id.up_apk_img);
        title = view.findViewById(R.id.up_apk_title);
        rl = view.findViewById(R.id.up_apk_rl);
        content = view.findViewById(R.id.up_apk_content);
        cancel = view.findViewById(R.id.tv_logout_cancel);
        tv_logout_confirm = view.findViewById(R.id.tv_logout_confirm);
        acivBg = view.findViewById(R.id.up_apk_aciv_bg);
        // The full-size image starts hidden; setAcivBgVisiblity shows it in image-only mode.
        acivBg.setVisibility(View.GONE);
        content.setText(feature);
        // Lets long update notes scroll inside the content view.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        acivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before calling onCancel.
                dialog.dismiss();
                if (execute != null) {
                    execute.onCancel();
                }
            }
        });
        // The dialog is not shown for a finishing activity, but the instance is still returned so
        // chained setters run safely.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return this;
    }

    private void confirm() {
        if (execute != null) {
            // The callback runs first, so it can start the download even while the dialog stays
            // open.
            execute.onConfirm();
        }
        // 强制更新（没有取消按钮）时弹窗保留
        if (cancel.getVisibility() == View.VISIBLE && rl.getVisibility() == View.VISIBLE) {
            // Example: image-only mode hides the text area, so a tap on the image leaves the
            // dialog open.
            dialog.dismiss();
        }
    }

    /** 更新说明区域的最大高度（dp），超出可滚动 */
    public UpApkDialogUtils setHeight(int dp) {
        // Converts the dp limit to pixels.
        content.setMaxHeight(ActivityUtil.dip2px(activity, dp));
        return this;
    }

    public UpApkDialogUtils setExecute(ExecuteImpl execute) {
        // Read at click time, so setting it after show still works.
        this.execute = execute;
        return this;
    }

    public UpApkDialogUtils setImgVisibility(int visibility) {
        topImg.setVisibility(visibility);
        return this;
    }

    public UpApkDialogUtils setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
        return this;
    }

    public UpApkDialogUtils setCancelVisibility(int visibility) {
        cancel.setVisibility(visibility);
        return this;
    }

    /** 文字部分（说明和按钮） */
    public UpApkDialogUtils setRlVisiblity(int visibility) {
        rl.setVisibility(visibility);
        return this;
    }

    /** 整张更新图片 */
    public UpApkDialogUtils setAcivBgVisiblity(int visibility) {
        acivBg.setVisibility(visibility);
        return this;
    }

    public UpApkDialogUtils setAcivBgLoadImg(String url) {
        // Requires show first, since the activity and image view are set there.
        Glide.with(activity).load(url).into(acivBg);
        return this;
    }

    public Dialog getRoundCornerDialog() {
        return dialog;
    }
}
