/*
 * Settings screen: onCreate routes the back, account-security, notification, about and logout rows
 * to one click handler. onResume reloads the stored login state so that the logout row shows only
 * while someone is logged in. Account security opens directly when logged in and otherwise goes to
 * phone login. Logout asks for confirmation first, then clears stored data and restarts the main
 * screen in a fresh task.
 */
package com.telvatix.wisdombookstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;

/**
 * 设置：账号与安全、消息通知、关于、退出登录
 */
public class PersonalSetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as a field because onResume changes its visibility every time the screen comes back.
     */
    private View logoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_set);
        findViewById(R.id.personal_set_back).setOnClickListener(this);
        findViewById(R.id.personal_set_account_security).setOnClickListener(this);
        findViewById(R.id.personal_set_msg_notice).setOnClickListener(this);
        findViewById(R.id.personal_set_about).setOnClickListener(this);
        logoutView = findViewById(R.id.personal_set_logout);
        logoutView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, means that coming back from a login picks up
        // the new state before the visibility check below.
        UserPreferences.load(this);
        logoutView.setVisibility(UserPreferences.isHasLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_set_back:
                finish();
                break;
            case R.id.personal_set_account_security:
                if (UserPreferences.isHasLogin()) {
                    startActivity(new Intent(this, AccountSecurityActivity.class));
                } else {
                    // Request code 10 is passed for the login result, but this class has no
                    // onActivityResult, so the screen refreshes through onResume instead.
                    NewPhoneLoginActivty.Companion.startResult(this, 10);
                }
                break;
            case R.id.personal_set_msg_notice:
                startActivity(new Intent(this, MsgNoticeActivity.class));
                break;
            case R.id.personal_set_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.personal_set_logout:
                // The negative button has no listener, so cancelling only dismisses the dialog;
                // only the positive button reaches logout().
                new AlertDialog.Builder(this)
                        .setMessage(R.string.scr_logout_confirm)
                        .setNegativeButton(R.string.scr_cancel, null)
                        .setPositiveButton(R.string.scr_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .show();
                break;
        }
    }

    /** 退出登录：清除登录信息，重新打开主界面（首页，各页不留上一位会员的信息） */
    private void logout() {
        ActivityUtil.clearData(this);
        // The gift-card and payment URLs are blanked and then save() writes the preferences, so
        // the next member does not see them.
        UserPreferences.setGiftCardUrl("");
        UserPreferences.setFukuanUrl("");
        UserPreferences.save();
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task before
        // MainActivity starts, so Back cannot return to a page still holding the previous member's
        // data.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
