/*
 * One holder serves several responses. count, pay_result, pay_message, goodId, rob_id, datas and
 * anchor are public fields that are read and written directly, and each response fills only the
 * ones it uses. Only the nested list entries use getters and setters.
 */
package com.peltavio.newui.model;

import java.util.List;

/** 购物车数量 / 支付查询 / H5 商品跳转 */
public class GiftCardZoneBeanModel {
    /**
     * The numeric fields are primitive ints, so any field a response leaves out reads as 0, not
     * null.
     */
    public int count;
    public int pay_result;
    public String pay_message;
    public int goodId;
    public String rob_id;
    //礼卡专区商品列表
    public List<DatasBean> datas;
    public int anchor;

    public static class DatasBean {
        private int id;
        private String name;
        private String thumbUrl;
        private String price;
        private String mktprice;
        /**
         * Each entry keeps its own rob_id apart from the top-level one.
         */
        private String rob_id;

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

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMktprice() {
            return mktprice;
        }

        public void setMktprice(String mktprice) {
            this.mktprice = mktprice;
        }

        public String getRob_id() {
            return rob_id;
        }

        public void setRob_id(String rob_id) {
            this.rob_id = rob_id;
        }
    }
}
