/*
 * Holds one ranking-list product: ids, store, name, description, price and thumbnail, each with a
 * plain getter and setter.
 */
package com.peltavio.newui.entity;

/** 排行榜商品 top/goods-list */
public class RankingDataEntity {
    /**
     * goods_id and productId are separate Strings; nothing here ties one to the other.
     */
    private String goods_id;
    private String productId;
    private String storeId;
    private String name;
    private String desc;
    /**
     * A double while the ids are Strings; it reads as 0.0 when unset, the same value as a real
     * zero price.
     */
    private double price;
    private String thumbUrl;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
