/*
 * Shows one after-sale record. onCreate reads the id and storeId extras, requests the store's
 * service contact details through ServiceUtils, and starts GetDetailTask. GetDetailTask shows a
 * cancelable progress dialog and loads the record into asdetail off the main thread. On success
 * fillInfo uses refund_state to choose which sections are visible and which status image appears,
 * then writes the amounts and numbers into the views. The contact buttons and the refund-flow
 * button read asdetail and mServiceEntity only when tapped, so before these load the buttons pass
 * empty strings or do nothing.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AfterSalesDetailTask;
import com.telvatix.customview.LinearLayoutWithBorder;
import com.telvatix.entity.AfterSalesDetail;
import com.telvatix.impl.OnGoBackServiceImpl;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.DateUtil;
import com.telvatix.util.ServiceUtils;
import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.entity.ServiceEntity;

import java.text.DecimalFormat;
import com.telvatix.common.http.ReturnCode;

public class AfterSaleDetailActivity extends Activity implements View.OnClickListener {
    private String id;
    private AfterSalesDetail asdetail;
    private TextView tv_aftersale_title;
    private LinearLayout mLl_alter_money;
    private LinearLayout mLl_after_time;
    private AppCompatTextView mActv_goods_service, mActv_goods_phone;
    private TextView mTv_alter_discounts_money, mTv_alter_goods_freight, mTv_alter_goods_amount,
            mTv_alter_remark;
    private LinearLayoutWithBorder mLwb_alter_remark;
    private Button refund_where_btn;
    /**
     * Read with Bundle.getInt, so it is 0 when the extra is absent.
     */
    private int mStoreId;
    /**
     * Set only inside the requestService callback and null until that callback runs.
     */
    private ServiceEntity mServiceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersale_detail);
        initView();
        findViewById(R.id.aftersale_detail_back).setOnClickListener(this);
        refund_where_btn = findViewById(R.id.refund_where_btn);
        refund_where_btn.setOnClickListener(this);
        findViewById(R.id.kefu_tv).setOnClickListener(this);
        // The launching intent must carry extras with "id" and "storeId", as AfterSaleActivity
        // supplies them.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        mStoreId = bundle.getInt("storeId");
        // The store id is sent as its decimal string; for example, 12 becomes "12".
        ServiceUtils.Companion.requestService(mStoreId + "", new OnGoBackServiceImpl() {
            @Override
            public void onGoBackDatas(ServiceEntity entity) {
                mServiceEntity = entity;
            }
        });
        // Started after initView, so the view fields that fillInfo writes to are already set.
        new GetDetailTask().execute();
    }

    /**
     * Runs only after a successful GetDetailTask, because every line reads asdetail and the fields
     * set by initView.
     */
    private void fillInfo() {
        ImageView iv_status = findViewById(R.id.aftersale_detail_status_iv);
        TextView tv_status = findViewById(R.id.aftersale_detail_status);
        TextView refundMoney = findViewById(R.id.refund_money_tv);
        TextView refundMoney2 = findViewById(R.id.refund_money_tv2);
        TextView refundTime = findViewById(R.id.refund_time_tv);
        TextView refundStore = findViewById(R.id.refund_store_tv);
        TextView aftersaleType = findViewById(R.id.aftersale_type_tv);
        TextView refundReason = findViewById(R.id.refund_reason_tv);
        TextView aftersaleNo = findViewById(R.id.aftersale_no_tv);
        TextView orderNo = findViewById(R.id.order_no_tv);

        tv_aftersale_title.setText(asdetail.refund_title + "详情");

        // State 2 shows the refund-flow button, time row and money breakdown and hides the admin
        // remark. State 1 hides those three and shows the remark. Any other state hides all four.
        if (asdetail.refund_state == 2) {
            refund_where_btn.setVisibility(View.VISIBLE);
            mLl_after_time.setVisibility(View.VISIBLE);
            mLl_alter_money.setVisibility(View.VISIBLE);
            mLwb_alter_remark.setVisibility(View.GONE);
        } else {
            refund_where_btn.setVisibility(View.GONE);
            mLl_after_time.setVisibility(View.GONE);
            mLl_alter_money.setVisibility(View.GONE);
            if (asdetail.refund_state == 1) {
                mLwb_alter_remark.setVisibility(View.VISIBLE);
            } else {
                mLwb_alter_remark.setVisibility(View.GONE);
            }
        }

        // States 2, 3 and 5 use the success image and are the only ones that fill the refund time.
        // States 1 and 4 use the failure image. Any other value, such as 0, uses the in-progress
        // image.
        if (asdetail.refund_state == 2 || asdetail.refund_state == 3 || asdetail.refund_state == 5) {
            iv_status.setImageResource(R.drawable.tuikuan_success);
            refundTime.setText(DateUtil.getDateTimeString(asdetail.getTime()));
        } else if (asdetail.refund_state == 1 || asdetail.refund_state == 4) {
            iv_status.setImageResource(R.drawable.tuikuan_fail);
        } else {
            iv_status.setImageResource(R.drawable.tuikuanzhong);
        }

        tv_status.setText(asdetail.refund_state_text);
        // The "0.00" pattern always gives two decimals and at least one integer digit, with
        // half-even rounding; for example, 5.5 shows as ¥5.50 and 0.257 as ¥0.26.
        refundMoney.setText("¥" + new DecimalFormat("0.00").format(asdetail.getRefundMoney()));
        refundMoney2.setText("¥" + new DecimalFormat("0.00").format(asdetail.getRefundMoney()));
        refundStore.setText(asdetail.getStoreName());

        String reasonType = String.valueOf(asdetail.getReason());

        aftersaleType.setText(asdetail.refund_sort);
        mTv_alter_remark.setText(asdetail.admin_remark);
        // Goods and shipping amounts are turned into strings by concatenating "", while the coupon
        // amount is passed to setMoneySymbol as it is.
        UtilsKt.setMoneySymbol(mTv_alter_goods_amount,asdetail.getGoodsAmount()+ "");
        UtilsKt.setMoneySymbol(mTv_alter_goods_freight,asdetail.getShippingAmount()+ "");
        UtilsKt.setMoneySymbol(mTv_alter_discounts_money,asdetail.getCouponAmount());
        refundReason.setText(asdetail.getRemark());
        aftersaleNo.setText(asdetail.getAfterSalesSn());
        orderNo.setText(asdetail.getOrderSn());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_where_btn:
                //查看退款到账详细流转信息按钮
                if (asdetail != null) {
                    Intent intent = new Intent(this, AfterSaleMoneyActivity.class);
                    intent.putExtra("id", asdetail.getId());
                    // Passes the numeric state and its display text along with the id.
                    intent.putExtra("RefundStatus", asdetail.refund_state);
                    intent.putExtra("refund_state_text", asdetail.refund_state_text);
                    this.startActivity(intent);
                }
                break;
            case R.id.aftersale_detail_back:
                finish();
                break;
            case R.id.kefu_tv:
                //拨号
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-0000-000")));
                break;

        }
    }

    private void initView() {
        tv_aftersale_title = findViewById(R.id.tv_aftersale_title);
        mTv_alter_remark = findViewById(R.id.tv_alter_remark);
        mTv_alter_goods_amount = findViewById(R.id.tv_alter_goods_amount);
        mTv_alter_goods_freight = findViewById(R.id.tv_alter_goods_freight);
        mLl_alter_money = findViewById(R.id.ll_alter_money);
        mLl_after_time = findViewById(R.id.ll_after_time);
        mLwb_alter_remark = findViewById(R.id.lwb_alter_remark);
        mTv_alter_discounts_money = findViewById(R.id.tv_alter_discounts_money);
        mActv_goods_service = findViewById(R.id.actv_goods_service);
        mActv_goods_phone = findViewById(R.id.actv_goods_phone);
        mActv_goods_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to an empty number while the service info hasn't arrived or has no
                // phone number.
                ServiceUtils.Companion.callPhone(AfterSaleDetailActivity.this,mServiceEntity != null && mServiceEntity.getGoods_service_phone() != null ? mServiceEntity.getGoods_service_phone() :"" );

            }
        });
        mActv_goods_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument gives the after-sale number and order number on two lines, or
                // is empty before the detail loads.
                ServiceUtils.Companion.startService(AfterSaleDetailActivity.this,
                        "",
                        "",
                        "退款售后详情页",
                        mServiceEntity!=null?mServiceEntity.getQiyu_staffId():"",
                        mServiceEntity!=null?mServiceEntity.getQiyu_groupId():"",
                        asdetail != null ? "退款售后单号:" + asdetail.getAfterSalesSn() + "\n订单编号:" + asdetail.getOrderSn() : "");
            }
        });
    }


    /**
     * Loads the record for id in the background and fills the screen on success, with a progress
     * dialog shown while it runs.
     */
    private class GetDetailTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AfterSaleDetailActivity.this);
            progressDialog.setMessage(getString(R.string.str_getting_detail));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            // Cancelling the dialog cancels the task with interruption allowed. AsyncTask then
            // skips onPostExecute, so fillInfo does not run and the dialog is dismissed by the
            // cancel itself.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            progressDialog.show();
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            AfterSalesDetailTask task = new AfterSalesDetailTask(AfterSaleDetailActivity.this,
                    id);
            int code = task.execute();
            HttpMsg msg = new HttpMsg();
            if (code != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                // Written on the background thread and read on the main thread only after
                // onPostExecute reports success.
                asdetail = (AfterSalesDetail) task.getResult();
            }
            msg.retcode = code;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On failure ActivityUtil handles the code and message, and the views keep their
            // layout defaults.
            if (result.retcode != ReturnCode.success) {
                ActivityUtil
                        .checkReturnCode(AfterSaleDetailActivity.this, result.retcode, result.msg);
            } else {

                fillInfo();
            }
        }

    }
}
