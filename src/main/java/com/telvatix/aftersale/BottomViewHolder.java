/*
 * Binds the money-and-actions footer of an after-sale list row and drives the return-goods dialog
 * opened from it. bindView formats the paid and refunded amounts and labels the money button from
 * the refund state. It shows the return button only for refund state 3, and hides it again when
 * the sales-return state is 1. Tapping that button builds a fresh non-cancelable dialog, wires its
 * checkboxes and buttons, and then fetches carrier names asynchronously into a spinner. Confirming
 * validates the input, posts the return choice and asks the activity to refresh. The listeners
 * share holder fields (return_type, logicid, mList) rather than locals, and diaLogRecy offers a
 * list-based picker over the same mList that also writes logicid.
 */
package com.telvatix.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvatix.entity.AfterSales;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.AfterSaleActivity;
import com.telvatix.wisdombookstore.AfterSaleDetailActivity;
import com.telvatix.wisdombookstore.AfterSaleMoneyActivity;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.adapter.SpAdaapter;
import com.telvatix.wisdombookstore.base.DatasBean;
import com.telvatix.wisdombookstore.base.LogisticsBean;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.view.BaseRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One holder per footer row; its fields live as long as the holder, so they carry over when the
 * row is rebound to another item.
 */
public class BottomViewHolder extends RecyclerView.ViewHolder {
    public TextView payMoney_view;
    public TextView refundMoney_view;

    public Button money_whereabouts_btn;

    public Button mItemBtnReturnGoods;
    private AlertDialog.Builder mBuilder;
    private ArrayList<String> mStrings;
    /**
     * Carrier id as a string, sent as the last request parameter; it is cleared to "" when shop
     * return is chosen.
     */
    private String logicid = "";
    private ArrayAdapter<String> mStringArrayAdapter;
    /**
     * Carrier list from the latest non-empty name response; its order matches mStrings because
     * both come from the same list in the same loop.
     */
    private List<LogisticsBean.ListBean> mList;
    private AlertDialog mAlertDialog;
    /**
     * Return mode sent to the server: the shop checkbox sets "1" and the logistics checkbox sets
     * "2".
     */
    private String return_type = "";
    private String logistics_single = "";
    private View recy_dialog;
    private BaseRecyclerView mRv;
    private SpAdaapter mSpAdaapter;
    /**
     * Stays null until diaLogRecy first runs; the null check there makes the picker dialog and its
     * adapter once per holder.
     */
    private androidx.appcompat.app.AlertDialog.Builder builder;
    private AlertDialog mAlertDialog1;

    public BottomViewHolder(View itemView) {
        super(itemView);
        payMoney_view = itemView.findViewById(R.id.payMoney_view);
        refundMoney_view = itemView.findViewById(R.id.refundMoney_view);
        money_whereabouts_btn = itemView.findViewById(R.id.money_whereabouts_btn);
        mItemBtnReturnGoods = itemView.findViewById(R.id.item_btn_return_goods);
    }

