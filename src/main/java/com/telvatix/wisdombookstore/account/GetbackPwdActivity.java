/*
 * Activity that resets an account password through a phone verification code. A tap on the
 * get-code view starts DoGetCodeTask with the mobile number. When that succeeds, a
 * GetVerifyCodeCount is started on that view. The submit button checks the mobile, the code and
 * the two password entries, then runs DoGetBackPwdTask; on success that task calls
 * ActivtyTaskManager.clear() and finishes. When a user is logged in, the mobile always comes from
 * UserPreferences instead of the masked account box.
 */
package com.telvatix.wisdombookstore.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GetForgetPwdCodeTask;
import com.telvatix.common.http.task.GetbackPwdTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.wisdombookstore.R;
import com.telvatix.common.http.ReturnCode;

public class GetbackPwdActivity extends Activity implements View.OnClickListener {

    /** 返回 */
    private ImageButton mForgetPwdBack;
    /** 帐号 */
    private EditTextWithClear mLoginAccountEdit;
    /** 验证码 */
    private EditTextWithClear mLoginPasswordEdit;
    /** 获取验证码 */
    private TextView mTvGetVerifCode;
    /** 确认提交 */
    private Button mLoginDo;

    /** 输入新密码 */
    private EditText mUserPasswordEdit;
    /** 密码显示标志 */
    private CheckBox mUserCkbPwdShow;

    /** 确认新密码 */
    private EditText mUserCommitPasswordEdit;
    /** 密码显示标志 */
    private CheckBox mUserCommitCkbPwdShow;
    /** 无验证码 */
    private TextView mTvGetVerifCodeNo;
    /** 密码显示标志 */
    private CheckBox mCkbPwdShow;

    /** 验证码发送计时器 */
    private GetVerifyCodeCount mTimer;

    /**
     * Recomputed on every get-code or submit click, so a request always uses the current logged-in
     * state or the current text of the account box.
     */
    private String mobile;
    private TextView txt_phone_vetify_update;//手机验证标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_getbackpwd);

        initView();
        mLoginDo.setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.forget_pwd_back:
            finish();
            break;
        case R.id.btn_forget_pwd_getverifcode:
            // A logged-in user's box holds masked text such as "123****8901", so the stored mobile
            // is used instead. stripSeparators drops separators, e.g. "123-4567" becomes
            // "1234567".
            mobile = PhoneNumberUtils.stripSeparators(UserPreferences.isHasLogin() ? UserPreferences.getMobile() : mLoginAccountEdit.getText().toString());
            // An empty number shakes the account box and sends no request.
            if(TextUtils.isEmpty(mobile)) {
                mLoginAccountEdit.setShakeAnimation();
                Toast.makeText(this, R.string.str_mobile_not_null, Toast.LENGTH_SHORT).show();
                break;
            }
            
            doPostCode(mobile);
            break;
            
        case R.id.btn_forget_pwd_dologin:
            
            // Same number source as the get-code branch, so the reset targets the number that
            // received the code.
            mobile = PhoneNumberUtils.stripSeparators(UserPreferences.isHasLogin() ? UserPreferences.getMobile() : mLoginAccountEdit.getText().toString());
            String code = mLoginPasswordEdit.getText().toString();
            String password = mUserPasswordEdit.getText().toString();
            String passwordComm = mUserCommitPasswordEdit.getText().toString();
            
            // Checks run in order and the first failure shows its toast and breaks, so at most one
            // message appears per click. Only the account and code boxes shake.
            if(TextUtils.isEmpty(mobile)) {
                mLoginAccountEdit.setShakeAnimation();
                Toast.makeText(this, R.string.str_mobile_not_null, Toast.LENGTH_SHORT).show();
                break;
            }
            
