/*
 * Account-and-password login. The screen fills in the last stored account, checks that both fields
 * are non-empty, and runs LoginAsyncTask with them. It learns of success from a String event on
 * the RxBus and then finishes with RESULT_OK. Back finishes with RESULT_CANCELED; when the screen
 * was started with fromhome=true, Back first posts "home_position" on EventBus. The RxBus
 * subscription is held in compositeDisposable and released in onDestroy.
 */
package com.telvatix.wisdombookstore.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.RxBusHelper;
import com.telvatix.wisdombookstore.R;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号密码登录。fromhome：从主界面进入，未登录返回时回到首页
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Read from the "fromhome" extra, and false when the extra is absent.
     */
    private boolean fromHome;
    /**
     * Holds the RxBus subscription so that onDestroy can dispose of it; otherwise the listener
     * would outlive the activity.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromHome = getIntent().getBooleanExtra("fromhome", false);

        accountEdit = findViewById(R.id.login_account);
        passwordEdit = findViewById(R.id.login_password);
        // Loaded before the account is read so that the field shows the stored value.
        UserPreferences.load(this);
        accountEdit.setText(UserPreferences.getAccount());

        findViewById(R.id.login_back).setOnClickListener(this);
        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);

        // 登录成功（LoginAsyncTask 发出）后关闭
        RxBusHelper.doOnMainThread(String.class, compositeDisposable, new RxBusHelper.OnEventListener<String>() {
            @Override
            public void onEvent(String s) {
                // Every String event on the bus arrives here, and only this exact text closes the
                // screen; any other string is ignored.
                if ("登录成功".equals(s)) {
                    Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                // The back button goes through onBackPressed, so it gets the same result code and
                // home event as the system Back key.
                onBackPressed();
                break;
            case R.id.login_submit:
                // The account is trimmed but the password is not, so spaces in a password are
                // kept; an account typed as "  abc " is sent as "abc".
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.scr_login_input_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The result does not come back here; success arrives through the RxBus event
                // subscribed in onCreate.
                new LoginAsyncTask(this, false).execute(account, password);
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget_pwd:
                startActivity(new Intent(this, GetbackPwdActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (fromHome) {
            EventBus.getDefault().post("home_position");
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        RxBusHelper.rxBuUnBund(compositeDisposable);
        super.onDestroy();
    }
}
