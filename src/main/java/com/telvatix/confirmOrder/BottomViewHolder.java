/*
 * Fills the footer of one store in the order-confirmation list from a ConfirmOrderItem: subtotal,
 * shipping and payment, freight, coupon, invoice, gift card and message. The delivery and invoice
 * rows start pages for a result with this row's position and current values. The coupon row opens
 * a dialog whose choice is sent to the adapter's onActivityResult as a coupon result. Gift-card
 * and message changes go straight to the activity or the item, and each bind ends by asking the
 * activity to refresh the payable amount.
 */
package com.telvatix.confirmOrder;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.entity.MyCouponBean;
import com.peltavio.newui.model.GetCouponListByOrderBeanModel;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.CouponConfirmOrderDialog;
import com.telvatix.wisdombookstore.ConfirmOrderActivity2;
import com.telvatix.wisdombookstore.InvoiceAcitivity;
import com.telvatix.wisdombookstore.PayAndDeliveryActivity;
import com.telvatix.wisdombookstore.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 确认订单里每个门店的底部：配送/支付方式、运费、优惠券、发票、礼品卡、留言、小计。
 * 选择页的结果（请求码 REQ_INVOICE / REQ_PAY_DELIVERY）由 ConfirmOrderActivity2 交给 ConfirmOrderAdapter.onActivityResult，
 * 选券弹窗 CouponConfirmOrderDialog 的结果按 REQ_COUPON 交给它
 */
public class BottomViewHolder extends RecyclerView.ViewHolder {

