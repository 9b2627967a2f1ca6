/*
 * Data holder for a presell area response. It carries page-level text (name, slogan,
 * preshipping_time, banner), an anchor number, and datas, the list of goods entries. presell_name
 * is a public field with no accessors, while the rest go through getters and setters.
 */
package com.peltavio.newui.model;

import java.util.List;

/** 预售专区 presell/presell-goods */
public class PresellActivityBeanModel {
    /**
     * Read and written directly, unlike the private fields below.
     */
    public String presell_name;
    private String slogan;
    private String preshipping_time;
    private String banner;
    private List<DatasBean> datas;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int anchor;

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getPreshipping_time() {
        return preshipping_time;
    }

    public void setPreshipping_time(String preshipping_time) {
        this.preshipping_time = preshipping_time;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public static class DatasBean {
        private int id;
        /**
         * presell_id is a string while id is an int, so the two cannot be swapped without
         * conversion.
         */
        private String presell_id;
        private String name;
        private String thumbUrl;
        /**
         * price and mktprice are strings; parse them before comparing or computing with them.
         */
        private String price;
        private String mktprice;
        /**
         * Defaults to false, so an entry with no value set shows as not sold out.
         */
        private boolean sold_out;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPresell_id() {
            return presell_id;
        }

        public void setPresell_id(String presell_id) {
            this.presell_id = presell_id;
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

        public boolean isSold_out() {
            return sold_out;
        }

        public void setSold_out(boolean sold_out) {
            this.sold_out = sold_out;
        }
    }
}
