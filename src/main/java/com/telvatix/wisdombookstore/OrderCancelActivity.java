/*
 * Shows the order items passed in and lets the user pick a reason from a bottom popup list. It
 * then submits either a return request or a cancellation, depending on the screen title. The
 * title, order list, position, amount and order sn all come from the launching intent. The popup
 * dims the window while it is open, and popup and dismiss keep the mIsShowing flag and the window
 * alpha in step. Each submit runs a nested AsyncTask that reads the shared reason field in the
 * background and, on success, notifies other screens and finishes this one.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderCancelTask;
import com.telvatix.common.http.task.OrderTuiHuoTask;
import com.telvatix.entity.OrderItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.RxBusHelper;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.adapter.CancelOrderListAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import com.telvatix.common.http.ReturnCode;

public class OrderCancelActivity extends Activity implements View.OnClickListener {

    private SuperRecyclerView mRecycler;
    private CancelOrderListAdapter mAdapter;
    private PopupWindow popupWindow;
    private ListView mlist;
    private View view;
    /**
     * Order items from the intent; the first item is the order that gets cancelled.
     */
    private List<OrderItem> data = null;
    private int position;
    private String title;
    /**
     * Tracks whether the popup is on screen, so popup and dismiss each act only once per open or
     * close.
     */
    private boolean mIsShowing = false;
    /**
     * The window's own attribute object, edited to dim the background and later restore it.
     */
    private WindowManager.LayoutParams params;
    /**
     * Set to -1 when the intent carries no amount.
     */
    private float needPayMoney;
    private TextView tv_reason_money_error, tv_reason_good_error, tv_reason_price_higher;
    private TextView tv_cancel_reason;
    private OrderItem orderItem;
    /**
     * Set on submit and read by both tasks from their background threads.
     */
    private String reason;
    /**
     * Status of the first order item, posted on RxBus after a successful cancel; null when no data
     * was passed.
     */
    private ConstDefine.OrderStatusEnum orderStatus;
    private String mSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_cancel);
        params = getWindow().getAttributes();
        Intent intent = getIntent();
        data = (List<OrderItem>) intent.getSerializableExtra("data");
        position = intent.getIntExtra("position", -1);
        title = intent.getStringExtra("title");
        needPayMoney = intent.getFloatExtra("needPayMoney", -1);
        mSn = intent.getStringExtra("sn");

        RelativeLayout rl_money = findViewById(R.id.rl_money);
        TextView tv_money = findViewById(R.id.tv_money);

        // Only the refund title shows the amount row; without an amount extra it would show -1.0.
        if ("申请退款".equals(title)) {
            rl_money.setVisibility(View.VISIBLE);
            tv_money.setText(needPayMoney + "");
        } else {
            rl_money.setVisibility(View.GONE);
        }

        findViewById(R.id.ib_order_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        findViewById(R.id.tip).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        mRecycler = findViewById(R.id.order_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Change animations in the item list take 200 ms.
        mRecycler.getRecyclerView().getItemAnimator().setChangeDuration(200);
        mAdapter = new CancelOrderListAdapter(this, data);
        mRecycler.setAdapter(mAdapter);

        findViewById(R.id.textView3).setOnClickListener(this);
        tv_cancel_reason = findViewById(R.id.tv_cancel_reason);

        if (data != null) {
            // A list, when one is passed, must hold at least one item, because get(0) is read.
            orderItem = data.get(0);
            orderStatus = orderItem.getOrderStatus();
        }
    }

    /**
     * Builds the popup on first use only, then, unless it is already showing, dims the window to
     * 0.3 alpha and shows the popup at the bottom of the root view.
     */
    public void popup() {
        if (popupWindow == null) {
            initPopup();
        }
        if (!mIsShowing) {
            params.alpha = 0.3f;
            getWindow().setAttributes(params);
            popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
            mIsShowing = true;
        }
    }

    private void initPopup() {
        // The inflated popup root stays local; only its inner dismiss area is kept in the view
        // field and wired to onClick.
        View view = View.inflate(this, R.layout.popu, null);
        this.view = view.findViewById(R.id.view);
        this.view.setOnClickListener(this);

        mlist = view.findViewById(R.id.list);
        final List<String> reason = new ArrayList<>();

        // The return title gets six return reasons; any other title gets three cancel reasons.
        if (TextUtils.equals("申请退货", title)) {
            reason.add("商品与页面描述不符");
            reason.add("缺少件");
            reason.add("质量问题");
            reason.add("发错货");
            reason.add("商品损坏");
            reason.add("其他");
        } else {
            reason.add("商品选择错误");
            reason.add("价格过高");
            reason.add("金额错误");
        }
        final ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reason);
        mlist.setAdapter(stringArrayAdapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_cancel_reason.setText(stringArrayAdapter.getItem(position));
                dismiss();
            }
        });

        tv_reason_good_error = view.findViewById(R.id.tv_reason_good_error);
        tv_reason_price_higher = view.findViewById(R.id.tv_reason_price_higher);
        tv_reason_money_error = view.findViewById(R.id.tv_reason_money_error);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Touches outside do not close the popup; it closes through a list pick or the inner view.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        mIsShowing = false;
    }

    /**
     * Closes the popup only if it is open, then restores full window opacity.
     */
    public void dismiss() {
        if (popupWindow != null && mIsShowing) {
            popupWindow.dismiss();
            mIsShowing = false;
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_order_back:
                finish();
                break;
            case R.id.textView3:
                popup();
                break;
            case R.id.view:
                dismiss();
                break;
            case R.id.submit:
                // The text is trimmed, so a reason made only of spaces counts as empty and brings
                // up the toast.
                reason = tv_cancel_reason.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.shortToast("请填写取消原因");
                    return;
                }
                // The same title check the popup uses picks the return task, which sends the sn
                // from the intent; otherwise the cancel task sends the first item's sn.
                if (TextUtils.equals("申请退货", title)) {
                    new DoOrderTuiHuoTask(this, mSn, position).execute();
                } else {
                    new DoOrderCancelTask(this, orderItem, position).execute();
                }
                break;
            case R.id.tip:
                Intent intent = new Intent(this, MyMsgActivity.class);
                startActivity(intent);
                break;

            // Each of these cases copies that reason view's label into the reason field and closes
            // the popup.
            case R.id.tv_reason_good_error:
                tv_cancel_reason.setText(tv_reason_good_error.getText().toString());
                dismiss();
                break;
            case R.id.tv_reason_price_higher:
                tv_cancel_reason.setText(tv_reason_price_higher.getText().toString());
                dismiss();
                break;
            case R.id.tv_reason_money_error:
                tv_cancel_reason.setText(tv_reason_money_error.getText().toString());
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a return request for the sn with the current reason.
     */
    private class DoOrderTuiHuoTask extends AsyncTask<Void, Void, HttpMsg> {

        private OrderCancelActivity mContext;
        private int position;
        private String sn;

        public DoOrderTuiHuoTask(OrderCancelActivity context, String sn, int position) {
            this.mContext = context;
            this.sn = sn;
            this.position = position;
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            OrderTuiHuoTask task = new OrderTuiHuoTask(mContext, sn, reason);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            // Only a failure carries a message, read from the task result as a string.
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {

            if (msg.retcode == ReturnCode.success) {
                Toast.makeText(mContext, "退货申请提交成功！", Toast.LENGTH_SHORT).show();
                // Calls the orders list's callback, when one is registered, before this screen
                // closes.
                if (OrdersListFragment.mOrdersListFragment.getOnBackOrderListData() != null) {
                    OrdersListFragment.mOrdersListFragment.getOnBackOrderListData().onBackOrderListDataImpl();
                }
                finish();
            } else {
                if (mContext != null) {
                    ActivityUtil.checkReturnCode(mContext, msg.retcode, msg.msg);
                }
            }

            super.onPostExecute(msg);
        }
    }

    /**
     * Cancels the first order item with the current reason.
     */
    private class DoOrderCancelTask extends AsyncTask<Void, Void, HttpMsg> {
        private Activity mContext;
        private int position;
        private OrderItem orderItem;

        public DoOrderCancelTask(Activity context, OrderItem orderItem, int position) {
            this.mContext = context;
            this.orderItem = orderItem;
            this.position = position;
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            OrderCancelTask task = new OrderCancelTask(mContext, orderItem.getSn(), reason);
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (msg.retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {

            if (msg.retcode == ReturnCode.success) {
                // Posts the cancelled order's status on RxBus for subscribers; this is skipped
                // when no order data was passed.
                if (orderStatus != null) {
                    RxBusHelper.post(orderStatus);
                }
                finish();
            } else {
                if (mContext != null) {
                    ActivityUtil.checkReturnCode(mContext, msg.retcode, msg.msg);
                }
            }

            super.onPostExecute(msg);
        }
    }


}
