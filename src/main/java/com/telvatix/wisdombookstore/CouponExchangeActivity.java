/*
 * Lets the user enter a coupon code and redeem it. A tap on submit checks that the field is not
 * empty and then runs the inner CouponExchange AsyncTask. Its onPreExecute shows a cancelable
 * progress dialog. doInBackground runs CouponExchangeTask off the main thread and packs its return
 * code into an HttpMsg, adding the task's result as the message when the code is not success.
 * onPostExecute either shows a popup that leads to the coupon detail page or passes the code and
 * message to ActivityUtil.checkReturnCode.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dialog.utils.BasePopUpWindow;
import com.dialog.utils.PopWindowUtils;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CouponExchangeTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.common.http.ReturnCode;

public class CouponExchangeActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the coupon code input; it is looked up in onCreate, which must run before onClick
     * reads it.
     */
    private EditTextWithClear exchange_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_center);

        findViewById(R.id.exchange_submit).setOnClickListener(this);
        exchange_content = findViewById(R.id.exchange_content);
    }

    /**
     * Takes a View argument, the signature an XML onClick handler needs, and only closes the
     * screen.
     */
    public void btnBack(View v) {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exchange_submit) {
            // Only an empty string is rejected; text made only of spaces still goes to the server
            // as typed.
            if (TextUtils.isEmpty(exchange_content.getText().toString())) {
                exchange_content.setShakeAnimation();
                Toast.makeText(this, R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
            } else {
                // The raw text becomes params[0] in doInBackground; each tap starts a new task
                // instance.
                new CouponExchange().execute(exchange_content.getText().toString());
            }
        }
    }

    /**
     * One redemption request; the progress dialog is created in onPreExecute and dismissed in
     * onPostExecute, both on the main thread.
     */
    private class CouponExchange extends AsyncTask<String, Void, HttpMsg> {
        private CouponExchangeTask task;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The final true makes the dialog cancelable. The listener below then cancels the
            // task, and a cancelled AsyncTask runs onCancelled instead of onPostExecute, so no
            // result is shown.
            progressDialog = ProgressDialog.show(CouponExchangeActivity.this, null, getString(R.string.str_submitting_info), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CouponExchange.this.cancel(true);
                }
            });

        }

        @Override
        protected HttpMsg doInBackground(String... params) {

            task = new CouponExchangeTask(CouponExchangeActivity.this, params[0]);
            // Runs synchronously on the worker thread; the int is compared with ReturnCode.success
            // here and in onPostExecute.
            int ret = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = ret;
            if (ret != ReturnCode.success) {
                // Only failures carry a message, taken by casting the task's result to String; on
                // success msg stays null.
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            if (msg.retcode == ReturnCode.success) {
                PopWindowUtils popWindowUtils = new PopWindowUtils(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, CouponExchangeActivity.this, CouponExchangeActivity.this);

                // The title reports that the exchange succeeded and offers to view the coupon; the
                // right button is labelled "OK" and the left one gets empty text.
                popWindowUtils.setTvTitle("兑换成功,立即查看");
                popWindowUtils.setBtnCancelShadow();
                popWindowUtils.setBtnTextString("", "好的");
                popWindowUtils.showAtLocation(Gravity.CENTER, 0, 0, true);
                // Only the right button acts; the left and cancel callbacks do nothing, so the
                // popup just closes.
                popWindowUtils.setOnCickListener(new BasePopUpWindow.OnCickListener() {
                    @Override
                    public void onLeftClickListener(String password) {

                    }

                    @Override
                    public void onRightClickListener(String password) {
                        Log.d("TAG","onRightClickListener"+password);
                        // The detail address is built from the stored login token and
                        // CouponExchangeTask.couponId, then opened in H5GroupActivity; finish
                        // removes this screen from the back stack.
                        String url = "https://h5.bookshop.example/newCoupon/?token="+ UserPreferences.getToken()+"&h5_source=Android#/couponDetail?couponid="+ CouponExchangeTask.couponId;
                        H5GroupActivity.startH5Activity(CouponExchangeActivity.this,url,"优惠券详情");
                        finish();
                    }

                    @Override
                    public void onCancelClickLietener() {

                    }
                });

            } else {
                // Every non-success code, with its message (possibly null), goes to
                // ActivityUtil.checkReturnCode.
                ActivityUtil.checkReturnCode(CouponExchangeActivity.this, msg.retcode, msg.msg);
            }
        }

    }
}
