/*
 * Holds one page of recommended items: datas holds the rows, anchor marks where the next page
 * starts and hasMore tells whether another page exists. Each row can be serialized on its own
 * through Java serialization, but the page wrapper cannot, since only DatasBean implements
 * Serializable.
 */
package com.peltavio.newui.entity;

import java.io.Serializable;
import java.util.List;

public class HomeRecommend {

    private List<DatasBean> datas;
    //下一页
    private int anchor;
    private boolean hasMore;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public int getAnchor() {
        return anchor;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing
     * or retyping a field changes it and makes earlier serialized instances fail to deserialize.
     */
    public static class DatasBean implements Serializable {

        private int id;
        private String name;
        private double price;
        private double marketPrice;
        private String thumbUrl;
        /**
         * Public with no accessor, unlike every other field here, so it is read and written
         * directly.
         */
        public String rob_id;
        private int you_like_operationid;
        //COVER_VIDEO, COVER_IMG, 其它为商品
        private String cover_type;
        private String cover_content;
        private String title;
        private String content_txt_one;
        private String content_txt_two;
        private String operating_txt;
        private String time;
        private String type;
        private String url;
        private String targetId;
        private String app_page_id;
        //列表布局类型，本地设置
        private int typeId;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public int getYou_like_operationid() {
            return you_like_operationid;
        }

        public String getCover_type() {
            return cover_type;
        }

        public String getCover_content() {
            return cover_content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent_txt_one() {
            return content_txt_one;
        }

        public String getContent_txt_two() {
            return content_txt_two;
        }

        public String getOperating_txt() {
            return operating_txt;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getApp_page_id() {
            return app_page_id;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
    }
}
