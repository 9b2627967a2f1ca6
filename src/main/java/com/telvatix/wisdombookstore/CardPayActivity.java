/*
 * Shows the order total passed in the intent extra "total", then fetches the member card balance
 * in a background task behind a progress dialog the user can cancel. Once the fetch succeeds, the
 * balance is written into the insufficient-funds text. If the order total is larger than the
 * balance, the confirm button is hidden and the other-payment option is shown. Confirming finishes
 * with RESULT_OK, while back, cancel and other payment methods finish without calling setResult.
 */
package com.telvatix.wisdombookstore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CardGetListTask;
import com.telvatix.util.ActivityUtil;

import java.text.DecimalFormat;
import com.telvatix.common.http.ReturnCode;

/**
 * 智选书店会员卡余额不足提示支付界面
 */
public class CardPayActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and defaults to 0 when the extra is absent; onPostExecute compares it
     * against the card balance.
     */
    private float totalMoney;

    private TextView goods_total;
    private TextView not_sufficient_funds;
    private TextView card_balance;
    private Button confirm_pay;
    private Button other_payment_methods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_pay_tip);

        totalMoney = getIntent().getFloatExtra("total",0);
        goods_total = findViewById(R.id.goods_total);
        DecimalFormat fnum = new DecimalFormat("0.00");
        // The "0.00" pattern always prints two decimals and at least one integer digit, so 12.5
        // shows as "12.50" and 0.5 as "0.50".
        goods_total.setText("\uffe5"+ fnum.format(totalMoney));
        not_sufficient_funds = findViewById(R.id.not_sufficient_funds);
        card_balance = findViewById(R.id.card_balance);
        confirm_pay = findViewById(R.id.confirm_pay);
        other_payment_methods = findViewById(R.id.other_payment_methods);
        findViewById(R.id.cancel_pay).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        other_payment_methods.setOnClickListener(this);
        confirm_pay.setOnClickListener(this);

        // 获取会员卡余额
        new getDataTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Back, cancel and other payment methods share one branch that finishes without a result;
        // only confirm_pay reports RESULT_OK to the caller.
        switch (v.getId()) {
            case R.id.title_back:
            case R.id.cancel_pay:
            case R.id.other_payment_methods:
                finish();
                break;
            case R.id.confirm_pay:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }



    private class getDataTask extends AsyncTask<Void, Void, HttpMsg> {
        private ProgressDialog progressDialog;
        private CardGetListTask task;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog cancelable, so the back key dismisses it and
            // fires the cancel listener below.
            progressDialog = ProgressDialog.show(CardPayActivity.this, null,
                    getString(R.string.str_getting_data), false, true);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // After cancel(true), AsyncTask skips onPostExecute, so the balance
                            // text and button visibility keep their layout defaults.
                            getDataTask.this.cancel(true);
                        }
                    });
        }

        @Override
        protected HttpMsg doInBackground(Void... params) {
            // Kept in a field so onPostExecute can read the balance from the same instance after a
            // successful call.
            task = new CardGetListTask(CardPayActivity.this);
            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = ret;
            if (ret != ReturnCode.success) {
                // On failure the task result is the error text for checkReturnCode; on success msg
                // stays unset and the data is read from task later.
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(CardPayActivity.this,
                        result.retcode, result.msg);
            } else {
                // The balance string is displayed exactly as returned, then parsed to a float only
                // for the comparison.
                String total_money = task.getTotalAmount();
                not_sufficient_funds.setText("\uffe5"+total_money);
                float money = Float.parseFloat(total_money);
                //会员卡的总金额小于订单
                if(totalMoney>money){
                    not_sufficient_funds.setVisibility(View.VISIBLE);
                    confirm_pay.setVisibility(View.GONE);
                    other_payment_methods.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
