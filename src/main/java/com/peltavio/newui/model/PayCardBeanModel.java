/*
 * Holds three string values with getters and setters and no logic; needPayMoney is a string, so
 * the caller must parse any amount.
 */
package com.peltavio.newui.model;

/** H5 购卡支付参数 */
public class PayCardBeanModel {
    private String sn;
    private String sale_category;
    private String needPayMoney;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSale_category() {
        return sale_category;
    }

    public void setSale_category(String sale_category) {
        this.sale_category = sale_category;
    }

    public String getNeedPayMoney() {
        return needPayMoney;
    }

    public void setNeedPayMoney(String needPayMoney) {
        this.needPayMoney = needPayMoney;
    }
}
