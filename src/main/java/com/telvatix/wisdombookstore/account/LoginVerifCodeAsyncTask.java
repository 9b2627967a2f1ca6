/*
 * Logs in with a phone number and SMS code off the main thread, expecting execute(phone, code) in
 * that order. A cancellable progress dialog covers the request. On success it registers the push
 * client id and posts a success text on RxBus, where LoginVerifCodeActivity's subscriber shows it
 * and closes; on failure the code and server message go to ActivityUtil.checkReturnCode.
 */
package com.telvatix.wisdombookstore.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.DoVerifCodeLoginTask;
import com.telvatix.common.http.task.PushSetTask;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.RxBusHelper;
import com.igexin.sdk.PushManager;
import com.telvatix.common.http.ReturnCode;

public class LoginVerifCodeAsyncTask extends AsyncTask<String, Void, HttpMsg> {
    private final Context context;
    private ProgressDialog progressDialog;

    public LoginVerifCodeAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = ProgressDialog.show(context, null, "登录中...", false, true);
        this.progressDialog.setOnCancelListener(dialog -> {
            // Cancelling the dialog cancels the task, so onPostExecute is skipped and nothing is
            // posted.
            cancel(true);
        });
    }

    @Override
    protected HttpMsg doInBackground(String... account) {
        String phone = account[0];
        String verifCode = account[1];
        DoVerifCodeLoginTask task = new DoVerifCodeLoginTask(context, phone, verifCode);
        int retCode = task.execute();
        HttpMsg hm = new HttpMsg();
        hm.retcode = retCode;
        if (ReturnCode.success != hm.retcode) {
            hm.msg = (String) task.getResult();
        } else {
            new PushSetTask(context, PushManager.getInstance().getClientid(context)).execute();
        }
        return hm;
    }

    @Override
    protected void onPostExecute(HttpMsg hm) {
        super.onPostExecute(hm);
        progressDialog.dismiss();
        if (ReturnCode.success != hm.retcode) {
            ActivityUtil.checkReturnCode(context, hm.retcode, hm.msg);
        } else {
            RxBusHelper.post("登录成功");
        }
    }
}
