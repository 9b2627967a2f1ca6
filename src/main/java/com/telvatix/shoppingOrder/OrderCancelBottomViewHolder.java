/*
 * Footer row of an order in the orders list: bindView shows the item count and the amount due, and
 * hides all eight action buttons. The holder also carries two dialogs and five AsyncTask
 * subclasses for return, delayed receipt, confirmed receipt, delete and cancel. Each task runs a
 * blocking order request in doInBackground and packs its return code, plus its message on failure,
 * into an HttpMsg. In onPostExecute, a success refreshes the affected rows through
 * OrdersListFragment, and a failure goes to ActivityUtil.checkReturnCode. The tasks are inner,
 * non-static classes, so they can change this holder's buttons directly.
 */
package com.telvatix.shoppingOrder;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderCancelTask;
import com.telvatix.common.http.task.OrderConfirmTask;
import com.telvatix.common.http.task.OrderDelayTask;
import com.telvatix.common.http.task.OrderDeleteTask;
import com.telvatix.common.http.task.OrderTuiHuoTask;
import com.telvatix.entity.OrderItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.OrdersListFragment;
import com.telvatix.wisdombookstore.R;

import java.text.DecimalFormat;
import java.util.LinkedList;
import com.telvatix.common.http.ReturnCode;

public class OrderCancelBottomViewHolder extends RecyclerView.ViewHolder {
    public TextView itemSum;
    public TextView itemPrice;
    public Button itemCancel;//取消订单
    public Button itemDel;//删除订单
    public Button itemPay;//支付
    public Button itemComment;//评论
    public Button itemConfirm;//确认收货
    public Button itemTrack;//物流跟踪
    public Button itemDelay;//延迟收货
    public Button itemTuihuo;//退货

    private LinkedList<OrderItem> mDataSet;

    public OrderCancelBottomViewHolder(View itemView) {
        super(itemView);

        itemSum = itemView.findViewById(R.id.order_item_sum);
        itemPrice = itemView.findViewById(R.id.order_item_price);
        itemCancel = itemView.findViewById(R.id.order_item_cancel);
        itemDel = itemView.findViewById(R.id.order_item_delete);
        itemPay = itemView.findViewById(R.id.order_item_pay);
        itemComment = itemView.findViewById(R.id.order_item_comment);
        itemConfirm = itemView.findViewById(R.id.order_item_confirm);
        itemTrack = itemView.findViewById(R.id.order_item_track);
        itemDelay = itemView.findViewById(R.id.order_item_delayrog);
        itemTuihuo = itemView.findViewById(R.id.order_item_tuihuo);
    }

    public void bindView(Activity context, OrderItem itemData, int position) {
        // The str_order_list_item_sum resource must hold one format placeholder that accepts the
        // count.
        itemSum.setText(String.format(context.getResources().getString(R.string.str_order_list_item_sum),
                itemData.getCount()));
        DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
        // Amount due with two fixed decimals, so 25 prints as "¥25.00".
        itemPrice.setText("¥" + df.format(itemData.getNeedPayMoney()));

        // Every action button is hidden on each bind, so a recycled footer never keeps buttons
        // shown for another order.
        itemCancel.setVisibility(View.GONE);
        itemDel.setVisibility(View.GONE);
        itemPay.setVisibility(View.GONE);
        itemComment.setVisibility(View.GONE);
        itemConfirm.setVisibility(View.GONE);
        itemTrack.setVisibility(View.GONE);
        itemDelay.setVisibility(View.GONE);
        itemTuihuo.setVisibility(View.GONE);
    }

