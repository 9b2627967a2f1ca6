/*
 * Shows a checkout screen for a list of order serial numbers and a total amount, and lets the user
 * pay by a bank web redirect, the Alipay SDK, the WeChat OpenSDK or a gift card. Each channel ends
 * in the same success step: for sale category "2" it first asks the server through queryPayStatus,
 * otherwise it opens OrderPaySuccessActivity, and it returns the caller's list position with
 * RESULT_OK. The order numbers joined in onCreate are the shared key sent with the bank and status
 * requests. Each click sets payType before its request so that a later status query names the
 * right channel. WeChat outcomes arrive through a broadcast receiver that lives from onCreate to
 * onDestroy, while Alipay outcomes are posted from a background thread to mHandler.
 */
package com.telvatix.wisdombookstore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CardPayTask;
import com.telvatix.common.http.task.PaymentGetAlipayTask;
import com.telvatix.common.http.task.PaymentGetWXpayTask;
import com.telvatix.entity.PayTrafficBankModel;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.shoppingOrder.PayResult;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ActivtyTaskManager;
import com.telvatix.util.ToastUtils;
import com.peltavio.newui.api.SendServiceImpl;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.GiftCardZoneBeanModel;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

public class PayOnlineActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Message code posted to mHandler when WeChat is missing or too old; its obj carries the text
     * to toast.
     */
    private static final int WX_CHECK_FLAG = 3;
    /**
     * Message code for mHandler whose obj is the raw result string returned by the Alipay PayTask.
     */
    private static final int ALI_PAY_FLAG = 1;
    /**
     * Broadcast action that carries the WeChat payment outcome; the receiver is registered for
     * this action only.
     */
    public static final String WXPAY_BROADCAST_FILTER = "com.telvatix.wisdombookstore.wxpay";

    /**
     * Order serial numbers supplied by the caller; onCreate iterates over them, so the extra must
     * be present.
     */
    private ArrayList<String> snlist;
    private float totalMoney;
    /**
     * Caller's list index, -1 when absent; it is put into the result intent only when it is zero
     * or more.
     */
    private int position;
    /**
     * True when this payment buys a gift card. It hides the gift-card option, and on success it
     * shows a toast instead of the success screen.
     */
    private boolean isBuyCard = false;
    /**
     * Comma-joined order numbers, for example ["A1","B2"] becomes "A1,B2,". This is the order key
     * for the bank and status requests.
     */
    private StringBuilder stringBuilder;
    /**
     * Passed through unchanged to OrderPaySuccessActivity.
     */
    private boolean isTime;
    private boolean isBool;

    /**
     * 支付跳转链接
     */
    private String redirect_url = "";
    /**
     * The value "2" sends a client-side success through a server check in queryPayStatus before
     * the success screen opens.
     */
    private String sale_category = "";

    /**
     * 支付方式
     */
    private String payType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_online);
        ActivtyTaskManager.add(this);

        Intent intent = getIntent();
        snlist = intent.getStringArrayListExtra("snlist");
        position = intent.getIntExtra("position", -1);
        totalMoney = intent.getFloatExtra("total", 0);
        isBuyCard = intent.getBooleanExtra("isBuyCard", false);

        isTime = intent.getBooleanExtra("isTime",false);
        isBool = intent.getBooleanExtra("isBool" ,false);
        sale_category = getIntent().getStringExtra("sale_category");
        // A missing extra becomes "" so that the later sale_category.equals calls cannot throw.
        if (sale_category == null) sale_category = "";


        // The bank option is shown only when the application-wide flag equals exactly 1.
        if (MmApplication.getOpen_bocompay() == 1) {
            findViewById(R.id.pay_online_traffic_bank).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pay_online_traffic_bank).setVisibility(View.GONE);
        }


        findViewById(R.id.pay_online_back).setOnClickListener(this);
        findViewById(R.id.pay_online_alipay).setOnClickListener(this);
        findViewById(R.id.pay_online_weixin).setOnClickListener(this);
        findViewById(R.id.pay_online_card).setOnClickListener(this);


        // The joined key must be built here, before any click, because requestData and
        // queryPayStatus both read it.
        stringBuilder = new StringBuilder();
        for (String s : snlist) {
            stringBuilder.append(s + ",");
        }
        Log.d("TAG", "onCreate: " + stringBuilder.toString());

        // Sets the channel before the request, matching how onClick handles the other payment
        // buttons.
        findViewById(R.id.pay_online_traffic_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "bocompay";
                requestData();
            }
        });

        /* 决定显示或者隐藏礼品卡支付 */
        if (isBuyCard) {
            findViewById(R.id.pay_online_card).setVisibility(View.GONE);
        }

        // The pattern "0.00" always gives two decimals, so 12.5f is shown as "12.50元".
        DecimalFormat df = new DecimalFormat("0.00");
        ((TextView) findViewById(R.id.pay_online_price)).setText(df.format(totalMoney) + "元");
        /* 注册receiver */
        IntentFilter filter = new IntentFilter(WXPAY_BROADCAST_FILTER);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Posts the joined order numbers and the user token to the "/yescPay" endpoint with the fixed
     * value "3". On success it opens the returned redirect URL in PayTrafficBankActivity, passing
     * the order numbers along. On failure it toasts the server's error message.
     */
    public void requestData() {
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getPayTrafficBankHttp(SendServiceImpl.Companion.getHOST() + "/yescPay", "3", stringBuilder.toString(), UserPreferences.getToken()), new HttpClient.RequsetData<Response<PayTrafficBankModel>>() {
            @Override
            public void onSuccess(Response<PayTrafficBankModel> response) {
                redirect_url = response.getData().getRedirect_url();
                PayTrafficBankActivity.startH5Activity(PayOnlineActivity.this, redirect_url, "交通银行", stringBuilder.toString(), snlist);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFail(Response<PayTrafficBankModel> response) {
                ToastUtils.makeTextCenter(response.getErrorMsg());
            }
        });
    }

    /**
     * 检查支付状态
     */
    public void queryPayStatus() {
        // Sends the token, the joined order numbers and payType to the server. A pay_result of 1
        // opens the success screen; any other value shows pay_message when one is present.
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getPayResult(UserPreferences.getToken(), stringBuilder.toString(), payType), new HttpClient.RequsetData<Response<GiftCardZoneBeanModel>>() {
            @Override
            public void onSuccess(Response<GiftCardZoneBeanModel> response) {
                if (response.getData().pay_result == 1) {
                    startActivity(new Intent(PayOnlineActivity.this, OrderPaySuccessActivity.class).putStringArrayListExtra("snlist", snlist).putExtra("total", totalMoney).putExtra("isTime", isTime));
                } else {
                    if (response.getData().pay_message != null) {
                        Toast.makeText(PayOnlineActivity.this, response.getData().pay_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFail(Response<GiftCardZoneBeanModel> response) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });

    }


    /**
     * Handles the WeChat outcome broadcast. A retCode of 0 follows the same success branches as
     * Alipay's "9000" status, and any other code shows an error toast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WXPAY_BROADCAST_FILTER)) {
                // A missing retCode defaults to -1, so it is treated as a plain failure.
                int errCode = intent.getIntExtra("retCode", -1);
                if (errCode == 0) {

                    if (isBuyCard) {
                        Toast.makeText(PayOnlineActivity.this, "礼品卡购买成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sale_category.equals("2")) {
                            queryPayStatus();
                        } else {
                            startActivity(new Intent(
                                    PayOnlineActivity.this,
                                    OrderPaySuccessActivity.class).putStringArrayListExtra("snlist", snlist).putExtra("total", totalMoney).putExtra("isTime", isTime));
                        }
                        // Sets the result without finishing, so the position reaches the caller
                        // only when this screen later closes.
                        if (position >= 0) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("position", position);
                            PayOnlineActivity.this.setResult(RESULT_OK, intent2);
                        }

                    }

                } else {
                    // A message supplied with the broadcast takes priority. When it is empty, -1
                    // maps to a failure text and -2 to a cancellation text.
                    String errstr = intent.getStringExtra("errStr");
                    if (TextUtils.isEmpty(errstr)) {
                        if (errCode == -1) {
                            errstr = "支付失败！";
                        } else if (errCode == -2) {
                            errstr = "取消支付！";
                        }
                    }
                    Toast.makeText(PayOnlineActivity.this, errstr, Toast.LENGTH_SHORT).show();
                }

            }
        }
    };


    /**
     * Unregisters the receiver registered in onCreate and removes this activity from the task
     * manager it joined in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        ActivtyTaskManager.remove(this);
    }

    /**
     * Runs the gift-card charge after CardPayActivity returns RESULT_OK. CardPayTask executes
     * synchronously on the background thread. On success the task opens the success screen, sets
     * the position result and finishes this activity.
     */
    private class DoCardPay extends AsyncTask<Void, Void, HttpMsg> {
        private CardPayTask task;

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog can be cancelled, and cancelling cancels this AsyncTask. A cancelled
            // AsyncTask skips onPostExecute, so cancel() dismisses the dialog itself.
            progressDialog = ProgressDialog.show(PayOnlineActivity.this, null, getString(R.string.str_submitting_info), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DoCardPay.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            task = new CardPayTask(PayOnlineActivity.this, snlist);
            int result = task.execute();
            HttpMsg rs = new HttpMsg();
            rs.retcode = result;
            // On a non-success code the task's result holds the error text, and onPostExecute
            // hands it to checkReturnCode.
            if (result != ReturnCode.success) {
                String error = (String) task.getResult();
                rs.msg = error;
            }

            return rs;
        }

        @Override
        protected void onPostExecute(HttpMsg rs) {
            super.onPostExecute(rs);
            progressDialog.dismiss();
            if (rs.retcode != ReturnCode.success)
                ActivityUtil.checkReturnCode(PayOnlineActivity.this, rs.retcode, rs.msg);
            else {
                startActivity(new Intent(
                        PayOnlineActivity.this,
                        OrderPaySuccessActivity.class).putStringArrayListExtra("snlist", snlist).putExtra("total", totalMoney));

                if (position >= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        }
    }

    /**
     * Fetches a signed order string from the server, then calls the Alipay PayTask on the
     * background thread. The call blocks until the user leaves the Alipay flow, so the progress
     * dialog stays up until then. The outcome goes to mHandler because it has to be shown on the
     * main thread.
     */
    private class GetAlipayTask extends AsyncTask<Void, Void, HttpMsg> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressDialog.show(PayOnlineActivity.this, null, getString(R.string.str_getting_payment_info), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetAlipayTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {

            // The application context is enough for the HTTP task, but PayTask gets the activity
            // because it starts Alipay's own UI.
            PaymentGetAlipayTask task = new PaymentGetAlipayTask(getApplicationContext(), snlist);

            int result = task.execute();
            HttpMsg rs = new HttpMsg();
            rs.retcode = result;

            if (result != ReturnCode.success) {
                rs.msg = (String) task.getResult();
            } else {
                PayTask alipay = new PayTask(PayOnlineActivity.this);
                // The second argument true asks the SDK to show its loading indicator. The
                // returned string is parsed later by PayResult.
                String ret = alipay.pay((String) task.getResult(), true);
                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = ret;
                mHandler.sendMessage(msg);
            }

            return rs;
        }

        @Override
        protected void onPostExecute(HttpMsg rs) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Only a failure to fetch the order string is reported here; the payment outcome
            // itself is handled in mHandler.
            if (rs.retcode != ReturnCode.success)
                ActivityUtil.checkReturnCode(PayOnlineActivity.this, rs.retcode, rs.msg);

            super.onPostExecute(rs);
        }

    }

    /**
     * Fetches WeChat prepay parameters from the server, checks that WeChat is installed and
     * supports payment, then sends a PayReq built from the JSON. The payment outcome comes back
     * later as the WXPAY_BROADCAST_FILTER broadcast.
     */
    private class GetWXpayTask extends AsyncTask<Void, Void, HttpMsg> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressDialog.show(PayOnlineActivity.this, null, getString(R.string.str_getting_payment_info), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    GetWXpayTask.this.cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {

            PaymentGetWXpayTask task = new PaymentGetWXpayTask(getApplicationContext(), snlist);

            int result = task.execute();
            HttpMsg rs = new HttpMsg();
            rs.retcode = result;

            if (result != ReturnCode.success) {
                rs.msg = (String) task.getResult();
            } else {
                IWXAPI api = WXAPIFactory.createWXAPI(PayOnlineActivity.this, "YOUR_WX_APP_ID", true);
                api.registerApp("YOUR_WX_APP_ID");
                String ret = "";
                // The installed WeChat's API level must be at least the SDK's
                // PAY_SUPPORTED_SDK_INT.
                boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                // The installation check runs first, so a missing app shows the install message
                // and never the upgrade message.
                if (!api.isWXAppInstalled()) {
                    ret = "尚未安装微信";
                    Message msg = new Message();
                    msg.what = WX_CHECK_FLAG;
                    msg.obj = ret;
                    mHandler.sendMessage(msg);
                } else if (!isPaySupported) {
                    ret = "当前版本不支持支付功能，请先升级微信";
                    Message msg = new Message();
                    msg.what = WX_CHECK_FLAG;
                    msg.obj = ret;
                    mHandler.sendMessage(msg);
                } else {
                    PayReq request = new PayReq();
                    // getString throws JSONException when any of the seven keys is missing, and
                    // then sendReq is skipped.
                    JSONObject jsonObject = (JSONObject) task.getResult();
                    try {
                        request.appId = jsonObject.getString("appid");
                        request.partnerId = jsonObject.getString("partnerid");
                        request.prepayId = jsonObject.getString("prepayid");
                        request.nonceStr = jsonObject.getString("noncestr");
                        request.timeStamp = jsonObject.getString("timestamp");
                        request.packageValue = jsonObject.getString("package");
                        request.sign = jsonObject.getString("sign");
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        api.sendReq(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The return code reflects only the prepay fetch. User-facing WeChat errors go through
            // mHandler or the receiver.
            return rs;
        }

        @Override
        protected void onPostExecute(HttpMsg rs) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (rs.retcode != ReturnCode.success)
                ActivityUtil.checkReturnCode(PayOnlineActivity.this, rs.retcode, rs.msg);

            super.onPostExecute(rs);
        }

    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs on the UI
     * thread even for messages posted from doInBackground.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG:
                    Log.d("TAG", "handleMessage: " + (String) msg.obj);
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.d("TAG", "handleMessage: " + payResult.toString());
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    // The status string decides the branch, and any value other than "9000" or
                    // "8000" falls to the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (isBuyCard) {
                            Toast.makeText(PayOnlineActivity.this, "礼品卡购买成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // The same success routing as the broadcast receiver: category "2"
                            // asks the server, and everything else goes straight to the success
                            // screen.
                            if (sale_category.equals("2")){
                                queryPayStatus();
                            }else {
                                startActivity(new Intent(PayOnlineActivity.this, OrderPaySuccessActivity.class).putStringArrayListExtra("snlist", snlist).putExtra("total", totalMoney).putExtra("isTime", isTime));
                            }
                            if (position >= 0) {
                                Intent intent = new Intent();
                                intent.putExtra("position", position);
                                setResult(RESULT_OK, intent);
                            }
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PayOnlineActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(PayOnlineActivity.this, "支付失败," + payResult.getMemo(), Toast.LENGTH_SHORT).show();
                        // Reads the original launch intent, not the isBool field. On failure it
                        // opens the order list when the caller asked for that.
                        if (getIntent().getBooleanExtra("isBool", false)) {
                            startActivity(new Intent(PayOnlineActivity.this, MyOrdersFragmentActivity.class));
                        }
                    }
                    break;
                // Shows the installation or version message built in GetWXpayTask.
                case WX_CHECK_FLAG:
                    Toast.makeText(PayOnlineActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * The Alipay and WeChat buttons set payType before starting their task, so a later
	 * queryPayStatus reports the channel actually used. The gift-card button opens CardPayActivity
	 * with the total under request code 1.
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_online_back:
                finish();
                break;
            case R.id.pay_online_alipay:
                payType = "alipay";
                new GetAlipayTask().execute();
                break;
            case R.id.pay_online_weixin:
                payType = "wx_app";
                new GetWXpayTask().execute();
                break;
            case R.id.pay_online_card:
                Intent intent = new Intent(this, CardPayActivity.class);
                intent.putExtra("total", totalMoney);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Only request code 1 returning RESULT_OK starts DoCardPay. A cancelled or failed return from
     * the card screen does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                new DoCardPay().execute();
                break;
        }
    }

}
