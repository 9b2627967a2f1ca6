/*
 * Final step of registration: collects a nickname, password, optional invitation code and a chosen
 * store, and submits them together with the mobile number and verification code passed as Intent
 * extras. The store is picked in SelectStoreActivity. Its result puts the store name in
 * tempStoreName and the store id in likeStoreView's tag, which is what the submit check reads.
 * SubmitInfoTask sends the registration off the main thread. On success it reloads
 * UserPreferences, starts LoginAsyncTask with the saved account and password, returns RESULT_OK
 * and finishes.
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
import android.widget.TextView;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.SubmitRegisterInfoTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.SelectStoreActivity;
import com.telvatix.common.http.ReturnCode;

/**
 * 【用户注册】——验证码验证完成后自动登录
 */
public class FillInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the store picker, matched again in onActivityResult.
     */
    private static final int REQ_SELECT_STORE = 1;

    private String mobile;
    private String verifyCode;

    private EditTextWithClear nicknameView;
    private EditTextWithClear passwordView;
    private EditTextWithClear invitationCodeView;
    private TextView likeStoreView;

    private String tempStoreName;
    private String tempStoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.account_fillin_myinfo);

        // The launching Intent must carry extras. getExtras returns null when it has none, and the
        // getString call would then throw.
        Bundle bundle = super.getIntent().getExtras();
        mobile = bundle.getString("mobile");
        verifyCode = bundle.getString("verifycode");

        findViewById(R.id.fillinfo_nextstep).setOnClickListener(this);
        findViewById(R.id.fillinfo_back).setOnClickListener(this);

        nicknameView = findViewById(R.id.fillinfo_account_edit);

        invitationCodeView = findViewById(R.id.fillinfo_invitation_code);

        passwordView = findViewById(R.id.fillinfo_password_edit);

        likeStoreView = findViewById(R.id.fillinfo_oftengo_store_address);
        likeStoreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fillinfo_back:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.fillinfo_nextstep:
                // The nickname may be empty; only the password and the store are required.
                String nickName = nicknameView.getText().toString();
                String password = passwordView.getText().toString();
                // The tag holds a store id only after a successful selection. Until then getTag
                // returns null, and TextUtils.isEmpty(null) is true, so the store check fails.
                String storeId = (String) likeStoreView.getTag();

                if (TextUtils.isEmpty(password)) {
                    passwordView.setShakeAnimation();
                    Toast.makeText(getApplicationContext(), R.string.str_pls_input_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(storeId)) {
                    likeStoreView.startAnimation(EditTextWithClear.shakeAnimation(5));
                    Toast.makeText(getApplicationContext(), R.string.str_pls_input_likestore, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Parameter order is password, nickname, store id and trimmed invitation code.
                // doInBackground places these around mobile, verifyCode and tempStoreName when
                // building SubmitRegisterInfoTask. The password is sent untrimmed.
                new SubmitInfoTask().execute(password, nickName, storeId, invitationCodeView.getText().toString().trim());
                break;

            case R.id.fillinfo_oftengo_store_address:// 选择常去的门店
                Intent intent = new Intent(this, SelectStoreActivity.class);
                startActivityForResult(intent, REQ_SELECT_STORE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection returns early and keeps any earlier choice, both its text and its
        // tag.
        if (RESULT_OK != resultCode)
            return;

        switch (requestCode) {
            case REQ_SELECT_STORE:
                // With RESULT_OK the picker is expected to return data carrying "region" and
                // "storeId". The text shows the region, while the tag keeps the id.
                tempStoreName = data.getStringExtra("region");
                tempStoreId = data.getStringExtra("storeId");
                likeStoreView.setText(tempStoreName);
                likeStoreView.setTag(tempStoreId);
                break;
        }
    }

    // 提交注册信息
    private class SubmitInfoTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(FillInfoActivity.this, null,
                    FillInfoActivity.this.getString(R.string.str_submitting_info), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        protected HttpMsg doInBackground(String... params) {
            // mobile and verifyCode come from the launching Intent, and tempStoreName comes from
            // the last store selection.
            SubmitRegisterInfoTask task = new SubmitRegisterInfoTask(FillInfoActivity.this, mobile,
                    verifyCode, params[0], params[1], params[2], tempStoreName, params[3]);
            int result = task.execute();

            HttpMsg msg = new HttpMsg();
            msg.retcode = result;
            if (result != ReturnCode.success) {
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

            if (m.retcode == ReturnCode.success) {
                // The login uses the account and password read back from UserPreferences after
                // load, not the values typed into the form.
                UserPreferences.load(FillInfoActivity.this);
                String accout = UserPreferences.getAccount();
                String password = UserPreferences.getPassword();
                new LoginAsyncTask(FillInfoActivity.this, true).execute(accout, password); // 开始登录
                // The activity finishes right after starting the login task, without waiting for
                // the login result.
                FillInfoActivity.this.setResult(RESULT_OK);
                finish();

            } else
                ActivityUtil.checkReturnCode(FillInfoActivity.this, m.retcode, m.msg);
        }
    }
}
