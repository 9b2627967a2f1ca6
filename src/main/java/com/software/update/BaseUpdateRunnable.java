/*
 * Shows an upgrade dialog when run and, on confirmation, downloads the new APK in the background.
 * The version text, download URL and image URL come from the AbstractRunnable setters that
 * UpdateManager fills before posting this runnable to a Handler. The upgrade way string picks the
 * dialog layout: "2" is forced with no cancel button, "1" is optional with cancel shown, and "3"
 * uses a full image background; any other value keeps the dialog's defaults. Download results come
 * back as Handler messages that re-enable the confirm button.
 */
package com.software.update;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telvatix.util.AppFileDownUtils;
import com.telvatix.util.ToastUtils;
import com.telvatix.util.UpApkDialogUtils;

public class BaseUpdateRunnable extends AbstractRunnable {

    /**
     * Set only when the user confirms, from the URL supplied through setUrl.
     */
    private String update_url;
    private Activity context;
    private String mUpgradeWay;

    public BaseUpdateRunnable(Activity context, String upgradeWay) {
        super();
        this.context = context;
        this.mUpgradeWay = upgradeWay;
    }

    @Override
    public void run() {
        upApk();
    }

    /**
     * Returns false when there is no active network; otherwise true while it is connected or still
     * connecting.
     */
    private boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        boolean hasNetwork = false;
        if (net != null) {
            hasNetwork = net.isConnectedOrConnecting();
        }
        return hasNetwork;
    }

    private void upApk() {
        UpApkDialogUtils dialogUtils = new UpApkDialogUtils();
        // The dialog is shown first; the visibility and cancelable settings below are applied to
        // it afterwards.
        dialogUtils.show(getFeature(), context, isDismiss)
                   .setHeight(200)
                   .setExecute(new UpApkDialogUtils.ExecuteImpl() {
                       @Override
                       public void onConfirm() {
                           update_url = getUrl();
                           // A null URL leaves the dialog as it is and starts no download.
                           if (update_url != null) {
                               ToastUtils.shortToast("后台下载中,请稍后");
                               // Disabled so repeated taps cannot start a second download; message
                               // 2 or 3 re-enables it.
                               dialogUtils.tv_logout_confirm.setEnabled(false);
                               // The no-argument Handler binds to the Looper of the thread running
                               // onConfirm, so the result messages are handled there; any message
                               // code other than 2 or 3 is ignored.
                               AppFileDownUtils downUtils = new AppFileDownUtils(context, new Handler() {
                                   @Override
                                   public void handleMessage(Message msg) {
                                       switch (msg.what) {
                                           case 2://下载失败
                                               dialogUtils.tv_logout_confirm.setEnabled(true);
                                               ToastUtils.shortToast("下载失败");
                                               break;
                                           case 3://下载成功
                                               dialogUtils.tv_logout_confirm.setEnabled(true);
                                               ToastUtils.shortToast("下载完成");
                                               break;
                                       }
                                   }
                               }, update_url, "WisdomBookstore.apk");
                               downUtils.start();
                           }
                       }

                       @Override
                       public void onCancel() {
                       }
                   });
        if (TextUtils.equals(mUpgradeWay, "2")) {//强制更新
            isDismiss = false;
            dialogUtils.setImgVisibility(View.VISIBLE);
            dialogUtils.setTitleVisibility(View.VISIBLE);
            dialogUtils.setCancelVisibility(View.GONE);
            // Guarded by a null check; when the dialog is present, the back key cannot close it.
            if (dialogUtils.getRoundCornerDialog() != null) {
                dialogUtils.getRoundCornerDialog().setCancelable(false);
            }
        } else if (TextUtils.equals(mUpgradeWay, "1")) {//非强制
            isDismiss = true;
            dialogUtils.setImgVisibility(View.GONE);
            dialogUtils.setTitleVisibility(View.VISIBLE);
            dialogUtils.setCancelVisibility(View.VISIBLE);
        } else if (TextUtils.equals(mUpgradeWay, "3")) {//带图片
            // The image layout hides the normal text block, leaves isDismiss unchanged and, like
            // the forced case, makes the dialog non-cancelable.
            dialogUtils.setRlVisiblity(View.GONE);
            dialogUtils.setAcivBgVisiblity(View.VISIBLE)
                       .setAcivBgLoadImg(getImgUrl());
            if (dialogUtils.getRoundCornerDialog() != null) {
                dialogUtils.getRoundCornerDialog().setCancelable(false);
            }
        }


    }
}
