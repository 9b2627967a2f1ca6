/*
 * Screen for signing in with a phone number and SMS code, or through WeChat or QQ authorisation.
 * Tapping the get-code link validates the number, starts a 60-second countdown thread that posts
 * ticks to the handler, and requests the code in GetVerifyCodeTask. Tapping login hands phone and
 * code to LoginVerifCodeAsyncTask, whose success comes back as a String on the RxBus subscription
 * set up in initView. Third-party sign-in stores the openid and a type flag, then
 * CheckBindPhoneTask asks the server whether a phone is bound and either finishes or opens the
 * phone-binding screen. The phone and verifCode fields are filled by the check methods, which must
 * run before any task reads them.
 */
package com.telvatix.wisdombookstore.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.DoCheckBindPhoneTask;
import com.telvatix.common.http.task.DoGetVerifyCodeTask;
import com.telvatix.common.http.task.PushSetTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.util.EdittextLength;
import com.telvatix.util.HttpStatementUtils;
import com.telvatix.util.RxBusHelper;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.MainActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.base.BaseActivity;
import com.igexin.sdk.PushManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

public class LoginVerifCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQ_REGISTER = 1;
    private EditTextWithClear accountView;
    private EditTextWithClear passwordView;
    private InputMethodManager inputMethodManager;
    private Button mLoginVerif;
    private String phone;
    private String verifCode;
    private TextView tv_get_verif_code;
    private TextView mTvLoginRegister;
    /**
     * Number of ticks the countdown thread sends; reset to 60 on each start and set to 0 in
     * onDestroy so the loop stops.
     */
    private int time_len = 60;
    private Thread time_thread;           // 计时器线程
    private ProgressDialog progressDialog;
    private CompositeDisposable compositeDisposable;
    /**
     * Message values below 100 are countdown ticks from the timer thread, and 110 asks for the
     * countdown to start; handling 110 here keeps thread creation on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 100) {
                tv_get_verif_code.setText(" 已发送 (" + (60 - msg.what) + "s)");
                // Tick 0 shows 60s and tick 59 gives 60 - 59 == 1, which restores the label and
                // re-enables the link that GetVerifyCodeTask disabled.
                if ((60 - msg.what) == 1) {
                    tv_get_verif_code.setText("获取验证码");
                    tv_get_verif_code.setEnabled(true);
                }
            }

            if (msg.what == 110) {
                getStop();
            }
        }
    };
    private AppCompatTextView tvUserHttp;
    private Tencent mTencent;
    // QQ
    private String openId;
    /**
     * Set to "1" before WeChat auth and "0" before QQ auth, then sent with openId to the bind
     * check and to BindPhoneActivity.
     */
    private String third_part_type;

    @Override
    public int getLayoutId() {
        return R.layout.login_verif_code_activity;
    }

    @Override
    public int getMyDefinedEmptyLayoutId() {
        return 0;
    }

    @Override
    public int getMyDefinedErrorLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        ActivtyTaskManager.add(this);
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        compositeDisposable = new CompositeDisposable();
        // Any String posted on the RxBus while this screen lives, including the success text from
        // LoginVerifCodeAsyncTask, is toasted, reported as RESULT_OK and closes the screen; the
        // subscription is held in compositeDisposable and released in onDestroy.
        RxBusHelper.doOnMainThread(String.class, compositeDisposable, new RxBusHelper.OnEventListener<String>() {
            @Override
            public void onEvent(String o) {
                ToastUtils.shortToast(o);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.btn_login_verif).setOnClickListener(this);
        this.accountView = findViewById(R.id.et_account);
        this.passwordView = findViewById(R.id.et_verif_code);
        tv_get_verif_code = findViewById(R.id.tv_get_verif_code);
        tv_get_verif_code.setOnClickListener(this);
        findViewById(R.id.tv_verif_code_get_no).setOnClickListener(this);
        tvUserHttp = findViewById(R.id.tv_service_login);
        new HttpStatementUtils().settingHttp(this, "登录表示用户同意用户协议及隐私政策", tvUserHttp);
        mTvLoginRegister = findViewById(R.id.tv_login_register);
        mLoginVerif = findViewById(R.id.btn_login_register);
        //事件监听
        mTvLoginRegister.setOnClickListener(this);
        mLoginVerif.setOnClickListener(this);
        // 获取Tencent实例
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        findViewById(R.id.ll_wechat_login).setOnClickListener(this);
        findViewById(R.id.ll_qq_login).setOnClickListener(this);
        EdittextLength.setLength(accountView);
    }

    @Override
    public void initData() {
    }

    /**
     * WeChat authorisation callback: on success it reads "openid" from the returned map and runs
     * the bind check with the type chosen in onClick; errors and cancels only show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //开始授权
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            //授权成功
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            // 授权数据
            openId = map.get("openid");
            Log.d("user info", "user info:" + map.toString());
            new CheckBindPhoneTask().execute(openId, third_part_type);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                doBackNoLogin();
                break;
            case R.id.tv_get_verif_code:
                // checkPhoneInput stores the field's text in phone, so getVerifCode receives the
                // number that was just validated.
                if (checkPhoneInput()) {
                    getVerifCode(phone);
                }
                break;
            case R.id.tv_verif_code_get_no:  // 收不到验证码
                startActivity(new Intent(this, VerifCodeGetNoActivity.class));
                break;
            case R.id.btn_login_verif:  // 登录
                // With && the code field is read only after the number passes, and both fields are
                // set before the task is started with them.
                if (checkPhoneInput() && checkVerifCodeInput()) {
                    new LoginVerifCodeAsyncTask(this).execute(phone,verifCode);
                }
                break;
            case R.id.tv_login_register:  // 注册
                startActivityForResult(new Intent(this, RegisterActivity.class), REQ_REGISTER);
                break;
            case R.id.btn_login_register:  // 登录
                startActivityForResult(new Intent(this, LoginActivity.class), 2);
                break;
            case R.id.ll_wechat_login:  // 微信登录
                third_part_type = "1";
                Toast.makeText(this, "微信登录", Toast.LENGTH_SHORT).show();
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.ll_qq_login:  // QQ登录
                third_part_type = "0";
                Toast.makeText(this, "QQ登录", Toast.LENGTH_SHORT).show();
                mTencent.login(this, "get_simple_userinfo", new BaseUiListener());
                break;
        }
    }

    /**
     * QQ login callback: the response is cast to JSONObject; if "openid" is missing the
     * JSONException is only printed and no bind check runs.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonObj = (JSONObject) response;
            try {
                openId = jsonObj.getString("openid");
                new CheckBindPhoneTask().execute(openId,third_part_type);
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


    /**
     * Reads the number into phone; empty input or a number that fails isMobileNO shakes the field,
     * shows a toast and returns false.
     */
    private boolean checkPhoneInput() {
        this.phone = this.accountView.getText().toString();
        if (TextUtils.isEmpty(this.phone)) {
            this.accountView.setShakeAnimation();
            Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!LoginVerifCodeActivity.isMobileNO(phone)) {
            this.accountView.setShakeAnimation();
            Toast.makeText(getApplicationContext(), R.string.str_phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkVerifCodeInput() {
        this.verifCode = this.passwordView.getText().toString();
        if (TextUtils.isEmpty(this.verifCode)) {
            this.passwordView.setShakeAnimation();
            Toast.makeText(getApplicationContext(), R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks whether a third-party account already has a bound phone. It uses the activity's shared
     * progressDialog field; cancelling the dialog cancels the task, and onPostExecute is then not
     * called.
     */
    private class CheckBindPhoneTask extends AsyncTask<String, Void, HttpMsg> {
        private DoCheckBindPhoneTask task;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(LoginVerifCodeActivity.this, null, "", false, true);
            progressDialog.setOnCancelListener(dialog -> {
                cancel(true);
            });
        }
        @Override
        protected HttpMsg doInBackground(String... params) {
            int retCode = (this.task = new DoCheckBindPhoneTask(LoginVerifCodeActivity.this, params[0],params[1])).execute();
            HttpMsg hm = new HttpMsg();
            hm.retcode = retCode;
            if (ReturnCode.success != hm.retcode) {
                hm.msg = (String) this.task.getResult();
            } else {
                // A non-empty result on success means the account is logged in, so the push client
                // id is registered with the server on this background thread.
                if (!TextUtils.isEmpty((String) task.getResult())) {
                    new PushSetTask(LoginVerifCodeActivity.this, PushManager.getInstance().getClientid(LoginVerifCodeActivity.this)).execute();
                }
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMsg hm) {
            super.onPostExecute(hm);
            progressDialog.dismiss();
            if (ReturnCode.success == hm.retcode) {
                // An empty result after success means no phone is bound: BindPhoneActivity is
                // opened with openId and type under request code 2.
                if (TextUtils.isEmpty((String) task.getResult())) {
                    Intent intent = new Intent(LoginVerifCodeActivity.this, BindPhoneActivity.class);
                    intent.putExtra("openId", openId);
                    intent.putExtra("type",third_part_type);
                    startActivityForResult(intent, 2);
                } else {
                    ToastUtils.shortToast("登录成功");
                    finish();
                }
            } else {
                // Failure codes and the server message are handed to ActivityUtil.checkReturnCode.
                ActivityUtil.checkReturnCode(LoginVerifCodeActivity.this, hm.retcode, hm.msg);
            }
        }
    }
    // 获取验证码
    private class GetVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The link stays disabled until the handler's last countdown tick re-enables it.
            tv_get_verif_code.setEnabled(false);
            progressDialog = ProgressDialog.show(LoginVerifCodeActivity.this, null, getString(R.string.str_req_verifycode_wait), false, true);
            progressDialog.setOnCancelListener(dialog -> {
                cancel(true);
            });
        }

        @Override
        protected HttpMsg doInBackground(String... phones) {
            String phone = phones[0];
            DoGetVerifyCodeTask task = new DoGetVerifyCodeTask(LoginVerifCodeActivity.this, phone);
            int retCode = task.execute();
            HttpMsg hm = new HttpMsg();
            hm.retcode = retCode;
            if (ReturnCode.success != retCode) {
                hm.msg = (String) task.getResult();
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMsg hm) {
            super.onPostExecute(hm);
            // This dialog is the task's own field, shadowing the activity's, and is dismissed only
            // if it is still showing.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (ReturnCode.success == hm.retcode) {
                // phone here is the activity field set by checkPhoneInput, not the local in
                // doInBackground.
                Toast.makeText(getApplicationContext(), "短信验证码已发送至手机： " + phone + "，请在一分钟内完成验证。", Toast.LENGTH_SHORT).show();
            } else {
                ActivityUtil.checkReturnCode(LoginVerifCodeActivity.this, hm.retcode, hm.msg);
            }
        }
    }


    /**
     * True only when an active network exists and is connected or connecting; a null NetworkInfo
     * (no network) gives false.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            if (!info.isConnectedOrConnecting())
                return false;
            else
                return true;
        } else
            return false;
    }


    private void getVerifCode(String phone) {
        if (haveNetworkConnection()) {
            // The countdown starts as soon as the request is sent, whatever the server answers.
            handler.sendEmptyMessage(110);
            new GetVerifyCodeTask().execute(phone);
            hideKeyboard();
        } else {
            ToastUtils.shortToast("无网络，请检查网络连接");
        }
    }

    /**
     * Starts a new background thread that sends ticks 0 to time_len - 1 to the handler one second
     * apart; each call creates a fresh thread.
     */
    private void getStop() {
        time_len = 60;
        time_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < time_len; i++) {
                    // 每一秒发消息到handler
                    handler.sendEmptyMessage(i);
                    try {
                        // An interrupt during sleep is caught and the loop carries on; it is the
                        // loop condition, with time_len set to 0 in onDestroy, that ends the
                        // thread.
                        Thread.sleep(1000); // 线程暂停1秒，单位毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        time_thread.start();
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String str) {
        // Requires "1", any digit, then nine more digits, exactly 11 digits: "12345678901"
        // matches, while a 10-digit string or one with a leading "+" fails.
        Pattern p = Pattern.compile("^(1[0-9])\\d{9}$");  // 验证手机号
        Matcher m = p.matcher(str);
        return m.matches();
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not 3 and some view has
        // focus, since getCurrentFocus can return null.
        if (getWindow().getAttributes().softInputMode != 3) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        doBackNoLogin();
    }

    /**
     * Both back and the cancel icon return RESULT_CANCELED with an index extra of 0 instead of the
     * default back handling.
     */
    private void doBackNoLogin(){
        Intent intent = new Intent(LoginVerifCodeActivity.this, MainActivity.class);
        intent.putExtra("index", 0);
        setResult(RESULT_CANCELED, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting time_len to 0 makes the countdown loop fail its next check.
        this.time_len = 0;
        if (this.time_thread != null) {
            this.time_thread.interrupt();
        }
        RxBusHelper.rxBuUnBund(compositeDisposable);
        ActivtyTaskManager.remove(this);
    }
}
