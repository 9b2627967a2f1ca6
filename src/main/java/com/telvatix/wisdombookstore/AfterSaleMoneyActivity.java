/*
 * Shows where an after-sales refund went: the amount, refund method, account, time and refund
 * number. onCreate reads the after-sale id and an optional status text from the intent and shows
 * that text at once. It then starts GetDetailTask, which fetches the detail off the main thread
 * with AfterSalesDetailTask. On success fillInfo fills the views; otherwise
 * ActivityUtil.checkReturnCode handles the error code and message.
 */
package com.telvatix.wisdombookstore;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AfterSalesDetailTask;
import com.telvatix.entity.AfterSalesDetail;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.DateUtil;

import java.text.DecimalFormat;
import com.telvatix.common.http.ReturnCode;

/**
 * 退款去向：id（售后单id）, RefundStatus（售后状态）, refund_state_text（状态文字，可无）
 */
public class AfterSaleMoneyActivity extends AppCompatActivity {

    private String id;
    /**
     * Status text passed in by the caller, shown before the request finishes and kept as the
     * fallback when the server sends none.
     */
    private String stateText;
    private TextView statusView, moneyView, methodView, accountView, timeView, refundNoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_money);

        id = getIntent().getStringExtra("id");
        stateText = getIntent().getStringExtra("refund_state_text");

        findViewById(R.id.after_sale_money_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusView = findViewById(R.id.after_sale_money_status);
        moneyView = findViewById(R.id.after_sale_money_amount);
        methodView = findViewById(R.id.after_sale_money_method);
        accountView = findViewById(R.id.after_sale_money_account);
        timeView = findViewById(R.id.after_sale_money_time);
        refundNoView = findViewById(R.id.after_sale_money_refund_no);
        if (!TextUtils.isEmpty(stateText)) {
            statusView.setText(stateText);
        }

        new GetDetailTask().execute();
    }

    private void fillInfo(AfterSalesDetail detail) {
        // The server's text wins; if it is empty, the intent's text stays.
        statusView.setText(TextUtils.isEmpty(detail.refund_state_text) ? stateText : detail.refund_state_text);
        // Formats to two decimals with a yuan sign, e.g. 12.5 becomes ¥12.50.
        moneyView.setText("¥" + new DecimalFormat("0.00").format(detail.getRefundMoney()));
        methodView.setText(methodName(detail.getRefundType()));
        accountView.setText(detail.getBuyerLogonId() == null ? "" : detail.getBuyerLogonId());
        // A refund time of zero or less is treated as no time, so the field is left blank.
        timeView.setText(detail.getRefundTime() > 0 ? DateUtil.getDateTimeString(detail.getRefundTime()) : "");
        refundNoView.setText(detail.getRefundId() == null ? "" : detail.getRefundId());
    }

    /**
     * Maps the three known refund methods to their labels; null or any other value gives an empty
     * string.
     */
    private String methodName(ConstDefine.RefundMethod method) {
        if (method == null) {
            return "";
        }
        switch (method) {
            case TYPE_WX:
                return getString(R.string.scr_refund_method_wx);
            case TYPE_ZFB:
                return getString(R.string.scr_refund_method_zfb);
            case TYPE_GIFTCARD:
                return getString(R.string.scr_refund_method_giftcard);
            default:
                return "";
        }
    }

    private class GetDetailTask extends AsyncTask<Void, Void, HttpMsg> {
        /**
         * Kept as a field so onPostExecute can read this same task's result after doInBackground
         * returns.
         */
        private AfterSalesDetailTask task;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            task = new AfterSalesDetailTask(AfterSaleMoneyActivity.this, id);
            HttpMsg msg = new HttpMsg();
            msg.retcode = task.execute();
            // On failure the task's result is read as the error message string; on success it is
            // left for onPostExecute to cast to AfterSalesDetail.
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            if (msg.retcode == ReturnCode.success) {
                fillInfo((AfterSalesDetail) task.getResult());
            } else {
                ActivityUtil.checkReturnCode(AfterSaleMoneyActivity.this, msg.retcode, msg.msg);
            }
        }
    }
}