    private final TextView countView;
    private final View deliveryRow;
    private final TextView deliveryView;
    private final TextView freightView;
    private final View couponRow;
    private final TextView couponView;
    private final View invoiceRow;
    private final TextView invoiceView;
    private final View giftCardRow;
    private final TextView giftCardBalanceView;
    private final CheckBox giftCardCheck;
    private final EditText messageEdit;
    /**
     * Kept across binds so the old watcher can be removed; holders are reused, and an old watcher
     * would keep writing into another store's item.
     */
    private TextWatcher messageWatcher;
    /**
     * Shows two fixed decimals, so 12.5 shows as 12.50 and 3 as 3.00.
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    public BottomViewHolder(View itemView) {
        super(itemView);
        countView = itemView.findViewById(R.id.confirm_bottom_count);
        deliveryRow = itemView.findViewById(R.id.confirm_bottom_delivery);
        deliveryView = itemView.findViewById(R.id.confirm_bottom_delivery_text);
        freightView = itemView.findViewById(R.id.confirm_bottom_freight);
        couponRow = itemView.findViewById(R.id.confirm_bottom_coupon);
        couponView = itemView.findViewById(R.id.confirm_bottom_coupon_text);
        invoiceRow = itemView.findViewById(R.id.confirm_bottom_invoice);
        invoiceView = itemView.findViewById(R.id.confirm_bottom_invoice_text);
        giftCardRow = itemView.findViewById(R.id.confirm_bottom_gift_card);
        giftCardBalanceView = itemView.findViewById(R.id.confirm_bottom_gift_card_balance);
        giftCardCheck = itemView.findViewById(R.id.confirm_bottom_gift_card_check);
        messageEdit = itemView.findViewById(R.id.confirm_bottom_message);
    }

    /**
     * position is captured by every listener and sent back as the position extra, which is how a
     * result finds this store's item again.
     */
    public void bindView(final ConfirmOrderActivity2 context, final ConfirmOrderItem item, final int position,
                         final ArrayList<MyCouponBean> couponBeans, LinkedList<ConfirmOrderItem> dataSet) {
        // 小计
        countView.setText(context.getString(R.string.scr_confirm_bottom_count, item.getCount(), df.format(item.getTotalMoney())));

        // 配送与支付方式
        deliveryView.setText(shippingName(context, item.getShippingMethod()) + " / " + paymentName(context, item.getPaymentType()));
        deliveryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayAndDeliveryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("shipping_method", item.getShippingMethod());
                intent.putExtra("payment_type", item.getPaymentType());
                intent.putExtra("supportInstant", item.isSupportInstant());
                intent.putExtra("use_gift_card", item.getUse_gift_card());
                // The store's coupon list goes along with the current choices, so the page can
                // show them with shipping and payment.
                intent.putParcelableArrayListExtra("couponList", couponBeans);
                context.startActivityForResult(intent, ConfirmOrderActivity2.REQ_PAY_DELIVERY);
            }
        });

        // 运费：只有快递配送收运费
        float freight = item.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_DELIVERY ? item.getFreight() : 0f;
        freightView.setText("¥" + df.format(freight));

        // 优惠券
        if (couponBeans == null || couponBeans.isEmpty()) {
            couponView.setText(R.string.scr_confirm_bottom_no_coupon);
            couponRow.setOnClickListener(null);
            couponRow.setClickable(false);
        } else {
            // A chosen coupon named A with discount 5 shows as "A -¥5.00". With no coupon chosen,
            // or a blank name, the number of coupons available is shown.
            if (item.isUseCoupon() && !TextUtils.isEmpty(item.getCouponName())) {
                couponView.setText(item.getCouponName() + " -¥" + df.format(item.getDiscountPrice()));
            } else {
                couponView.setText(context.getString(R.string.scr_confirm_bottom_coupon_num, couponBeans.size()));
            }
            couponRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选券弹窗，选中的券按“选择优惠券”的结果交给 ConfirmOrderAdapter
                    CouponConfirmOrderDialog.dialogPopWindow(context, item.getStoreId(), item.getCouponId(), item.isUseCoupon(),
                            item.getShippingMethod(), new CouponConfirmOrderDialog.OnclickGifImpl() {
                                @Override
                                public void onClickGif(GetCouponListByOrderBeanModel.CouponsBean bean, int p) {
                                    // The dialog returns its own bean type, so the matching
                                    // MyCouponBean is found by id. If no id matches, nothing is
                                    // sent; every match is sent, so repeated ids would send more
                                    // than once.
                                    for (MyCouponBean coupon : couponBeans) {
                                        if (coupon.getId() == bean.getId()) {
                                            // The result takes the same shape as one from a
                                            // started page: REQ_COUPON, RESULT_OK, and position
                                            // and selectCoupon extras.
                                            context.mAdapter.onActivityResult(ConfirmOrderActivity2.REQ_COUPON, Activity.RESULT_OK,
                                                    new Intent().putExtra("position", position).putExtra("selectCoupon", coupon));
                                        }
                                    }
                                }
                            });
                }
            });
        }

        // 发票
        int receiptType = item.getReceiptType();
        // Type 1 and type 2 use the personal and company labels before the title, and any other
        // value shows no invoice.
        if (receiptType == 1) {
            invoiceView.setText(context.getString(R.string.scr_confirm_bottom_invoice_person) + " " + nonNull(item.getReceiptTitle()));
        } else if (receiptType == 2) {
            invoiceView.setText(context.getString(R.string.scr_confirm_bottom_invoice_company) + " " + nonNull(item.getReceiptTitle()));
        } else {
            invoiceView.setText(R.string.scr_confirm_bottom_invoice_none);
        }
        invoiceRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvoiceAcitivity.class);
                intent.putExtra("intent_from", "ConfirmOrderActivity2");
                intent.putExtra("position", position);
                intent.putExtra("receiptType", item.getReceiptType());
                intent.putExtra("receiptTitle", item.getReceiptTitle());
                intent.putExtra("receiptTax", item.getReceiptTax());
                intent.putExtra("receiptMail", item.getReceiptMail());
                intent.putExtra("receiptPhone", item.getReceiptPhone());
                context.startActivityForResult(intent, ConfirmOrderActivity2.REQ_INVOICE);
            }
        });

        // 礼品卡支付（购买礼品卡的订单不能用礼品卡付）
        if (item.getIs_gift_card() == 1) {
            giftCardRow.setVisibility(View.GONE);
        } else {
            giftCardRow.setVisibility(View.VISIBLE);
            giftCardBalanceView.setText(context.getString(R.string.scr_confirm_bottom_gift_card_balance, df.format(item.getGift_card_total_money())));
            // The listener is removed before setChecked, so restoring the stored state on bind
            // does not fire onCheckedChanged as if tapped.
            giftCardCheck.setOnCheckedChangeListener(null);
            giftCardCheck.setChecked(item.getUse_gift_card() == 1);
            giftCardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Passes 1 or 0 to the activity; the item is not changed here, so the next
                    // bind shows whatever the activity stored.
                    context.updateRecycleViewItem(isChecked ? 1 : 0);
                }
            });
        }

        // 留言
        if (messageWatcher != null) {
            messageEdit.removeTextChangedListener(messageWatcher);
        }
        messageEdit.setText(item.getLeaveMessage());
        messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit copies the full text into the item, so the message survives scrolling
                // and rebinding.
                item.setLeaveMessage(s.toString());
            }
        };
        messageEdit.addTextChangedListener(messageWatcher);

        // 更新实付金额与提交按钮
        context.updateSubmitView(item.getShippingMethod(), item.getPaymentType(), item.rob_id,
                item.getUse_gift_card(), item.getTotalMoney(), item);
    }

    /**
     * Turns a null invoice title into an empty string, so no literal "null" appears after the
     * label.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Any value other than local or self pickup, null included, is shown as delivery.
     */
    private static String shippingName(ConfirmOrderActivity2 context, ConstDefine.ShippingMethod method) {
        if (method == ConstDefine.ShippingMethod.METHOD_LOCAL) {
            return context.getString(R.string.scr_shipping_local);
        } else if (method == ConstDefine.ShippingMethod.METHOD_SELF) {
            return context.getString(R.string.scr_shipping_self);
        }
        return context.getString(R.string.scr_shipping_delivery);
    }

    /**
     * Only cod gets the cash-on-delivery text; any other type, null included, shows online
     * payment.
     */
    private static String paymentName(ConfirmOrderActivity2 context, ConstDefine.PaymentType type) {
        return context.getString(type == ConstDefine.PaymentType.cod ? R.string.scr_payment_cod : R.string.scr_payment_online);
    }
}
