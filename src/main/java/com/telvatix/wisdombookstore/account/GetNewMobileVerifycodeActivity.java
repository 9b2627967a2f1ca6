/*
 * Requests a verification code for an entered mobile number through RegisterVerifyCodeTask, then
 * opens VerifyNewMobileCodeActivity to enter the code. GetVerifyCodeTask records the number so
 * that the success path can pass it on as the "mobile" extra. When the verification screen returns
 * RESULT_OK, this screen also returns RESULT_OK and finishes, so the outcome reaches its own
 * caller. The back button returns RESULT_CANCELED.
 */
package com.telvatix.wisdombookstore.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.RegisterVerifyCodeTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;
import com.telvatix.common.http.ReturnCode;

public class GetNewMobileVerifycodeActivity extends Activity implements View.OnClickListener {
    private final static int REQ_NEW_CODE = 1;

    private EditTextWithClear mobileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.account_get_new_mobile_verifycode);

        findViewById(R.id.nmv_back).setOnClickListener(this);
        findViewById(R.id.nmv_nextstep).setOnClickListener(this);
        mobileEdit = findViewById(R.id.nmv_mobile_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nmv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.nmv_nextstep: {
                String mobile = mobileEdit.getText().toString();
                // Only emptiness is checked here; there is no format check as in
                // BindPhoneActivity.isMobileNO.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
                } else
                    new GetVerifyCodeTask().execute(mobile);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a back press on the verification screen, keeps this screen
        // open so the user can ask for another code.
        if (Activity.RESULT_OK != resultCode)
            return;

        switch (requestCode) {
            case REQ_NEW_CODE:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    // 请求获取验证码
    private class GetVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;
        /**
         * Set in doInBackground on the worker thread and read in onPostExecute on the main thread;
         * AsyncTask makes the write visible across that hand-off.
         */
        private String mobile;

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(GetNewMobileVerifycodeActivity.this, null,
                    GetNewMobileVerifycodeActivity.this.getString(R.string.str_req_verifycode_wait), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // After cancel(true), onPostExecute is skipped, so no toast is shown and no
                    // navigation happens.
                    cancel(true);
                }
            });
        }

        protected HttpMsg doInBackground(String... params) {
            String requestTag = params[0];
            mobile = requestTag;

            RegisterVerifyCodeTask task = new RegisterVerifyCodeTask(GetNewMobileVerifycodeActivity.this, requestTag);
            int result = task.execute();

            HttpMsg msg = new HttpMsg();
            msg.retcode = result;
            if (result != ReturnCode.success) {
                // On failure the task result is cast to String to serve as the error text.
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg m) {
            super.onPostExecute(m);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Success shows a toast and opens the verification screen for a result under
            // REQ_NEW_CODE. Failures go to ActivityUtil.checkReturnCode.
            if (m.retcode == ReturnCode.success) {
                Toast.makeText(getApplicationContext(), R.string.str_get_verify_code_suc, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(GetNewMobileVerifycodeActivity.this, VerifyNewMobileCodeActivity.class);
                intent.putExtra("mobile", mobile);
                startActivityForResult(intent, REQ_NEW_CODE);

            } else
                ActivityUtil.checkReturnCode(GetNewMobileVerifycodeActivity.this, m.retcode, m.msg);
        }
    }
}
