/*
 * Signs in with an account and password, passed to execute as params[0] and params[1], by running
 * LoginTask off the main thread. On success it also runs PushSetTask with the client id from
 * PushManager, then posts 登录成功 on RxBusHelper. On failure it passes the code and the server
 * message to ActivityUtil.checkReturnCode.
 */
package com.telvatix.wisdombookstore.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.LoginTask;
import com.telvatix.common.http.task.PushSetTask;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.RxBusHelper;
import com.igexin.sdk.PushManager;
import com.telvatix.common.http.ReturnCode;

/**
 * 账号密码登录：execute(account, password)。
 * isAuto 为 true 时是注册/改密后的自动登录：不显示进度框（调用方随即关闭自己的界面）
 */
public class LoginAsyncTask extends AsyncTask<String, Void, HttpMsg> {
    private final Context context;
    private final boolean isAuto;
    private ProgressDialog progressDialog;

    public LoginAsyncTask(Context context, boolean isAuto) {
        this.context = context;
        this.isAuto = isAuto;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isAuto) {
            // The last argument makes the dialog cancelable. The listener below turns a cancel
            // into cancel(true), after which AsyncTask skips onPostExecute, so no result or
            // message is reported.
            progressDialog = ProgressDialog.show(context, null, "登录中...", false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
    }

    @Override
    protected HttpMsg doInBackground(String... params) {
        // Both tasks get the application context, so the network work does not hold the caller's
        // context, which may be a screen that closes while this runs.
        Context appContext = context.getApplicationContext();
        LoginTask task = new LoginTask(appContext, params[0], params[1]);
        HttpMsg msg = new HttpMsg();
        msg.retcode = task.execute();
        if (msg.retcode != ReturnCode.success) {
            msg.msg = (String) task.getResult();
        } else {
            // Its return value is not checked, so a failure here does not change the login result
            // that was already recorded.
            new PushSetTask(appContext, PushManager.getInstance().getClientid(appContext)).execute();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(HttpMsg msg) {
        super.onPostExecute(msg);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (msg.retcode != ReturnCode.success) {
            // With isAuto the caller closes its own screen right away, so the message is shown
            // through the application context instead.
            ActivityUtil.checkReturnCode(isAuto ? context.getApplicationContext() : context, msg.retcode, msg.msg);
        } else {
            RxBusHelper.post("登录成功");
        }
    }
}