    /**
     * Runs on every bind and sets new listeners each time, so clicks always act on the itemData
     * captured by the latest bind.
     */
    public void bindView(AfterSaleActivity mContext, AfterSales itemData, int position) {

        // DecimalFormat "0.00" always gives two decimals, e.g. 5 becomes "¥5.00" and 0.5 becomes
        // "¥0.50"; the result fills the placeholder of the string resource.
        payMoney_view.setText(String.format(mContext.getResources().getString(R.string.str_aftersale_item_sum), "¥" + new DecimalFormat("0.00").format(itemData.getPayMoney())));

        refundMoney_view.setText("¥" + new DecimalFormat("0.00").format(itemData.getRefundMoney()));
        Log.d("TAG", "bindView: " + itemData.getRefund_state());
        if (itemData.getRefund_state() == 2) {
            money_whereabouts_btn.setText("钱款去向");
        } else {
            money_whereabouts_btn.setText("查看详情");
        }


        // Both branches set visibility because recycled holders would otherwise keep the previous
        // item's state.
        if (itemData.getRefund_state() == 3) {
            mItemBtnReturnGoods.setVisibility(View.VISIBLE);
        } else {
            mItemBtnReturnGoods.setVisibility(View.GONE);
        }


        // Must come after the refund-state check: a row with refund state 3 and sales-return state
        // 1 ends up hidden.
        if (itemData.getSalesreturn_state() == 1) {
            mItemBtnReturnGoods.setVisibility(View.GONE);
        }


        // The dialog's views are kept as fields of this listener so the nested callbacks can reach
        // them; initView reassigns them on every click.
        mItemBtnReturnGoods.setOnClickListener(new View.OnClickListener() {
            private CheckBox mCbShop;
            private CheckBox mCbLogistics;
            private AppCompatSpinner mSpLogistics;
            private AppCompatEditText mAcedLogistics;
            private TextView mTvCancel;
            private TextView mTvConfirm;
            private LinearLayout mLlLogistics;
            private AppCompatTextView mActvLogistics;

            private void initView(View view) {
                //店铺
                mCbShop = view.findViewById(R.id.cb_shop);
                //物流
                mCbLogistics = view.findViewById(R.id.cb_logistics);
                //logistic name
                mSpLogistics = view.findViewById(R.id.sp_logistics);
                //物流单号
                mAcedLogistics = view.findViewById(R.id.aced_logistics);
                //取消
                mTvCancel = view.findViewById(R.id.tv_cancel);
                //确认
                mTvConfirm = view.findViewById(R.id.tv_confirm);
                //线性布局兼容包裹物流信息
                mLlLogistics = view.findViewById(R.id.ll_logistics);
                mActvLogistics = view.findViewById(R.id.actv_logistics);
            }

            @Override
            public void onClick(View v) {
                // A new layout is inflated on each tap, so the checkbox and input states start
                // from the layout defaults every time.
                final View mView = View.inflate(mContext, R.layout.dialog_return_logistics, null);
                initView(mView);
                mBuilder = new AlertDialog.Builder(mContext);
                mBuilder.setView(mView);
                mAlertDialog = mBuilder.create();
                // Not cancelable, so only the cancel button or a successful submit closes it.
                mAlertDialog.setCancelable(false);
                mAlertDialog.show();

                // The spinner starts empty on each opening and fills once the carrier-name request
                // below succeeds.
                mStrings = new ArrayList<>();
                mStringArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mStrings);

                mSpLogistics.setAdapter(mStringArrayAdapter);

                //下拉框选择物流名称状态改变
                mSpLogistics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner position indexes mList directly, which relies on mStrings
                        // and mList sharing the same order.
                        mActvLogistics.setText(mStringArrayAdapter.getItem(position));
                        logicid = mList.get(position).getId() + "";
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Together with the next listener this makes the two checkboxes act like radio
                // buttons. Shop return drops the carrier id and tracking number and hides both
                // inputs.
                mCbShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mCbLogistics.setChecked(false);
                            return_type = "1";
                            logicid = "";
                            mAcedLogistics.setText("");
                            mAcedLogistics.setVisibility(View.GONE);
                            mSpLogistics.setVisibility(View.GONE);
                        }
                    }
                });

                // The carrier id is taken from the current spinner selection only when mList is
                // loaded and the index is in range. Before the list arrives the spinner is empty
                // and its selection is -1, so logicid stays unchanged. The else branch also runs
                // when checking shop unchecks this box, which hides the inputs.
                mCbLogistics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mCbShop.setChecked(false);
                            return_type = "2";
                            int selected = mSpLogistics.getSelectedItemPosition();
                            if (mList != null && selected >= 0 && selected < mList.size()) {
                                logicid = mList.get(selected).getId() + "";
                            }
                            mAcedLogistics.setVisibility(View.VISIBLE);
                            mSpLogistics.setVisibility(View.VISIBLE);
                        } else {
                            mAcedLogistics.setVisibility(View.GONE);
                            mSpLogistics.setVisibility(View.GONE);
                        }
                    }
                });

                mTvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });


                mTvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checks run in order: a return mode must be chosen first, and a tracking
                        // number is needed only for logistics returns.
                        if (!mCbLogistics.isChecked() && !mCbShop.isChecked()) {
                            ToastUtils.shortToast("请选择退货方式");
                        } else if (mCbLogistics.isChecked() && TextUtils.isEmpty(mAcedLogistics.getText())) {
                            ToastUtils.shortToast("请输入物流单号");
                        } else {

                            Log.d("TAGS", "onClick: " + itemData.getAfterSalesSn());
                            // Sends the token, after-sales number, return type, typed tracking
                            // number (empty for shop returns) and logicid.
                            HttpClient.Companion.getInstance()
                                    .setSubscribe(HttpClient.Companion.getMSendService()
                                            .requestLogistics(UserPreferences.getToken(), itemData.getAfterSalesSn(), return_type
                                                    , mAcedLogistics.getText().toString(), logicid + ""), new HttpClient.RequsetData<Response<DatasBean>>() {
                                                @Override
                                                public void onSuccess(Response<DatasBean> response) {
                                                    // On success the dialog closes and the activity's
                                                    // refresh callback runs if one is set; on failure
                                                    // the dialog stays open showing the server message.
                                                    mAlertDialog.dismiss();
                                                    if (mContext.getOnBackRefreshData() != null) {
                                                        mContext.getOnBackRefreshData().onBackRefreshData();
                                                    }
                                                }

                                                @Override
                                                public void onFail(Response<DatasBean> response) {
                                                    ToastUtils.shortToast(response.getErrorMsg());
                                                }

                                                @Override
                                                public void onError(Throwable e) {

                                                }
                                            }, true);
                        }

                    }
                });

                // Requested after all listeners are wired, so the spinner fills in place while the
                // dialog is already showing.
                HttpClient.Companion.getInstance()
                        .setSubscribe(HttpClient.Companion.getMSendService().requestLogisticsName(UserPreferences.getToken()), new HttpClient.RequsetData<Response<LogisticsBean>>() {
                            @Override
                            public void onSuccess(Response<LogisticsBean> response) {

                                // Only a non-empty list replaces the spinner entries and mList; an
                                // empty response leaves both as they were.
                                if (!response.getData().getList().isEmpty()) {

                                    mStrings.clear();
                                    for (LogisticsBean.ListBean bean : response.getData().getList()
                                            ) {
                                        mStrings.add(bean.getName());
                                    }
                                    mStringArrayAdapter.notifyDataSetChanged();

                                    mList = response.getData().getList();
                                }


                            }

                            @Override
                            public void onFail(Response<LogisticsBean> response) {

                                ToastUtils.shortToast(response.getErrorMsg());
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }, false);

            }
        });
        // Refund state 2 opens the money-whereabouts screen with the id and state; any other state
        // opens the detail screen with the id only.
        money_whereabouts_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData.getRefund_state() == 2) {
                    Intent intent = new Intent(mContext, AfterSaleMoneyActivity.class);
                    intent.putExtra("id", itemData.getId());
                    intent.putExtra("RefundStatus", itemData.getRefund_state());
                    mContext.startActivity(intent);
                } else {
                    mContext.startActivity(new Intent(mContext, AfterSaleDetailActivity.class)
                            .putExtra("id", itemData.getId()));
                }
            }
        });


    }

    /**
     * Shows a list dialog for choosing a carrier, built lazily on first use. setNewData(mList) is
     * only called when the builder is first created.
     */
    private void diaLogRecy(Activity mContext, AppCompatTextView actvLogistics) {
        if (recy_dialog == null) {
            recy_dialog = LayoutInflater.from(mContext).inflate(R.layout.recy_dialog, null);
            mRv = recy_dialog.findViewById(R.id.baseRecyclerView);
            mRv.setLayoutManager(new LinearLayoutManager(mContext));
            mRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        }

        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setView(recy_dialog);
            mAlertDialog1 = builder.create();
            mSpAdaapter = new SpAdaapter();
            mRv.setAdapter(mSpAdaapter);
            mSpAdaapter.setNewData(mList);
        }
        mAlertDialog1.show();


        // Set on every show, replacing the previous listener; it updates the given text view and
        // logicid from the tapped item.
        mSpAdaapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                actvLogistics.setText(mSpAdaapter.getData().get(position).getName());
                logicid = mSpAdaapter.getData().get(position).getId() + "";
                // Keeps a single selection: only the tapped index is marked selected and every
                // other item is cleared.
                for (int i = 0; i < mSpAdaapter.getData().size(); i++) {

                    if (position == i) {
                        mSpAdaapter.getData().get(i).setSelect(true);
                    } else {
                        mSpAdaapter.getData().get(i).setSelect(false);
                    }

                }

                // Redraws the rows with the new selection flags, then closes the picker.
                mSpAdaapter.notifyDataSetChanged();
                mAlertDialog1.dismiss();
            }
        });

    }


}
