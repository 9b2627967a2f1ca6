/*
 * Holds the data of one after-sales request as plain fields, some public and the rest private
 * behind get/set pairs. No method checks, converts or derives anything, so each value is just what
 * a caller last stored, or null, 0 or 0.0 if never set. Status, reason and refund type use types
 * nested in ConstDefine, while money shows up both as a float and as strings.
 */
package com.telvatix.entity;

import com.telvatix.util.ConstDefine.RefundMethod;
import com.telvatix.util.ConstDefine.RefundStatus;
import com.telvatix.util.ConstDefine.SaleReason;
import com.telvatix.util.ConstDefine.WXRefundStatus;

public class AfterSalesDetail {

    /**
     * These public fields and the two at refund_sort and admin_remark have no accessors, so other
     * code reads and writes them directly.
     */
    public String refund_state_text;//售后状态文字
    private String id;//id
    public int refund_state;//售后类型
    public String refund_title;//申请的标题
    /**
     * Being a float, an amount such as 0.1 is held as a binary approximation, unlike the string
     * amounts below.
     */
    private float refundMoney;//退款金额
    private RefundStatus status;
    private String storeName;//店铺名称
    /**
     * Both time and refundTime are plain longs that stay 0 until set; nothing here fixes their
     * unit.
     */
    private long time;//申请时间
    private SaleReason reason; //退款原因
    private String remark;//说明

    private String afterSalesSn;
    private String orderSn;//订单号
    private RefundMethod refundType;
    private String buyerLogonId;
    private String refundId;
    /**
     * This field is kept apart from status; setting one never changes the other.
     */
    private WXRefundStatus refundStatus;
    private long refundTime;

    public String refund_sort;
    public String admin_remark;
    /**
     * These three amounts are kept as text exactly as given; nothing here parses them or checks
     * that they add up to refundMoney.
     */
    private String goodsAmount;//商品总金额
    private String shippingAmount;//运费
    private String couponAmount;//优惠券

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0.0 when setRefundMoney was never called.
     */
    public float getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(float refundMoney) {
        this.refundMoney = refundMoney;
    }

    public RefundStatus getStatus() {
        return status;
    }

    public void setStatus(RefundStatus status) {
        this.status = status;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }




    public SaleReason getReason() {
        return reason;
    }

    public void setReason(SaleReason reason) {
        this.reason = reason;
    }



    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAfterSalesSn() {
        return afterSalesSn;
    }

    public void setAfterSalesSn(String afterSalesSn) {
        this.afterSalesSn = afterSalesSn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public RefundMethod getRefundType() {
        return refundType;
    }

    public void setRefundType(RefundMethod refundType) {
        this.refundType = refundType;
    }

    public String getBuyerLogonId() {
        return buyerLogonId;
    }

    public void setBuyerLogonId(String buyerLogonId) {
        this.buyerLogonId = buyerLogonId;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public WXRefundStatus getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(WXRefundStatus refundStatus) {
        this.refundStatus = refundStatus;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public void setShippingAmount(String shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    /**
     * Stores the string as passed, including null or an empty string, with no format check.
     */
    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }
}
