/*
 * Holds a flat record in which every field has one getter and one setter, with no logic between
 * them. Most fields are Strings, so each value is stored as text with no format or range check,
 * whatever its name suggests. Only getCount is an int, could_get a boolean and storename an
 * Object. Unset Strings and the Object stay null, the int reads 0 and the boolean false.
 */
package com.peltavio.newui.model;

public class GetCouponGoodsDetailBeanModel {


    private String couponid;
    private String name;
    private String type;
    /**
     * Kept as a String like most fields here, so any parsing or format check falls to whoever
     * reads it.
     */
    private String money;
    private String scope;
    /**
     * This String field and the int getCount further down differ only in case but are independent,
     * read through getGetcount and getGetCount respectively; using the wrong accessor yields the
     * other value.
     */
    private String getcount;
    private String remark;
    private String storeid;
    private String minimumcharge;
    private String eachlimit;
    private String expired;
    /**
     * Typed as Object, so getStorename gives callers no type guarantee; they must check the type
     * and cast, and allow for null.
     */
    private Object storename;
    /**
     * These begin and end values are plain text; nothing here parses them or checks that one
     * precedes the other.
     */
    private String begintime;
    private String endtime;
    private String get_start;
    private String get_end;
    private String coupons_salesid;
    private String needpay_price;
    /**
     * Primitive int, unlike its near-namesake getcount; it defaults to 0, so an unset value looks
     * the same as a real zero.
     */
    private int getCount;
    /**
     * Although this field and isSingleStore carry has/is prefixes, both are Strings, so callers
     * compare text and must allow for null.
     */
    private String hasMinimumCharge;
    private String isSingleStore;
    private String validity;
    private String coupon_remark;
    private String threshold;
    private String has_getnum;
    /**
     * The only boolean field; it defaults to false and its getter is named isCould_get.
     */
    private boolean could_get;
    private String get_status;

    public String getCouponid() {
        return couponid;
    }

    public void setCouponid(String couponid) {
        this.couponid = couponid;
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

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * Returns the String field getcount, not the int that getGetCount returns.
     */
    public String getGetcount() {
        return getcount;
    }

    public void setGetcount(String getcount) {
        this.getcount = getcount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getMinimumcharge() {
        return minimumcharge;
    }

    public void setMinimumcharge(String minimumcharge) {
        this.minimumcharge = minimumcharge;
    }

    public String getEachlimit() {
        return eachlimit;
    }

    public void setEachlimit(String eachlimit) {
        this.eachlimit = eachlimit;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public Object getStorename() {
        return storename;
    }

    public void setStorename(Object storename) {
        this.storename = storename;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getGet_start() {
        return get_start;
    }

    public void setGet_start(String get_start) {
        this.get_start = get_start;
    }

    public String getGet_end() {
        return get_end;
    }

    public void setGet_end(String get_end) {
        this.get_end = get_end;
    }

    public String getCoupons_salesid() {
        return coupons_salesid;
    }

    public void setCoupons_salesid(String coupons_salesid) {
        this.coupons_salesid = coupons_salesid;
    }

    public String getNeedpay_price() {
        return needpay_price;
    }

    public void setNeedpay_price(String needpay_price) {
        this.needpay_price = needpay_price;
    }

    public int getGetCount() {
        return getCount;
    }

    /**
     * Accepts any int, negatives included, with no range check.
     */
    public void setGetCount(int getCount) {
        this.getCount = getCount;
    }

    public String getHasMinimumCharge() {
        return hasMinimumCharge;
    }

    public void setHasMinimumCharge(String hasMinimumCharge) {
        this.hasMinimumCharge = hasMinimumCharge;
    }

    public String getIsSingleStore() {
        return isSingleStore;
    }

    public void setIsSingleStore(String isSingleStore) {
        this.isSingleStore = isSingleStore;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getCoupon_remark() {
        return coupon_remark;
    }

    public void setCoupon_remark(String coupon_remark) {
        this.coupon_remark = coupon_remark;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getHas_getnum() {
        return has_getnum;
    }

    public void setHas_getnum(String has_getnum) {
        this.has_getnum = has_getnum;
    }

    public boolean isCould_get() {
        return could_get;
    }

    public void setCould_get(boolean could_get) {
        this.could_get = could_get;
    }

    public String getGet_status() {
        return get_status;
    }

    public void setGet_status(String get_status) {
        this.get_status = get_status;
    }
}
