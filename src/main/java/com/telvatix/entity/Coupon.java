/*
 * Holds one coupon's settings as a serializable bean: stock, claim limit, a fixed or ranged
 * amount, an optional minimum spend, a validity window as two long values, an optional single
 * store, a hasGet flag and a remark. Every field is read and written only through its getter and
 * setter. No setter validates its input, and no setter links one field to another.
 */
package com.telvatix.entity;

import java.io.Serializable;

public class Coupon implements Serializable {
    private int id;
    private String name;
    private int amount;//优惠券数量
    private int getCount;//限领数量
    /**
     * A free string; no set of allowed values is enforced here.
     */
    private String type;
    private boolean randomMoney;//是否随机金额
    private double money;//固定金额 || 随机金额最小值
    /**
     * Nothing here keeps moneyMax at or above money, or ties it to randomMoney.
     */
    private double moneyMax;//随机金额最大值
    private boolean hasMinimumCharge;//是否有最低消费
    /**
     * Set independently of hasMinimumCharge, so a value stays stored even when that flag is false.
     */
    private double minimumCharge;//最低消费
    /**
     * Both times are raw long values, with no unit conversion and no order check between them.
     */
    private long beginTime;//开始时间
    private long endTime;//结束时间
    private boolean isSingleStore;//是否单门店
    private String storeName;//门店名称

    /**
     * Like the other booleans, it stays false until its setter is called.
     */
    private boolean hasGet;
    private String remark;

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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Getter for the field getCount, hence the doubled prefix; the bean property is named
     * getCount.
     */
    public int getGetCount() {
        return getCount;
    }

    public void setGetCount(int getCount) {
        this.getCount = getCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isRandomMoney() {
        return randomMoney;
    }

    public void setRandomMoney(boolean randomMoney) {
        this.randomMoney = randomMoney;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoneyMax() {
        return moneyMax;
    }

    public void setMoneyMax(double moneyMax) {
        this.moneyMax = moneyMax;
    }

    /**
     * The is-prefix before HasMinimumCharge makes bean introspection name this property
     * hasMinimumCharge.
     */
    public boolean isHasMinimumCharge() {
        return hasMinimumCharge;
    }

    public void setHasMinimumCharge(boolean hasMinimumCharge) {
        this.hasMinimumCharge = hasMinimumCharge;
    }

    public double getMinimumCharge() {
        return minimumCharge;
    }

    public void setMinimumCharge(double minimumCharge) {
        this.minimumCharge = minimumCharge;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * With the getter isSingleStore and the setter setSingleStore, bean introspection sees a
     * property named singleStore, not isSingleStore.
     */
    public boolean isSingleStore() {
        return isSingleStore;
    }

    public void setSingleStore(boolean singleStore) {
        isSingleStore = singleStore;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public boolean isHasGet() {
        return hasGet;
    }

    public void setHasGet(boolean hasGet) {
        this.hasGet = hasGet;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
