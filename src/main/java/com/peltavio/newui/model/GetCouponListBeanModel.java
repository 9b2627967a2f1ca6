/*
 * Data holder for a coupon list response. datas holds one DatasBean per coupon, each a flat record
 * of an id, text fields and a could_get flag, reached through getters and setters. There is no
 * logic; datas stays null until set, and the getter returns the stored list itself.
 */
package com.peltavio.newui.model;

import java.util.List;

/** 可领优惠券 coupons/list */
public class GetCouponListBeanModel {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        /**
         * id is a primitive int, so a record whose id was never set reads as 0.
         */
        private int id;
        private String name;
        private String type;
        /**
         * money, threshold and has_getnum are strings, so callers must parse them before any
         * arithmetic or comparison.
         */
        private String money;
        private String validity;
        private String threshold;
        private String coupon_remark;
        private String has_getnum;
        private String get_status;
        /**
         * A primitive boolean that defaults to false, so an unset value reads the same as false.
         */
        private boolean could_get;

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

        public String getHas_getnum() {
            return has_getnum;
        }

        public void setHas_getnum(String has_getnum) {
            this.has_getnum = has_getnum;
        }

        public String getGet_status() {
            return get_status;
        }

        public void setGet_status(String get_status) {
            this.get_status = get_status;
        }

        public boolean isCould_get() {
            return could_get;
        }

        public void setCould_get(boolean could_get) {
            this.could_get = could_get;
        }
    }
}
