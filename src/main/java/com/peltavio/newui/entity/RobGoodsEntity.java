/*
 * Describes one timed sale session: its id, description, type, start and end times as text, and
 * the goods in it. Each GoodsListBean keeps its sale and regular prices as Strings, a percent as
 * an int and a button label. Every field has a getter and setter with no checks, so values are
 * whatever was stored.
 */
package com.peltavio.newui.entity;

import java.util.List;

/** 限时抢购 rob/rob_goods_list */
public class RobGoodsEntity {
    private String specialId;
    private String rob_desc;
    private String rob_type;
    /**
     * Times stay Strings and nothing here parses or orders them, so comparing start_time with
     * end_time needs parsing first, or a text comparison that only works if both share one fixed
     * format.
     */
    private String start_time;
    private String end_time;
    /**
     * Null until set; setGoods_list stores the caller's list itself, so later edits to that list
     * show here.
     */
    private List<GoodsListBean> goods_list;

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public String getRob_desc() {
        return rob_desc;
    }

    public void setRob_desc(String rob_desc) {
        this.rob_desc = rob_desc;
    }

    public String getRob_type() {
        return rob_type;
    }

    public void setRob_type(String rob_type) {
        this.rob_type = rob_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public static class GoodsListBean {
        private String rob_id;
        private String goods_id;
        private String productId;
        private String goods_name;
        /**
         * rob_price and goods_price are text, such as "9.90" and "19.90"; a discount has to be
         * computed after parsing, as 19.90 - 9.90 = 10.00.
         */
        private String rob_price;
        private String goods_price;
        private String image;
        private String storeName;
        private String cardpay_discount;
        /**
         * An int, so a value like 37.5 cannot be held; it defaults to 0 when unset.
         */
        private int percent;
        /**
         * Stored text; no state is derived from it here.
         */
        private String button;

        public String getRob_id() {
            return rob_id;
        }

        public void setRob_id(String rob_id) {
            this.rob_id = rob_id;
        }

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

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getRob_price() {
            return rob_price;
        }

        public void setRob_price(String rob_price) {
            this.rob_price = rob_price;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getCardpay_discount() {
            return cardpay_discount;
        }

        public void setCardpay_discount(String cardpay_discount) {
            this.cardpay_discount = cardpay_discount;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }
    }
}
