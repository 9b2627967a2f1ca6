package com.peltavio.newui.model;

import java.util.List;

/** 结算页可用优惠券 coupons/get-coupons-by-order (每店一项) */
public class GetCouponListByOrderBeanModel {
    private List<CouponsBean> coupons;

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public static class CouponsBean {
        public boolean isCoupon; // 本地: 已被其他店铺选用

        private int id;
        private String name;
        private String type;
        private String money;
        private String validity;
        private String threshold;
        private String coupon_remark;
        private boolean select; // 本地选中状态

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }

        public String getThreshold() {
            return threshold;
        }

        public void setThreshold(String threshold) {
            this.threshold = threshold;
        }

        public String getCoupon_remark() {
            return coupon_remark;
        }

        public void setCoupon_remark(String coupon_remark) {
            this.coupon_remark = coupon_remark;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
