/*
 * Groups the app's enumerated values for orders, refunds, payments, shipping, ads, messages,
 * sorting, coupons and goods views as nested enums, so callers compare them by identity.
 */
package com.telvatix.util;

public class ConstDefine {
    /**
     * ParentViewHolder maps eight of these values to header labels. The four refund values after
     * STATUS_UNKNOWN get no label there.
     */
    public enum OrderStatusEnum {
        STATUS_NOT_PAY,
        STATUS_WAIT_SHIP,
        STATUS_SHIPPING,
        STATUS_CANCEL,
        STATUS_COMPLETE,
        STATUS_NOT_CONFIRM,
        /**
         * ParentViewHolder shows this as the same refunding label that RefundStatus gives
         * STATUS_WAITING.
         */
        STATUS_WAITING,
        STATUS_UNKNOWN,
        // refund
        STATUS_RTNFAIL,
        STATUS_FAIL,
        STATUS_RTNREFUSE,
        STATUS_SUCCESS

    }

    public enum ShippingMethod {
        METHOD_SELF,
        METHOD_DELIVERY,
        METHOD_LOCAL
    }

    /**
     * The lower-case constants are what name() returns. cod selects the pay-on-receipt label for
     * unpaid orders.
     */
    public enum PaymentType {
        online,
        cod
    }

    public enum LogiType {
        TYPE_SUBMIT,
        TYPE_OK,
        TYPE_REFUSE,
        TYPE_SHIPPING
    }

    public enum AdType {
        TYPE_RICH_TEXT,
        TYPE_GOODS,
        TYPE_SPECIAL,
        TYPE_URL
    }

    public enum MsgType {
        TYPE_LOGI,
        PROMOTION,
        TYPE_RECOMMEND,
        TYPE_SYS;
    }

    public enum SortType {
        SORT_TIME,
        SORT_PRICE,
        SORT_SALES
    }

    public enum RefundStatus {
        STATUS_NOT_CONFIRM,  //待确认
        STATUS_NOT_PAY,  //待付款
        STATUS_WAIT_SHIP,  //待发货
        STATUS_SHIPPING,  //待收货
        STATUS_COMPLETE,  //已完成
        STATUS_CANCEL,  //已关闭
        STATUS_AFTER_SALES,  //接受售后
        STATUS_WAITING,  //退款中
        STATUS_FAIL,  //退款失败
        STATUS_RTNREFUSE,  //退款拒绝
        STATUS_SUCCESS,  //退款完成
        STATUS_RTNFAIL, //退款失败
        STATUS_UNKNOWN;
    }

    public enum SaleReason {
        REASON_CANCEL,
        REASON_MODIFY
    }

    public enum RefundMethod {
        TYPE_WX,
        TYPE_ZFB,
        TYPE_GIFTCARD
    }

    public enum WXRefundStatus {
        SUCCESS, FAIL, PROCESSING, CHANGE
    }

    public enum AdvType {
        TYPE_RICH_TEXT,
        TYPE_URL,
        TYPE_OTHER
    }

    public enum CouponType {
        TYPE_CASH,
        TYPE_DISCOUNT,
        TYPE_POSTAGE,
    }

    public enum GoodsViewType {
        TYPE_COMMON,
        TYPE_SALES,
        TYPE_ACTIVITY
    }
}
