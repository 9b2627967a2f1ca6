/*
 * Verifies a phone number by SMS code. The phone field is filled in from the stored account. "Get
 * code" checks the number and the network, starts a 60-second countdown on the button and requests
 * a code through GetVerifyCodeTask. The countdown runs on a background thread that posts one tick
 * per second to a Handler, which updates the label on the UI thread. Confirm checks both fields
 * and runs ValidateCodeTask, which on success opens SetPwdActivity, tells it where it came from
 * and closes this screen. onDestroy stops the countdown thread.
 */
package com.telvatix.wisdombookstore.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.DoGetVerifyCodeTask;
import com.telvatix.common.http.task.DoValidateCodeTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ToastUtils;
import com.telvatix.util.Utils;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.telvatix.common.http.ReturnCode;

/**
 * 短信验证页面
 */
public class VerifCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * accountView holds the phone number and passwordView holds the SMS code.
     */
    private EditTextWithClear accountView;
    private EditTextWithClear passwordView;
    /**
     * Both are refreshed by the check methods on each click, and the tasks receive these stored
     * values.
     */
    private String phone;
    private String verifCode;
    private TextView tv_get_verif_code;

    private ProgressDialog progressDialog;
    /**
     * time_thread is the current countdown thread; time_len is its loop bound, which getStop
     * resets to 60 and onDestroy sets to 0.
     */
    private Thread time_thread;
    private int time_len = 60;

    // 隐藏键盘
    private InputMethodManager inputMethodManager;

    @Override
    public int getLayoutId() {
        return R.layout.verif_code_activity;
    }

    @Override
    public int getMyDefinedErrorLayoutId() {
        return 0;
    }

    @Override
    public int getMyDefinedEmptyLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initView() {

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        findViewById(R.id.set_btn_left).setOnClickListener(this);
        findViewById(R.id.configsetpwd_btn).setOnClickListener(this);
        accountView = findViewById(R.id.et_set_pwd);
        UserPreferences.load(this);
        // The stored account is shown as the phone number, with the clear icon hidden.
        accountView.setText(UserPreferences.getAccount());
        accountView.setClearIconVisible(false);
        passwordView = findViewById(R.id.et_confirm_set_pwd);

        tv_get_verif_code = findViewById(R.id.tv_get_verif_code);
        tv_get_verif_code.setOnClickListener(this);

        //验证码接收不到
        findViewById(R.id.tv_no_verif_code).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.set_btn_left:
            finish();
            break;

        case R.id.configsetpwd_btn:
            // && stops at the first false, so the code field is checked only after the phone
            // passes, and at most one field shakes.
            if (checkPhoneInput() && checkVerifCodeInput()) {
                new ValidateCodeTask(this).execute(new String[] { phone, verifCode });
            }
            break;

        case R.id.tv_get_verif_code:
            if (checkPhoneInput()) {
                getVerifCode(phone);
            }
            break;
        case R.id.tv_no_verif_code://验证码接收不到
            startActivity(new Intent(this,VerifCodeGetNoActivity.class));
            break;

        default:
            break;
        }
    }

    /** 检测手机号码输入框 */
    private boolean checkPhoneInput() {
        phone = accountView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            accountView.setShakeAnimation();
            Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The pattern is tested on the value returned by Utils.getReplace, while the unmodified
        // phone string is what the tasks send.
        if (!isMobileNO(Utils.getReplace(phone))) {
            accountView.setShakeAnimation();
            Toast.makeText(getApplicationContext(), R.string.str_phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** 检测验证码输入框 */
    private boolean checkVerifCodeInput() {
        verifCode = passwordView.getText().toString();
        if (TextUtils.isEmpty(verifCode)) {
            passwordView.setShakeAnimation();
            Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /** 获取登陆验证码 */
    private void getVerifCode(String phoneNumber) {
        if (haveNetworkConnection()) {
            // Message 110 starts the countdown before the request is made, so the countdown runs
            // whether or not the request succeeds.
            handler.sendEmptyMessage(110);
            // This sends the phone field, which holds the same value the caller passed in.
            new GetVerifyCodeTask().execute(new String[] { phone });
            hideKeyboard();
        } else {
            ToastUtils.shortToast("无网络，请检查网络连接");
        }
    }

    /** 判断是否是手机号 */
    public static boolean isMobileNO(String mobileNums) {
        // The pattern accepts exactly 11 digits starting with 1: "1", one digit, then nine digits.
        // For example, 12345678901 matches, while the 10-digit 1234567890 fails.
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
        Matcher m = p.matcher(mobileNums);
        return m.matches();
    }

    /** 隐藏键盘 */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline; a network that is still connecting counts as
        // online.
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Values below 100 are countdown ticks: tick i shows 60 - i seconds, so tick 0 shows
            // 60s and tick 59 shows 1s. Other values below 110 are ignored.
            if (msg.what < 100) {
                tv_get_verif_code.setText(" 已发送 (" + (60 - msg.what) + "s)");
                // This is true only on tick 59, which replaces the "1s" text with the original
                // label and re-enables the button.
                if ((60 - msg.what) == 1) {// 倒计时完毕
                    tv_get_verif_code.setText("获取验证码");
                    tv_get_verif_code.setEnabled(true);
                }
            }
            if (msg.what == 110) {
                getStop();
            }
        }
    };

    private void getStop() {
        // time_len is reset so each start runs a full 60 ticks, even after it has been set to 0.
        time_len = 60;
        time_thread = new Thread(new Runnable() {
            public void run() {
                // The loop posts tick i and then sleeps one second, so the 60 ticks take about a
                // minute; time_len is read on each pass, so setting it to 0 ends the loop.
                for (int i = 0; i < time_len; i++) {
                    handler.sendEmptyMessage(i);
                    try {
                        // An interrupt only ends this sleep; the loop itself stops because
                        // time_len has been set to 0.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        time_thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // time_len is zeroed before the interrupt, so the woken thread finds its bound at 0 and
        // stops instead of posting more ticks.
        time_len = 0;
        if (time_thread != null)
            time_thread.interrupt();
    }

    /**
     * 通过短信验证方式获取登陆验证码
     */
    private class GetVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled after the request, whatever its outcome; only countdown
            // tick 59 enables it again.
            tv_get_verif_code.setEnabled(false);//防止用户频繁操作
            // The dialog is cancelable, and cancelling it cancels the request task.
            progressDialog = ProgressDialog.show(VerifCodeActivity.this, null, getString(R.string.str_req_verifycode_wait),
                    false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetVerifyCodeTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            String phoneno = params[0];// 手机号码

            DoGetVerifyCodeTask task = new DoGetVerifyCodeTask(VerifCodeActivity.this, phoneno);
            int ret = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = ret;
            if (ret != ReturnCode.success)
                httpMsg.msg = (String) task.getResult();
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            // The dialog is nulled after dismissal; the isShowing check skips dismiss() when the
            // dialog is no longer on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result.retcode == ReturnCode.success) {

                // The toast tells the user the code was sent to this phone and asks them to verify
                // within one minute.
                Toast.makeText(getApplicationContext(), "短信验证码已发送至手机： " + phone + "，请在一分钟内完成验证。",
                        Toast.LENGTH_SHORT).show();
            } else {
                ActivityUtil.checkReturnCode(VerifCodeActivity.this, result.retcode, result.msg);
            }
        }
    }
    
    public class ValidateCodeTask extends AsyncTask<String, Void, HttpMsg> {

        /**
         * The context is the activity that created the task (onClick passes this); it is used for
         * the dialog, the request and error handling.
         */
        private final Context context;
        private ProgressDialog progressDialog;

        public ValidateCodeTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shows "..." and is cancelable; cancelling it cancels the task, so no
            // navigation happens.
            progressDialog = ProgressDialog.show(context, null, "...", false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ValidateCodeTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            String phoneno = params[0];// 手机号码
            String smsCode = params[1];// 短信验证码

            DoValidateCodeTask task = new DoValidateCodeTask(context, phoneno, smsCode);
            int res = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = res;
            // The server message is read only on failure, for checkReturnCode.
            if (ReturnCode.success != res)
                httpMsg.msg = (String) task.getResult();
            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (ReturnCode.success != result.retcode) {
                ActivityUtil.checkReturnCode(context, result.retcode, result.msg);
            } else {
                ToastUtils.shortToast("验证成功");
                Intent intent = new Intent(VerifCodeActivity.this, SetPwdActivity.class);
                // SetPwdActivity reads this extra in initView, under the same key.
                intent.putExtra("intent_from", "VerifCodeActivity");
                startActivity(intent);
                // This screen is finished once SetPwdActivity is started, so back does not return
                // to the code entry.
                finish();
            }
        }
    }

}