            if(TextUtils.isEmpty(code)) {
                mLoginPasswordEdit.setShakeAnimation();
                Toast.makeText(this, R.string.str_verify_code_not_null, Toast.LENGTH_SHORT).show();
                break;
            }
            
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.str_pls_input_password, Toast.LENGTH_SHORT).show();
                break;
            }
            
            
            // An empty confirmation and a mismatched one give the same "not same" message. Beyond
            // being non-empty, the password itself is not validated here.
            if (TextUtils.isEmpty(passwordComm) || !passwordComm.equals(password)) {
                Toast.makeText(this, R.string.str_password_not_same, Toast.LENGTH_SHORT).show();
                break;
            }

            doPostGetBackPwd(mobile, code, password);
            break;

        // Opens VerifCodeGetNoActivity for users who get no code.
        case R.id.btn_forget_pwd_verifcode_no:
            startActivity(new Intent(this,VerifCodeGetNoActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * 请求手机获取验证码
     * @param phoneNumber 手机号
     */
    private void doPostCode(String phoneNumber){
        // A new task is built on each call because an AsyncTask can be executed only once. Its
        // constructor shows the progress dialog on the UI thread before execute runs.
        new DoGetCodeTask().execute(phoneNumber);
    }
    
    private void doPostGetBackPwd(String mobile, String code, String password) {
        // Argument order is mobile, code, password, which doInBackground reads as params[0..2].
        new DoGetBackPwdTask().execute(mobile, code, password);
    }

    private void initView() {
        mForgetPwdBack = findViewById(R.id.forget_pwd_back);
        mForgetPwdBack.setOnClickListener(this);
                
        mLoginAccountEdit = findViewById(R.id.btn_forget_pwd_inputaccount);
        mTvGetVerifCode = findViewById(R.id.btn_forget_pwd_getverifcode);
        mLoginPasswordEdit = findViewById(R.id.btn_forget_pwd_leaveverifcode);
        mCkbPwdShow = findViewById(R.id.ckb_login_pwd_show);
        
        mUserPasswordEdit = findViewById(R.id.sp_forgetpwd_setpwd);
        mUserCkbPwdShow = findViewById(R.id.ckb_userreg_pwd_show);
        
        mUserCommitPasswordEdit = findViewById(R.id.sp_forgetpwd_commsetpwd);
        mUserCommitCkbPwdShow = findViewById(R.id.ckb_userreg_pwd_commshow);
        
        
        mTvGetVerifCodeNo = findViewById(R.id.btn_forget_pwd_verifcode_no);
        txt_phone_vetify_update = findViewById(R.id.txt_phone_vetify_update);
        if(UserPreferences.isHasLogin()){//如果有登录
            txt_phone_vetify_update.setText("手机验证码修改密码");
            //显示部分隐藏的登录手机号
            mLoginAccountEdit.setText(UserPreferences.getMobile().substring(0, 3)+"****"+UserPreferences.getMobile().substring(7, 11));
            mLoginAccountEdit.setFocusable(false);
            mLoginAccountEdit.setFocusableInTouchMode(false);
        }else{
            txt_phone_vetify_update.setText("找回密码");
        }
        mLoginDo = findViewById(R.id.btn_forget_pwd_dologin);

        mTvGetVerifCode.setOnClickListener(this);
        mLoginDo.setOnClickListener(this);
        mTvGetVerifCodeNo.setOnClickListener(this);

        
        // Each check box toggles plain-text display for its own password box only.
        mUserCkbPwdShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isEditPassCheck(isChecked,mUserPasswordEdit);
            }
        });
        
        mUserCommitCkbPwdShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isEditPassCheck(isChecked,mUserCommitPasswordEdit);
            }
        });
        
    }

    /**
     * 是否密码显示
     * @param check 选中状态
     * @param editText  输入框
     */
    private void isEditPassCheck(boolean check,EditText editText) {
        if (check) {        
            // Checked shows the text as typed, unchecked masks it.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        editText.setSelection(editText.getText().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mTimer stays null until a code request has succeeded. Cancelling it stops it from
        // updating the code view after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Sends the reset request off the UI thread behind a cancelable progress dialog.
     */
    class DoGetBackPwdTask extends AsyncTask<String, Void, HttpMsg> {

        private Context mContext = GetbackPwdActivity.this;
        private final ProgressDialog progressDialog;

        public DoGetBackPwdTask() {
            // Cancelable is true, so a back press fires the listener below. cancel(true) then
            // makes AsyncTask call onCancelled instead of onPostExecute.
            progressDialog = ProgressDialog.show(GetbackPwdActivity.this, null,
                    GetbackPwdActivity.this.getString(R.string.str_req_resetpwd_wait), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    DoGetBackPwdTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            // The dialog is already visible from the constructor; this call only keeps it shown.
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            final String mobile = params[0];
            final String code = params[1];
            final String password = params[2];
            GetbackPwdTask task = new GetbackPwdTask(GetbackPwdActivity.this, mobile, code, password);
            // The int returned by the request is compared with ReturnCode.success.
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                // The failure text is read only for non-success codes; on success msg.msg keeps
                // its default.
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            progressDialog.dismiss();
            // On success, ActivtyTaskManager.clear() runs before finish().
            if (msg.retcode == ReturnCode.success) {
                Toast.makeText(getApplicationContext(), R.string.str_reset_pwd_success, Toast.LENGTH_LONG).show();
                ActivtyTaskManager.clear();
                finish();
            } else if (msg.retcode == 200004) {
                mLoginPasswordEdit.setShakeAnimation();
                Toast.makeText(getApplicationContext(), R.string.str_verifycode_wrong, Toast.LENGTH_LONG).show();
            } else {
                // Every other code, together with the text from the request, is passed to
                // ActivityUtil.checkReturnCode.
                ActivityUtil.checkReturnCode(GetbackPwdActivity.this, msg.retcode, msg.msg);
            }
        }

        @Override
        protected void onCancelled() {
            // onPostExecute does not run after a cancel, so the dialog is dismissed here.
            progressDialog.dismiss();
            super.onCancelled();
        }
    }
    
    /**
     * 独立线程处理获取手机验证码
     */
     class DoGetCodeTask extends AsyncTask<String, Void, HttpMsg> {

        /**
         * Handed to GetForgetPwdCodeTask as its context.
         */
        private Context mContext = GetbackPwdActivity.this;
        private final ProgressDialog progressDialog;

        public DoGetCodeTask() {
            progressDialog = ProgressDialog.show(GetbackPwdActivity.this, null,
                    GetbackPwdActivity.this.getString(R.string.str_req_verifycode_wait), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    DoGetCodeTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            final String mobile = params[0];
            GetForgetPwdCodeTask task = new GetForgetPwdCodeTask(mContext, mobile);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            // As in the reset task, the result text is kept only on failure.
            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            progressDialog.dismiss();
            if (msg.retcode == ReturnCode.success) {
                // The timer is created once, with 60000 and 1000 and the get-code view, and later
                // successes call start() on the same instance. onDestroy cancels it.
                if (mTimer == null) {
                    mTimer = new GetVerifyCodeCount(getApplicationContext(), mTvGetVerifCode, 60000, 1000);
                }
                mTimer.start();
                Toast.makeText(getApplicationContext(), R.string.str_get_verify_code_suc, Toast.LENGTH_LONG).show();
            } else {
                // Failures go to ActivityUtil.checkReturnCode and do not start the timer.
                ActivityUtil.checkReturnCode(GetbackPwdActivity.this, msg.retcode, msg.msg);
            }
        }

        @Override
        protected void onCancelled() {
            // Dismisses the dialog when the user cancels, because onPostExecute is skipped.
            progressDialog.dismiss();
            super.onCancelled();
        }
    }
}
