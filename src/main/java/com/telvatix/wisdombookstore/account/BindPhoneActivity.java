/*
 * Binds a mobile number, confirmed by an SMS verification code, to the account given by the openId
 * and type extras of the launching Intent. The get-code button validates the number, checks
 * connectivity and runs GetVerifyCodeTask. On success that task posts message 110 to handler,
 * which starts a thread that ticks once a second so the button shows a countdown and is enabled
 * again at the end. The bind button validates both fields and runs BindPhoneTask. Its result
 * either finishes the screen, reports the error, or for retcode 201 shows a two-button activation
 * popup. phone and verifCode are filled by checkPhoneInput and checkVerifCodeInput, so those
 * checks must run before the tasks read them.
 */
package com.telvatix.wisdombookstore.account;

import android.app.ActionBar;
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.utils.BasePopUpWindow;
import com.dialog.utils.PopWindowUtils;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.DoBindPhoneTask;
import com.telvatix.common.http.task.DoGetVerifyCodeTask;
import com.telvatix.common.http.task.PushSetTask;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.AccountIdentifyActivity;
import com.telvatix.wisdombookstore.MainActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.base.BaseActivity;
import com.igexin.sdk.PushManager;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.ActiveBeanModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import com.telvatix.common.http.ReturnCode;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountView;
    private EditText passwordView;
    private TextView tv_get_verif_code;

    private String phone;
    private String verifCode;
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    /**
     * Upper bound of the countdown loop, read on every pass. getStop resets it to 60, and
     * onDestroy sets it to 0 so a running loop fails its condition on the next check.
     */
    private int time_len = 60;
    /**
     * Kept in a field only so onDestroy can interrupt the countdown thread that is still running.
     */
    private Thread time_thread;
    private String openId;
    private String type;

    /**
     * Created with no Looper argument during activity construction, so it is bound to the main
     * thread. handleMessage can therefore touch views even though the countdown thread sends the
     * messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 该函数主要是为了实现，获取验证码后，在时间内阻止用户再去获取验证码
            if (msg.what < 100) {
                // msg.what is the number of seconds elapsed, so what=15 shows 45s remaining. At
                // what=60 the label goes back to the get-code text and the button, disabled in
                // GetVerifyCodeTask.onPreExecute, is enabled again.
                tv_get_verif_code.setText(" 已发送 (" + (60 - msg.what) + "s)");
                if ((60 - msg.what) == 0) {
                    tv_get_verif_code.setText("获取验证码");
                    tv_get_verif_code.setEnabled(true);
                }
            }
            // 110 lies outside the 0..60 tick range, so it cannot be mistaken for a tick. It is
            // posted only by GetVerifyCodeTask.onPostExecute after a successful request.
            if (msg.what == 110) {
                getStop();
            }
        }
    };

    @Override
    public void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        findViewById(R.id.btn_back).setOnClickListener(this);
        // Both extras are passed unchanged as the third and fourth parameters of BindPhoneTask.
        // Each is null if the Intent lacks it.
        openId = getIntent().getStringExtra("openId");
        type = getIntent().getStringExtra("type");


        accountView = findViewById(R.id.signin_account_edit);
        passwordView = findViewById(R.id.signin_password_edit);
        tv_get_verif_code = findViewById(R.id.get_verify_code_btn);
        tv_get_verif_code.setOnClickListener(this);

        findViewById(R.id.bind_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
        ActivtyTaskManager.add(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public int getMyDefinedEmptyLayoutId() {
        return 0;
    }

    @Override
    public int getMyDefinedErrorLayoutId() {
        return 0;
    }

    /**
     * The number must be exactly 11 digits beginning with 1. For example "13800000000" matches,
     * while a 10-digit "1380000000" or a "+86" prefix does not, because matches() requires the
     * whole string to fit the pattern.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 获取验证码
     */
    private void getVerifCode(String mobile) {
        // When offline only a toast is shown. onPreExecute never runs in that case, so the button
        // stays enabled.
        if (haveNetworkConnection()) {
            new GetVerifyCodeTask().execute(mobile);
            hideKeyboard();
        } else
            ToastUtils.shortToast("无网络，请检查网络连接");
    }

    private void hideKeyboard() {
        int softInputMode = this.getWindow().getAttributes().softInputMode;
        // The keyboard is hidden only when the window's soft input mode differs from ALWAYS_HIDDEN
        // and some view has focus, because the window token is taken from that focused view.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN && this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean haveNetworkConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // A network that is still connecting counts as available.
            return activeNetwork.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Starts the countdown thread. Its loop sends 61 messages, 0 through 60, one second apart, for
     * about 60 seconds in all.
     */
    private void getStop() {
        time_len = 60;
        time_thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Because time_len is re-read on every pass, setting it to 0 ends the loop. An
                // interrupt wakes the sleep early; the exception is caught and printed, and the
                // condition is then checked again.
                for (int i = 0; i <= time_len; i++) {
                    handler.sendEmptyMessage(i);
                    try {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code_btn:
                // checkPhoneInput also stores the raw, untrimmed text in phone, which getVerifCode
                // then sends.
                if (checkPhoneInput()) getVerifCode(phone);
                break;

            case R.id.bind_btn:
                // Short-circuiting means the code field is read only after the number passes. The
                // parameter order phone, code, openId, type is the order doInBackground passes to
                // DoBindPhoneTask.
                if (checkPhoneInput() && checkVerifCodeInput())
                    new BindPhoneTask().execute(phone, verifCode, openId, type);
                break;

            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Writes the field text into phone as a side effect. Empty input and input rejected by
     * isMobileNO each show their own toast and return false.
     */
    private boolean checkPhoneInput() {
        phone = accountView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!isMobileNO(phone)) {
            Toast.makeText(getApplicationContext(), R.string.str_phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The only check is that the code is non-empty; its length and characters are not validated.
     */
    private boolean checkVerifCodeInput() {
        verifCode = passwordView.getText().toString();
        if (TextUtils.isEmpty(verifCode)) {
            Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // time_len is zeroed before the interrupt so the woken loop exits instead of continuing to
        // tick.
        time_len = 0;
        if (time_thread != null) {
            time_thread.interrupt();
        }
    }

    /**
     * Its own progressDialog field shadows the activity's field, so it is independent of the
     * dialog that BindPhoneTask uses.
     */
    private class GetVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled so a second request cannot start while one is pending. It is enabled again
            // on cancel, on failure, or when the countdown reaches 60.
            tv_get_verif_code.setEnabled(false);
            progressDialog = ProgressDialog.show(BindPhoneActivity.this, null, BindPhoneActivity.this.getString(R.string.str_req_verifycode_wait), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
                    // the button must be enabled again here.
                    cancel(true);
                    tv_get_verif_code.setEnabled(true);
                }
            });
        }

        protected HttpMsg doInBackground(String... params) {
            String requestTag = params[0];
            DoGetVerifyCodeTask task = new DoGetVerifyCodeTask(BindPhoneActivity.this, requestTag);
            int result = task.execute();

            HttpMsg msg = new HttpMsg();
            msg.retcode = result;
            if (result != ReturnCode.success) {
                // On failure the task result is cast to String and used as the error text. On
                // success msg stays null.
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
                Toast.makeText(getApplicationContext(), "短信验证码已发送至手机： " + phone + "，请在一分钟内完成验证。",
                        Toast.LENGTH_SHORT).show();
                // Starts the 60-second countdown by way of the handler.
                handler.sendEmptyMessage(110);
            } else {
                tv_get_verif_code.setEnabled(true);
                // The failure code and message are handed to ActivityUtil.checkReturnCode.
                ActivityUtil.checkReturnCode(BindPhoneActivity.this, m.retcode, m.msg);
            }
        }
    }

    /**
     * Unlike GetVerifyCodeTask, this task stores its dialog in the activity's progressDialog
     * field.
     */
    private class BindPhoneTask extends AsyncTask<String, Void, HttpMsg> {
        private DoBindPhoneTask task;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(BindPhoneActivity.this, null, "", false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {

            // The task is kept in a field so that getResult can be read after execute returns.
            int result = (this.task = new DoBindPhoneTask(BindPhoneActivity.this, params[0],
                    params[1], params[2], params[3])).execute();

            HttpMsg msg = new HttpMsg();
            msg.retcode = result;
            // Only result 1 leads to reading the push client id and running PushSetTask. That call
            // runs synchronously on this background thread before the result is returned.
            if (1 != result) {
                msg.msg = (String) task.getResult();
            } else {
                String clientId = PushManager.getInstance().getClientid(BindPhoneActivity.this);
                new PushSetTask(BindPhoneActivity.this, clientId).execute();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg m) {
            super.onPostExecute(m);
            // Closes the dialog from onPreExecute before any outcome is shown.
            progressDialog.dismiss();

            // For retcode 201 a popup shows m.msg with a left "取消" button and a right "立即激活"
            // button. The left choice sends getActiveHttp(phone, "0") and the right one sends
            // getActiveHttp(phone, "1").
            if (m.retcode == 201) {
                PopWindowUtils windowUtils = new PopWindowUtils(ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT, BindPhoneActivity.this, BindPhoneActivity.this);
                windowUtils.setTvTitle(m.msg).setBtnTextString("取消", "立即激活");
                windowUtils.setShowTitle("提示");
                windowUtils.setTitleVisibility(View.VISIBLE);
                windowUtils.showAtLocation(Gravity.CENTER, 0, 0, true);
                windowUtils.setOnCickListener(new BasePopUpWindow.OnCickListener() {
                    @Override
                    public void onLeftClickListener(String name) {
                        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getActiveHttp(phone, "0"), new HttpClient.RequsetData<Response<ActiveBeanModel>>() {
                            @Override
                            public void onSuccess(Response<ActiveBeanModel> activeBeanModelResponse) {
                                // Stores the returned mobile and token, marks the user as logged
                                // in and persists them with save(). isSetPwd "0" then opens
                                // SetPwdActivity; any other value opens MainActivity.
                                UserPreferences.setMobile(activeBeanModelResponse.getData().getData().mobile);
                                UserPreferences.setToken(activeBeanModelResponse.getData().getData().token);
                                UserPreferences.setHasLogin(true);
                                UserPreferences.save();
                                if (activeBeanModelResponse.getData().getData().getIsSetPwd().equals("0")) {
                                    startActivity(new Intent(BindPhoneActivity.this, SetPwdActivity.class));
                                } else {
                                    startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                                }
                                // Clears the activities tracked by ActivtyTaskManager, which
                                // initData added this one to, and then finishes.
                                ActivtyTaskManager.clear();
                                finish();
                            }

                            @Override
                            public void onFail(Response<ActiveBeanModel> activeBeanModelResponse) {
                                // Shows the server's error message centred. The popup callback
                                // ends there, and onError takes no action.
                                ToastUtils.makeTextCenter(activeBeanModelResponse.getErrorMsg());
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
                    }

                    @Override
                    public void onRightClickListener(String name) {
                        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getActiveHttp(phone, "1"), new HttpClient.RequsetData<Response<ActiveBeanModel>>() {
                            @Override
                            public void onSuccess(Response<ActiveBeanModel> activeBeanModelResponse) {
                                // When hasQuest is 1, AccountIdentifyActivity opens with the phone
                                // and nothing is saved to UserPreferences. Otherwise the same
                                // save-and-route path as the left button runs.
                                if (activeBeanModelResponse.getData().getData().getHasQuest() == 1) {
                                    AccountIdentifyActivity.getInstance(BindPhoneActivity.this, phone);
                                } else {
                                    UserPreferences.setMobile(activeBeanModelResponse.getData().getData().mobile);
                                    UserPreferences.setToken(activeBeanModelResponse.getData().getData().token);
                                    UserPreferences.setHasLogin(true);
                                    UserPreferences.save();
                                    if (activeBeanModelResponse.getData().getData().getIsSetPwd().equals("0")) {
                                        startActivity(new Intent(BindPhoneActivity.this, SetPwdActivity.class));
                                    } else {
                                        startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                                    }
                                }
                                ActivtyTaskManager.clear();
                                finish();
                            }

                            @Override
                            public void onFail(Response<ActiveBeanModel> activeBeanModelResponse) {
                                ToastUtils.makeTextCenter(activeBeanModelResponse.getErrorMsg());
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
                    }

                    @Override
                    public void onCancelClickLietener() {

                    }
                });
            } else if (ReturnCode.success != m.retcode) {
                // Any retcode other than 201 and success goes to ActivityUtil.checkReturnCode
                // together with the server message.
                ActivityUtil.checkReturnCode(BindPhoneActivity.this, m.retcode, m.msg);

            } else {
                // On success the string event "h5_group" is posted to EventBus subscribers.
                // RESULT_OK tells the caller the bind succeeded before the screen finishes and the
                // tracked activities are cleared.
                EventBus.getDefault().post("h5_group");
                ToastUtils.shortToast(getString(R.string.str_bind_success));
                setResult(RESULT_OK);//手机绑定成功
                finish();
                ActivtyTaskManager.clear();
            }
        }
    }
}
