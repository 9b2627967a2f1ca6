/*
 * Shows the signed-in user's account label and mobile number from UserPreferences and routes taps
 * to the cancel-account, mobile-verification and password screens. Preferences are loaded in
 * onCreate before any getter is read. onResume sets both texts again from the getters each time
 * the screen comes back to the foreground.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.wisdombookstore.account.ResetPwdActivity;
import com.telvatix.wisdombookstore.account.VerifCodeActivity;
import com.telvatix.wisdombookstore.account.VerifyOldMobileCodeActivity;

public class AccountSecurityActivity extends Activity implements View.OnClickListener {

    private TextView accountView, mobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_and_security);
        UserPreferences.load(AccountSecurityActivity.this);
        findViewById(R.id.account_security_back).setOnClickListener(this);
        accountView = findViewById(R.id.acc_sec_account);
        mobileView = findViewById(R.id.acc_sec_mobile);

        accountView.setText(UserPreferences.getAccount());
        mobileView.setText(UserPreferences.getMobile());

        findViewById(R.id.acc_sec_mobile_grp).setOnClickListener(this);
        findViewById(R.id.acc_sec_pwd_grp).setOnClickListener(this);
        findViewById(R.id.acc_logout_account_pwd).setOnClickListener(this);
        ActivtyTaskManager.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the account text set in onCreate with the prefix 会员 followed by the member id;
        // for example, id 1024 shows as 会员1024.
        accountView.setText("会员"+UserPreferences.getMemberId());
        mobileView.setText(UserPreferences.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acc_logout_account_pwd:
                //点击注销账号跳转到注销账号页
                Intent intent = new Intent(this, AccountCancelActivity.class);
                // The next screen reads this value under the key "mobile", but the value passed is
                // the member id.
                intent.putExtra("mobile",UserPreferences.getMemberId());
                startActivity(intent);
                break;
            case R.id.acc_sec_mobile_grp:
                //点击我的手机跳转到验证手机号页
                startActivity(new Intent(this, VerifyOldMobileCodeActivity.class));
                break;
            case R.id.acc_sec_pwd_grp:
                //点击登录密码：已有密码跳转到重置密码页，否则跳转到验证码页
                UserPreferences.load(this);
                // TextUtils.isEmpty is true for both null and "", so only a non-empty stored
                // password leads to the reset screen; otherwise the code-verification screen
                // opens.
                if (!TextUtils.isEmpty(UserPreferences.getPassword())) {
                    startActivity(new Intent(this, ResetPwdActivity.class));
                } else {
                    startActivity(new Intent(this, VerifCodeActivity.class));
                }
                break;
            case R.id.account_security_back:
                finish();
                break;
        }
    }
}
