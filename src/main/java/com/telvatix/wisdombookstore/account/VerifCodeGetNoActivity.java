/*
 * Static page that explains what to do when a verification code does not arrive; the only control
 * is the back button, which finishes the page.
 */
package com.telvatix.wisdombookstore.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.wisdombookstore.R;

/**
 * 收不到验证码的说明
 */
public class VerifCodeGetNoActivity extends AppCompatActivity {

    /**
     * Callers start the page through this helper with any Context; no FLAG_ACTIVITY_NEW_TASK is
     * added, so the Context is expected to be an activity.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VerifCodeGetNoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verif_code_get_no);
        findViewById(R.id.verif_code_get_no_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