    /**
     * Asks before extending the receipt time. The positive button starts DoOrderDelayTask with
     * this order and position. The negative button only closes the dialog.
     */
    private void showConfirmDialog(final OrdersListFragment context, final OrderItem itemData, final int position) {
        View msg_view = View.inflate(context.getActivity(), R.layout.message_dialog, null);
        final Dialog noticeDialog = new Dialog(context.getActivity(), R.style.Theme_CustomDialog1);
        noticeDialog.setContentView(msg_view);
        ActivityUtil.setDialogWidth(context.getActivity(), noticeDialog);

        TextView tvTitle = msg_view.findViewById(R.id.msg_dialog_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("确认延长收货时间?");
        TextView tvContent = msg_view.findViewById(R.id.msg_dialog_detail);
        tvContent.setText("每笔订单只能延长一次哦");
        msg_view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                // The dialog is dismissed before the request starts, and the task reports its own
                // outcome with a toast or through checkReturnCode.
                new DoOrderDelayTask(context, itemData, position).execute();
            }
        });
        msg_view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        noticeDialog.show();
    }

    /**
     * A one-button notice that explains when an extension can be requested. Its only button just
     * dismisses it.
     */
    private void showDescDialog(final OrdersListFragment context) {
        View msg_view = View.inflate(context.getActivity(), R.layout.message_single_dialog, null);
        final Dialog noticeDialog = new Dialog(context.getActivity(), R.style.Theme_CustomDialog1);
        noticeDialog.setContentView(msg_view);
        ActivityUtil.setDialogWidth(context.getActivity(), noticeDialog);

        TextView tvTitle = msg_view.findViewById(R.id.msg_dialog_title);
        TextView tvContent = msg_view.findViewById(R.id.msg_dialog_detail);
        tvTitle.setText("延长收货时间");
        tvContent.setText("距离结束时间前3天才能申请哦");
        msg_view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        noticeDialog.show();
    }

    /**
     * Submits a return request for the order's sn. On success it clears this footer's buttons at
     * once.
     */
    private class DoOrderTuiHuoTask extends AsyncTask<Void, Void, HttpMsg> {
        private OrdersListFragment mContext;
        private OrderItem oi;
        private int position;

        public DoOrderTuiHuoTask(OrdersListFragment context, OrderItem oi, int position) {
            mContext = context;
            this.oi = oi;
            this.position = position;
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            OrderTuiHuoTask task = new OrderTuiHuoTask(mContext.getContext(), oi.getSn(), "");
            int status = task.execute();
            HttpMsg hm = new HttpMsg();
            hm.retcode = status;
            if (status != ReturnCode.success) {
                hm.msg = (String) task.getResult();
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMsg hm) {
            // On success the fragment refreshes the row, and this holder hides all eight buttons
            // immediately, so none stays tappable before the row is rebound.
            if (hm.retcode == ReturnCode.success) {
                mContext.notifyItemChanged(true, position);
                Toast.makeText(mContext.getActivity(), "退货申请提交成功！", Toast.LENGTH_SHORT).show();
                itemTuihuo.setVisibility(View.GONE);
                itemCancel.setVisibility(View.GONE);
                itemDel.setVisibility(View.GONE);
                itemPay.setVisibility(View.GONE);
                itemConfirm.setVisibility(View.GONE);
                itemComment.setVisibility(View.GONE);
                itemTrack.setVisibility(View.GONE);
                itemDelay.setVisibility(View.GONE);
            } else {
                // The fragment may have been detached while the request ran. In that case
                // getActivity is null and the error is not shown.
                if (null != mContext.getActivity()) {
                    ActivityUtil.checkReturnCode(mContext.getActivity(), hm.retcode, hm.msg);
                }
            }

            super.onPostExecute(hm);
        }
    }

    /**
     * Extends the receipt period for the order's sn. The only caller here is the positive button
     * of showConfirmDialog.
     */
    private class DoOrderDelayTask extends AsyncTask<Void, Void, HttpMsg> {
        private OrdersListFragment mContext;
        private OrderItem oi;
        private int position;

        public DoOrderDelayTask(OrdersListFragment context, OrderItem oi, int position) {
            mContext = context;
            this.oi = oi;
            this.position = position;
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            OrderDelayTask task = new OrderDelayTask(mContext.getContext(), oi.getSn());
            int status = task.execute();
            HttpMsg hm = new HttpMsg();
            hm.retcode = status;
            if (status != ReturnCode.success) {
                hm.msg = (String) task.getResult();
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMsg hm) {
            if (hm.retcode == ReturnCode.success) {
                mContext.notifyItemChanged(true, position);
                Toast.makeText(mContext.getActivity(), "延迟收货成功！", Toast.LENGTH_SHORT).show();
            } else {
                if (null != mContext.getActivity()) {
                    ActivityUtil.checkReturnCode(mContext.getActivity(), hm.retcode, hm.msg);
                }
            }

            super.onPostExecute(hm);
        }
    }

    /**
     * Confirms receipt of the order's sn, then refreshes the whole order with the complete status.
     */
    private class DoOrderConfirmTask extends AsyncTask<Void, Void, HttpMsg> {
        private OrdersListFragment mContext;
        private OrderItem oi;
        private int position;

        public DoOrderConfirmTask(OrdersListFragment context, OrderItem oi, int position) {
            mContext = context;
            this.oi = oi;
            this.position = position;
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            OrderConfirmTask task = new OrderConfirmTask(mContext.getContext(), oi.getSn());
            int status = task.execute();
            HttpMsg hm = new HttpMsg();
            hm.retcode = status;
            if (status != ReturnCode.success) {
                hm.msg = (String) task.getResult();
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMsg hm) {
            if (hm.retcode == ReturnCode.success) {
                // Sets commented to 0, the value ChildViewHolder requires before it shows the
                // comment button on a completed order.
                oi.setCommented(0);
                // The range starts speciesCount + 1 rows above position and spans speciesCount + 2
                // rows, so it ends at position itself. For example, with 3 goods kinds and
                // position 10 it covers rows 6 to 10. The range matches this order's rows only
                // when position is the order's last row.
                mContext.notifyItemChanged(ConstDefine.OrderStatusEnum.STATUS_COMPLETE,
                        position - oi.getSpeciesCount() - 1, oi.getSpeciesCount() + 2);
            } else {
                if (null != mContext.getActivity()) {
                    ActivityUtil.checkReturnCode(mContext.getActivity(), hm.retcode, hm.msg);
                }
            }

            super.onPostExecute(hm);
        }
    }

    private class DoOrderDeleteTask extends AsyncTask<Void, Void, HttpMsg> {
        private OrdersListFragment mContext;
        private OrderItem oi;
        private int position;

        public DoOrderDeleteTask(OrdersListFragment context, OrderItem oi, int position) {
            mContext = context;
            this.oi = oi;
            this.position = position;
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            OrderDeleteTask task = new OrderDeleteTask(mContext.getContext(), oi.getSn());
            int status = task.execute();
            HttpMsg hm = new HttpMsg();
            hm.retcode = status;
            if (status != ReturnCode.success) {
                hm.msg = (String) task.getResult();
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMsg hm) {
            if (hm.retcode == ReturnCode.success) {
                // Uses the same range arithmetic as the confirm and cancel tasks, but removes
                // those rows from the list instead of refreshing them.
                mContext.notifyItemRangeRemoved(position - oi.getSpeciesCount() - 1, oi.getSpeciesCount() + 2);
            } else {
                if (null != mContext.getActivity()) {
                    ActivityUtil.checkReturnCode(mContext.getActivity(), hm.retcode, hm.msg);
                }
            }

            super.onPostExecute(hm);
        }
    }

    private class DoOrderCancelTask extends AsyncTask<Void, Void, HttpMsg> {
        private OrdersListFragment mContext;
        private OrderItem oi;
        private int position;

        public DoOrderCancelTask(OrdersListFragment context, OrderItem oi, int position) {
            mContext = context;
            this.oi = oi;
            this.position = position;
        }

        @Override
        protected HttpMsg doInBackground(Void... arg0) {
            OrderCancelTask task = new OrderCancelTask(mContext.getContext(), oi.getSn(), null);
            int status = task.execute();
            HttpMsg hm = new HttpMsg();
            hm.retcode = status;
            if (status != ReturnCode.success) {
                hm.msg = (String) task.getResult();
            }
            return hm;
        }

        @Override
        protected void onPostExecute(HttpMsg hm) {
            if (hm.retcode == ReturnCode.success) {
                // Refreshes the same span of rows as confirm does, here with the cancelled status.
                mContext.notifyItemChanged(ConstDefine.OrderStatusEnum.STATUS_CANCEL,
                        position - oi.getSpeciesCount() - 1, oi.getSpeciesCount() + 2);
            } else {
                if (null != mContext.getActivity()) {
                    ActivityUtil.checkReturnCode(mContext.getActivity(), hm.retcode, hm.msg);
                }
            }

            super.onPostExecute(hm);
        }
    }

}
