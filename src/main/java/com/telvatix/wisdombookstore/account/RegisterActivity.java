/*
 * Drives a phone-number sign-up screen. The user requests an SMS code, then enters it along with a
 * password typed twice; the activity logs in with the code, sets the password and registers the
 * push client id before opening LoginActivity. Code requests go first to the registration
 * endpoint, and when the server replies that the user exists, the activity falls back to the
 * ordinary code request. A successful code request posts message 110 to the handler, which starts
 * a one-second countdown thread whose ticks relabel the get-code button. The QQ and WeChat buttons
 * instead authorize through their SDKs and check whether the returned openid is bound to a phone,
 * then either finish or open BindPhoneActivity.
 */
package com.telvatix.wisdombookstore.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.DoCheckBindPhoneTask;
import com.telvatix.common.http.task.DoGetVerifyCodeTask;
import com.telvatix.common.http.task.DoSetPwdTask;
import com.telvatix.common.http.task.DoVerifCodeLoginTask;
import com.telvatix.common.http.task.PushSetTask;
import com.telvatix.common.http.task.RegisterVerifyCodeTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.util.EdittextLength;
import com.telvatix.util.HttpStatementUtils;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.R;
import com.igexin.sdk.PushManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

/**
 * Implements OnClickListener itself, so every clickable view wired in onCreate is routed through
 * the single onClick switch.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes checked in onActivityResult; REQ_LOGIN is used when starting
     * BindPhoneActivity, and a RESULT_OK reply under either code closes this screen with RESULT_OK
     * as well.
     */
    private static final int REQ_VERIFYCODE = 1;
    public static final int REQ_LOGIN = 2;
    private EditTextWithClear accountView= null, passwordView = null;
    private TextView tv_get_verif_code, tv_tip;
    /**
     * phone and verifCode are refreshed by the input checks on each click, and mobile is written
     * by the registration code task and reused by its fallback. openId and third_part_type carry
     * the social login identity from the auth callbacks into CheckBindPhoneTask.
     */
    private String phone, verifCode, mobile, openId, third_part_type;
    /**
     * Shared by VerifCodeLoginTask and CheckBindPhoneTask; the two verify-code tasks keep their
     * own dialog field instead.
     */
    private ProgressDialog progressDialog;
    private Thread time_thread;
    /**
     * Inclusive upper bound of the countdown loop in getStop, so 60 yields 61 ticks; onDestroy
     * sets it to zero to end the loop.
     */
    private int time_len = 60;
    private AppCompatTextView mTvUserHttp;
    private EditText mUserPasswordEdit, //  密码
            mUserCommitPasswordEdit; //再次提交密码
    private CheckBox mUserCkbPwdShow, //密码是否显示
            mUserCommitCkbPwdShow; //再次密码是否显示
    private Tencent mTencent;
    /**
     * Runs on the main thread and handles two kinds of message: a what below 100 is a countdown
     * tick index sent by the thread in getStop, and 110 is the signal from a successful code
     * request to start that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what < 100) {
                // Tick i shows the seconds left as 60 minus i, so tick 15 shows 45s; the label is
                // computed from the fixed 60, not from time_len.
                tv_get_verif_code.setText(" 已发送 (" + (60 - msg.what) + "s)");
                // At tick 60 the label resets and the button is enabled again, so a new code can
                // be requested only after the full minute.
                if (60 - msg.what == 0) {
                    tv_get_verif_code.setText("获取验证码");
                    tv_get_verif_code.setEnabled(true);
                }
            }
            if (msg.what == 110) {
                getStop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_register);
        // Registered with ActivtyTaskManager here and removed again in onDestroy.
        ActivtyTaskManager.add(this);
        // Must run before the HttpStatementUtils call below, because initView assigns the
        // mTvUserHttp view passed to it.
        initView();
        // Kept for hideKeyboard, which is only reached from clicks after onCreate has finished.
        inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViewById(R.id.ib_close).setOnClickListener(this);
        accountView = findViewById(R.id.register_phone_et);
        passwordView = findViewById(R.id.register_passwd_et);
        tv_get_verif_code = findViewById(R.id.tv_get_verif_code);
        tv_get_verif_code.setOnClickListener(this);
        findViewById(R.id.tv_no_get_verifcode).setOnClickListener(this);
        findViewById(R.id.btn_accout_register).setOnClickListener(this);
        findViewById(R.id.btn_cancel_accout_register).setOnClickListener(this);
        findViewById(R.id.ll_wechat_login).setOnClickListener(this);
        findViewById(R.id.ll_qq_login).setOnClickListener(this);
        tv_tip = findViewById(R.id.tv_tip);
        // Tencent instance used by the QQ button; its login results come back through
        // onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        EdittextLength.setLength(accountView);
        new HttpStatementUtils().settingHttp(this,"注册表示用户同意用户协议及隐私政策",mTvUserHttp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq_login:
                Toast.makeText(this, "QQ登录", Toast.LENGTH_SHORT).show();
                // The type is stored before authorizing because the asynchronous callback later
                // sends it, with the openid, to CheckBindPhoneTask; "0" marks QQ and "1" marks
                // WeChat.
                third_part_type = "0";
                mTencent.login(this, "get_simple_userinfo", new BaseUiListener());
                break;
            case R.id.ll_wechat_login:
                Toast.makeText(this, "微信登录", Toast.LENGTH_SHORT).show();
                third_part_type = "1";
                UMShareAPI.get(this).doOauthVerify(RegisterActivity.this,SHARE_MEDIA.WEIXIN,umAuthListener);
                break;
            case R.id.ib_close:
                finish();
                break;
            case R.id.tv_get_verif_code:
                // checkPhoneInput also stores the entered text in phone, which is the value sent
                // for the code request.
                if (checkPhoneInput()) {
                    getVerifCode(phone);
                }
                break;
            case R.id.tv_no_get_verifcode:
                startActivity(new Intent(this, VerifCodeGetNoActivity.class));
                break;
            case R.id.btn_accout_register:
                // The checks run left to right and stop at the first failure, so only one warning
                // toast appears. Passing them leaves phone and verifCode filled for the task's
                // first two arguments, with the password as the third.
                if (checkPhoneInput()&&checkVerifCodeInput() && isPass()) {
                    new VerifCodeLoginTask().execute(phone, verifCode, mUserPasswordEdit.getText().toString());
                }
                break;
            case R.id.btn_cancel_accout_register:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Wires each show-password checkbox to its own field, so the two fields toggle independently.
     */
    private void initView() {

        mTvUserHttp = findViewById(R.id.tv_user_http);
        mUserPasswordEdit = findViewById(R.id.sp_user_password_edit);
        mUserCkbPwdShow = findViewById(R.id.sp_cb_user_pwd_show);
        mUserCommitPasswordEdit = findViewById(R.id.sp_user_commit_password_edit);
        mUserCommitCkbPwdShow = findViewById(R.id.sp_cb_user_commit_pwd_show);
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
     * 设置成点击的复选框是明文显示密码，非点击的复选框是密文显示密码
     */
    private void isEditPassCheck(boolean isChecked,EditText edittext) {
        // Checked shows the password as plain text, unchecked masks it again.
        if (isChecked) {
            edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display mode changes, so typing
        // continues from the end.
        edittext.setSelection(edittext.getText().length());
    }
    // 手机号码输入 逻辑判断
    private boolean checkPhoneInput() {
        // The raw text is kept in phone even when validation fails; empty input is caught before
        // the format check runs.
        phone = accountView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            accountView.setShakeAnimation();
            Toast.makeText(getApplicationContext(),
                    R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isMobileNO(phone)) {
            accountView.setShakeAnimation();
            Toast.makeText(getApplicationContext(),
                    R.string.str_phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // 验证码输入逻辑判断
    private boolean checkVerifCodeInput() {
        // Only emptiness is checked here; the code's length and content are judged by the server
        // during login.
        verifCode = passwordView.getText().toString();
        if (TextUtils.isEmpty(verifCode)) {
            passwordView.setShakeAnimation();
            Toast.makeText(getApplicationContext(),
                    R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 输入的密码与确认密码判断
     */
    private boolean isPass (){
        // Checks run in order: first field empty, second field empty, then mismatch. Equal
        // non-empty values pass, with no other rule on length or content.
        if (mUserPasswordEdit.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mUserCommitPasswordEdit.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), "请再次输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!mUserPasswordEdit.getText().toString().equals(mUserCommitPasswordEdit.getText().toString())){
            Toast.makeText(getApplicationContext(), "密码输入不一致,请确认", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    public static boolean isMobileNO(String mobiles) {

        // 11位，第一位为1
        String telRegex = "^(1[0-9])\\d{9}$";

        // The pattern requires exactly 11 digits starting with 1, so "13912345678" matches, while
        // the 10-digit "1391234567" or a number starting with 2 fails; the pattern is compiled on
        // every call.
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    // 获取验证码
    private void getVerifCode(String mobile) {
        // Without an active network no task starts, so the button stays enabled and no countdown
        // begins.
        if (haveNetworkConnection()) {
            new GetRegisterVerifyCodeTask().execute(mobile);
            hideKeyboard();
        } else {
            ToastUtils.shortToast("无网络，请检查网络连接");
        }
    }

    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline; a
        // network that is still connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            return netInfo.isConnectedOrConnecting();
        }
        return false;
    }

    // 验证码获取成功后界面从新人交互逻辑
    private void getStop() {
        // Restores the full minute before each run, because the thread reads time_len as its loop
        // bound.
        time_len = 60;
        time_thread = new Thread(new Runnable() {
            public void run() {
                // Sends indices 0 through time_len inclusive, one per second, so tick 60 arrives
                // about a minute after tick 0. An interrupt only cuts the current sleep short, and
                // the loop continues until i exceeds time_len.
                for (int i = 0; i <= time_len; i++) {
                    RegisterActivity.this.handler.sendEmptyMessage(i);
                    try{
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                       e.printStackTrace();
                    }
                }
            }
        }) ;
        time_thread.start();
    }


    /**
     * Requests an ordinary SMS code through DoGetVerifyCodeTask; it is started only as the
     * fallback when the registration code request reports that the user already exists.
     */
    private class GetVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled for the whole request to block repeated taps; on success
            // it remains disabled until the countdown's last tick enables it.
            tv_get_verif_code.setEnabled(false);
            progressDialog = ProgressDialog.show(RegisterActivity.this, null, getString(R.string.str_req_verifycode_wait), false,
                    true);
            // The dialog is cancelable, and cancelling aborts the task and enables the button
            // again.
            progressDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetVerifyCodeTask.this.cancel(true);
                    tv_get_verif_code.setEnabled(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            String mobileNo = params[0];
            DoGetVerifyCodeTask task = new DoGetVerifyCodeTask(RegisterActivity.this, mobileNo);
            int retCode = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retCode;
            if (ReturnCode.success != retCode) {
                // The task's result is read as an error message only on failure; on success msg is
                // left unset.
                httpMsg.msg = (String) task.getResult();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Success posts 110 so the handler starts the countdown. Any other code enables the
            // button again and passes the code and message to ActivityUtil.checkReturnCode.
            if (ReturnCode.success == result.retcode) {
                handler.sendEmptyMessage(110);
                Toast.makeText(
                        getApplicationContext(),
                        "短信验证码已发送至手机： " + phone + "，请在一分钟内完成验证。",
                        Toast.LENGTH_SHORT).show();
            } else {
                tv_get_verif_code.setEnabled(true);
                ActivityUtil.checkReturnCode(RegisterActivity.this, result.retcode, result.msg);
            }
        }
    }

    /**
     * Requests a registration SMS code through RegisterVerifyCodeTask; this is the task started by
     * the get-code button.
     */
    private class GetRegisterVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_get_verif_code.setEnabled(false);
            progressDialog = ProgressDialog.show(RegisterActivity.this, null, getString(R.string.str_req_verifycode_wait), false,
                    true);
            progressDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetRegisterVerifyCodeTask.this.cancel(true);
                    tv_get_verif_code.setEnabled(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            // Writes the activity field mobile from the background thread; the fallback branch in
            // onPostExecute reads it to request a code for the same number.
            mobile = params[0];
            RegisterVerifyCodeTask task = new RegisterVerifyCodeTask(RegisterActivity.this, mobile);
            int retCode = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retCode;
            if (ReturnCode.success != retCode) {
                httpMsg.msg = (String) task.getResult();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (ReturnCode.success == result.retcode) {
                handler.sendEmptyMessage(110);
                Toast.makeText(
                        getApplicationContext(),
                        "短信验证码已发送至手机： " + phone + "，请在一分钟内完成验证。",
                        Toast.LENGTH_SHORT).show();
            } else if ("用户已存在！".equals(result.msg)) {
                tv_tip.setVisibility(View.VISIBLE);
                new GetVerifyCodeTask().execute(mobile);
            } else {
                tv_get_verif_code.setEnabled(true);
                ActivityUtil.checkReturnCode(RegisterActivity.this, result.retcode, result.msg);
            }
        }
    }


    /**
     * Completes sign-up; its parameters are the phone, the verification code and the password, in
     * that order.
     */
    private class VerifCodeLoginTask extends AsyncTask<String, Void, HttpMsg> {
        private DoVerifCodeLoginTask task;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity-wide dialog field, which onPostExecute then dismisses.
            progressDialog = ProgressDialog.show(RegisterActivity.this, null, "", false, true);
            progressDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    VerifCodeLoginTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            task = new DoVerifCodeLoginTask(RegisterActivity.this, params[0], params[1]);
            int retCode = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retCode;
            if (ReturnCode.success != retCode) {
                httpMsg.msg = (String) task.getResult();
            } else {
                // These two follow-up requests run one after the other on the background thread,
                // and only after login succeeds. Their return codes are not read, so the result
                // reported to the UI depends only on the login call.
                new DoSetPwdTask(RegisterActivity.this, params[2]).execute();
                new PushSetTask(RegisterActivity.this, PushManager.getInstance().getClientid(RegisterActivity.this)).execute();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (ReturnCode.success == result.retcode) {
                // On success the user is sent to LoginActivity and this screen closes.
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            } else {
                ActivityUtil.checkReturnCode(RegisterActivity.this, result.retcode, result.msg);
            }
        }
    }

    /**
     * Checks whether a social-login openid is already bound to a phone; its parameters are openId
     * and the platform type.
     */
    private class CheckBindPhoneTask extends AsyncTask<String, Void, HttpMsg> {
        private DoCheckBindPhoneTask task;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RegisterActivity.this, null, "", false, true);
            progressDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CheckBindPhoneTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            task = new DoCheckBindPhoneTask(RegisterActivity.this, params[0], params[1]);
            int retCode = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retCode;
            if (ReturnCode.success != retCode) {
                httpMsg.msg = (String) task.getResult();
            } else {
                // A non-empty result marks a bound account, and only then is the push client id
                // registered.
                if (!TextUtils.isEmpty((String) task.getResult()))
                    new PushSetTask(RegisterActivity.this, PushManager.getInstance().getClientid(RegisterActivity.this)).execute();
            }
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (ReturnCode.success == result.retcode) {
                // The task result is read again on the main thread. An empty value means no phone
                // is bound, so BindPhoneActivity opens with the openid and type, and its RESULT_OK
                // reply under REQ_LOGIN closes this screen through onActivityResult.
                if (TextUtils.isEmpty((String) task.getResult())) {
                    Intent intent = new Intent(RegisterActivity.this, BindPhoneActivity.class);
                    intent.putExtra("openId", openId);
                    intent.putExtra("type", third_part_type);
                    startActivityForResult(intent, REQ_LOGIN);
                }else {
                    ToastUtils.shortToast("登录成功");
                    // A bound account is treated as logged in: RESULT_OK goes back to the activity
                    // that started this one, and this screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                ActivityUtil.checkReturnCode(RegisterActivity.this, result.retcode, result.msg);
            }
        }
    }

    //微信
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            // The openid from the authorization data becomes the identity checked for a bound
            // phone, together with the type "1" stored before authorizing.
            openId = data.get("openid");
            Log.d("user info", "user info:" + openId);
            new CheckBindPhoneTask().execute(openId, third_part_type);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    //qq
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject; if it has no "openid", the JSONException is only
            // printed and no bind check runs.
            JSONObject jo = (JSONObject) response;
            try {
                openId = jo.getString("openid");
                new CheckBindPhoneTask().execute(openId, third_part_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.shortToast("登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.shortToast("取消登录");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录的请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        }
        UMShareAPI.get(RegisterActivity.this).onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Both known request codes handle success the same way: they pass RESULT_OK up and close
        // the screen.
        switch (requestCode) {
            case REQ_VERIFYCODE:
                setResult(RESULT_OK);
                finish();
                break;
            case REQ_LOGIN:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in onCreate and used only by hideKeyboard.
     */
    private InputMethodManager inputMethodManager;

    private void hideKeyboard() {
        // Asks the keyboard to hide only when the window's soft-input mode is not already the
        // hidden state and some view has focus, because the window token is taken from that
        // focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zeroing the bound makes the countdown loop fail its next check, and the interrupt cuts
        // short its current sleep, so the thread stops instead of ticking for the rest of the
        // minute.
        time_len = 0;
        if (time_thread != null)
            time_thread.interrupt();
        ActivtyTaskManager.remove(this);
    }
}
