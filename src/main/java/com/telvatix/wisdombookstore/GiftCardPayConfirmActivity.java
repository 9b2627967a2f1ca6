package com.telvatix.wisdombookstore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GiftCardPayTask;
import com.telvatix.common.http.task.GiftCardTotalMoneyTask;
import com.telvatix.util.ActivityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

/**
 * 礼品卡支付确认：snlist（订单号）, total（应付金额）, position（订单列表中的位置，可无）
 */
public class GiftCardPayConfirmActivity extends AppCompatActivity implements View.OnClickListener {

    private ArrayList<String> snlist;
    private float totalMoney;
    private int position;
    private TextView balanceView;
    private TextView tipView;
    private EditText passwordEdit;
    private Button payButton;
    private final DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_pay_confirm);

        snlist = getIntent().getStringArrayListExtra("snlist");
        if (snlist == null) {
            // A missing list becomes empty, so the copy made for PayTask and the list passed on
            // after payment are never null.
            snlist = new ArrayList<>();
        }
        // 调用方传入的 total 有 float 也有 double
        Object total = getIntent().getExtras() == null ? null : getIntent().getExtras().get("total");
        // Any other type, or no extra at all, gives 0. An integer would also be accepted through
        // Number.
        totalMoney = total instanceof Number ? ((Number) total).floatValue() : 0f;
        // -1 means no order list position was passed, so no result is returned at the end.
        position = getIntent().getIntExtra("position", -1);

        findViewById(R.id.gift_card_pay_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.gift_card_pay_total)).setText("¥" + df.format(totalMoney));
        balanceView = findViewById(R.id.gift_card_pay_balance);
        tipView = findViewById(R.id.gift_card_pay_tip);
        passwordEdit = findViewById(R.id.gift_card_pay_password);
        payButton = findViewById(R.id.gift_card_pay_confirm);
        payButton.setOnClickListener(this);
        // Stays disabled until the balance has loaded and covers the total. If loading the balance
        // fails, it stays disabled.
        payButton.setEnabled(false);

        new GetBalanceTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_card_pay_back:
                finish();
                break;
            case R.id.gift_card_pay_confirm:
                // The password is not trimmed, so spaces are part of it.
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.scr_gift_card_pay_password_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                new PayTask(password).execute();
                break;
        }
    }

    private class GetBalanceTask extends AsyncTask<Void, Void, HttpMsg> {
        private GiftCardTotalMoneyTask task;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            task = new GiftCardTotalMoneyTask(GiftCardPayConfirmActivity.this);
            HttpMsg msg = new HttpMsg();
            msg.retcode = task.execute();
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(GiftCardPayConfirmActivity.this, msg.retcode, msg.msg);
                return;
            }
            // The balance arrives boxed as a Double. Any other type would fail this cast.
            double balance = (Double) task.getResult();
            balanceView.setText("¥" + df.format(balance));
            // Going through Float.toString avoids widening artifacts. 0.1f widened directly is
            // 0.10000000149011612, so a balance of exactly 0.1 would count as short. Via the
            // string it compares as 0.1.
            boolean enough = balance >= Double.parseDouble(Float.toString(totalMoney));
            tipView.setVisibility(enough ? View.GONE : View.VISIBLE);
            payButton.setEnabled(enough);
        }
    }

    private class PayTask extends AsyncTask<Void, Void, HttpMsg> {
        private final String password;
        private ProgressDialog progressDialog;

        PayTask(String password) {
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(GiftCardPayConfirmActivity.this, null,
                    getString(R.string.scr_submitting), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    PayTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            // GiftCardPayTask 会把传入的列表改成逗号连接的一项，传一份副本
            GiftCardPayTask task = new GiftCardPayTask(GiftCardPayConfirmActivity.this, new ArrayList<>(snlist), password);
            HttpMsg msg = new HttpMsg();
            msg.retcode = task.execute();
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            progressDialog.dismiss();
            if (msg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(GiftCardPayConfirmActivity.this, msg.retcode, msg.msg);
                return;
            }
            startActivity(new Intent(GiftCardPayConfirmActivity.this, OrderPaySuccessActivity.class)
                    .putStringArrayListExtra("snlist", snlist).putExtra("total", totalMoney));
            // Without a position, the caller receives the default RESULT_CANCELED.
            if (position >= 0) {
                setResult(RESULT_OK, new Intent().putExtra("position", position));
            }
            finish();
        }
    }
}
