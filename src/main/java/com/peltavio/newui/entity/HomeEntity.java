/*
 * Holds one home-screen payload as plain fields with accessors and no logic of its own: banners,
 * store info, business entries, sales, gift cards, a nearby store, operation slots, a featured
 * activity, specials and topics, each typed by a nested static class. The upper fields are mostly
 * read through getters only, while several lists and the lower block of item fields also have
 * setters. That lower block lets the same class act as one row of a home list, with itrmType
 * choosing the row kind. Getters hand back the stored references, so lists are shared with
 * callers.
 */
package com.peltavio.newui.entity;

import java.util.List;

public class HomeEntity {

    /**
     * This field, the others down to free_space, and moreTopical and open_bocompay have no setter,
     * so their values come only from however an instance is filled; they stay null, or 0 for
     * open_bocompay, when not filled.
     */
    private String salesImg;
    //"0" 不显示猜你喜欢
    private String guess_you_like;
    //"1" 显示会员码
    private String member_qrcode;
    private String title;
    /**
     * Unset lists are null, not empty; this holds for every List field in this class and in its
     * nested classes.
     */
    private List<AdvBean> adv;
    private DefaultStoreInfoBean defaultStoreInfo;
    /**
     * Holds storeId as an int, while DefaultStoreInfoBean.id and the local storeId field below are
     * Strings, so matching the current store against them needs a conversion, for example 12 to
     * "12".
     */
    private CurrentStoreBean currentStore;
    private BusinessBean business;
    private TopBean top;
    private FreeSpaceBean free_space;
    /**
     * Uses HomeEntity.SalesBean with double prices; NearStoreInfoBean.sales uses a different
     * nested SalesBean with String prices, so items cannot move between the two lists.
     */
    private List<SalesBean> sales;
    private List<GiftcardBean> giftcard;
    private NearStoreInfoBean nearStoreInfo;
    private List<OperationLocation> operation_location;
    /**
     * A single object, not a list; it is null when unset, so reaching its datas list takes two
     * null checks.
     */
    private ChoicenessActivity choiceness_activity;
    private List<SpecialBean> special;
    private List<TopicalBean> topical;
    private String moreTopical;
    private int open_bocompay;
    //以下为首页列表项，本地设置
    private int itrmType;
    private String linkImg;
    /**
     * storeId, name, face, cityId and cityName share names and types with DefaultStoreInfoBean's
     * id, name, face, cityId and cityName, and have setters here, so a list row can be built by
     * copying those values across.
     */
    private String storeId;
    private String name;
    private String face;
    private int cityId;
    private String cityName;

    public String getSalesImg() {
        return salesImg;
    }

    public String getGuess_you_like() {
        return guess_you_like;
    }

    public String getMember_qrcode() {
        return member_qrcode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by a caller change this object;
     * the other list getters behave the same way.
     */
    public List<AdvBean> getAdv() {
        return adv;
    }

    public DefaultStoreInfoBean getDefaultStoreInfo() {
        return defaultStoreInfo;
    }

    public CurrentStoreBean getCurrentStore() {
        return currentStore;
    }

    public BusinessBean getBusiness() {
        return business;
    }

    public TopBean getTop() {
        return top;
    }

    public FreeSpaceBean getFree_space() {
        return free_space;
    }

    public List<SalesBean> getSales() {
        return sales;
    }

    /**
     * Stores the caller's list reference as is; every list setter does the same, so the caller and
     * this object share one list.
     */
    public void setSales(List<SalesBean> sales) {
        this.sales = sales;
    }

    public List<GiftcardBean> getGiftcard() {
        return giftcard;
    }

    public void setGiftcard(List<GiftcardBean> giftcard) {
        this.giftcard = giftcard;
    }

    public NearStoreInfoBean getNearStoreInfo() {
        return nearStoreInfo;
    }

    public void setNearStoreInfo(NearStoreInfoBean nearStoreInfo) {
        this.nearStoreInfo = nearStoreInfo;
    }

    public List<OperationLocation> getOperation_location() {
        return operation_location;
    }

    public void setOperation_location(List<OperationLocation> operation_location) {
        this.operation_location = operation_location;
    }

    public ChoicenessActivity getChoiceness_activity() {
        return choiceness_activity;
    }

    public void setChoiceness_activity(ChoicenessActivity choiceness_activity) {
        this.choiceness_activity = choiceness_activity;
    }

    public List<SpecialBean> getSpecial() {
        return special;
    }

    public void setSpecial(List<SpecialBean> special) {
        this.special = special;
    }

    public List<TopicalBean> getTopical() {
        return topical;
    }

    public void setTopical(List<TopicalBean> topical) {
        this.topical = topical;
    }

    public String getMoreTopical() {
        return moreTopical;
    }

    public int getOpen_bocompay() {
        return open_bocompay;
    }

    public int getItrmType() {
        return itrmType;
    }

    public void setItrmType(int itrmType) {
        this.itrmType = itrmType;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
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

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Describes a link target with type, url, targetId and app_page_id. ActiveEntryBean and
     * OperationLocation carry the same four names, while FreeSpaceBean calls its target field id
     * instead of targetId, so shared code that opens a target must read that one differently.
     */
    public static class AdvBean {

        private String thumbUrl;
        private String type;
        private String url;
        private String name;
        private String targetId;
        private String app_page_id;

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getApp_page_id() {
            return app_page_id;
        }
    }

    /**
     * Getters only; the store id is a String here, unlike the int storeId of CurrentStoreBean and
     * NearStoreInfoBean.
     */
    public static class DefaultStoreInfoBean {

        private String id;
        private String name;
        private String face;
        private int cityId;
        private String cityName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFace() {
            return face;
        }

        public int getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }

    public static class CurrentStoreBean {

        private int storeId;
        private String name;

        public int getStoreId() {
            return storeId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Groups one ActiveEntryBean with a list of ActiveNavigationBean; of the types nested here,
     * only ActiveNavigationBean has setters, for its locally filled fields.
     */
    public static class BusinessBean {

        private ActiveEntryBean activeEntry;
        private List<ActiveNavigationBean> active_navigation;

        public ActiveEntryBean getActiveEntry() {
            return activeEntry;
        }

        public List<ActiveNavigationBean> getActive_navigation() {
            return active_navigation;
        }

        public static class ActiveAreaBean {

            private String face;
            private String active_name;
            private String url;

            public String getFace() {
                return face;
            }

            public String getActive_name() {
                return active_name;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class ActiveEntryBean {

            private String face;
            private String type;
            private String url;
            private String targetName;
            private String targetId;
            private String app_page_id;
            private String img;
            /**
             * Spelled storeid in lower case and held as a String, unlike the int storeId of
             * ActiveNavigationBean.
             */
            private String storeid;

            public String getFace() {
                return face;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getTargetName() {
                return targetName;
            }

            public String getTargetId() {
                return targetId;
            }

            public String getApp_page_id() {
                return app_page_id;
            }

            public String getImg() {
                return img;
            }

            public String getStoreid() {
                return storeid;
            }
        }

        public static class ActiveNavigationBean {

            private String navigation_name;
            private String navigation_icon;
            //shopping, money_off, get_coupon, gift_card
            private String app_page;
            private String rob_id;
            //本地图标
            private int img;
            /**
             * storeId and title have setters, while app_page and rob_id can only be read.
             */
            private int storeId;
            private String title;

            public String getNavigation_name() {
                return navigation_name;
            }

            public void setNavigation_name(String navigation_name) {
                this.navigation_name = navigation_name;
            }

            public String getNavigation_icon() {
                return navigation_icon;
            }

            public String getApp_page() {
                return app_page;
            }

            public String getRob_id() {
                return rob_id;
            }

            public int getImg() {
                return img;
            }

            public void setImg(int img) {
                this.img = img;
            }

            public int getStoreId() {
                return storeId;
            }

            public void setStoreId(int storeId) {
                this.storeId = storeId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * A name and image pair read through getters only; both are null when unset.
     */
    public static class TopBean {

        private String top_name;
        private String top_img;

        public String getTop_name() {
            return top_name;
        }

        public String getTop_img() {
            return top_img;
        }
    }

    public static class FreeSpaceBean {

        private String free_name;
        private String free_img;
        private String type;
        private String url;
        private String id;
        private String app_page_id;

        public String getFree_name() {
            return free_name;
        }

        public String getFree_img() {
            return free_img;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getId() {
            return id;
        }

        public String getApp_page_id() {
            return app_page_id;
        }
    }

    /**
     * Prices are doubles, so they can be used in arithmetic directly, but binary rounding applies:
     * 0.1 + 0.2 gives 0.30000000000000004, so values meant for display need formatting to two
     * places.
     */
    public static class SalesBean {

        private int id;
        private String name;
        private double price;
        private double marketPrice;
        private String thumbUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }
    }

    public static class GiftcardBean {

        private String card_cover;
        private String onsale_cardid;

        public String getCard_cover() {
            return card_cover;
        }

        public String getOnsale_cardid() {
            return onsale_cardid;
        }
    }

    public static class NearStoreInfoBean {

        /**
         * Every field except region has a setter, so all of this store's values apart from region
         * can be changed after filling.
         */
        private int storeId;
        private String name;
        private String face;
        private int cityId;
        private String cityName;
        private String region;
        /**
         * Inside NearStoreInfoBean the name SalesBean refers to the nested class below, which
         * shadows HomeEntity.SalesBean, so this list holds String-priced items, not the
         * double-priced ones in HomeEntity.sales.
         */
        private List<SalesBean> sales;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getRegion() {
            return region;
        }

        public List<SalesBean> getSales() {
            return sales;
        }

        public void setSales(List<SalesBean> sales) {
            this.sales = sales;
        }

        /**
         * Prices are Strings, so "19.90" keeps its text form. Comparing it with a double price
         * from HomeEntity.SalesBean needs Double.parseDouble first, which throws on null or
         * non-numeric text.
         */
        public static class SalesBean {

            private int id;
            private String name;
            private String price;
            private String marketPrice;
            private String thumbUrl;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public String getThumbUrl() {
                return thumbUrl;
            }
        }
    }

    public static class OperationLocation {

        private String type;
        private String ctype;
        private String url;
        private String targetName;
        private String targetId;
        private String app_page_id;
        /**
         * Holds a list of image strings for one slot, unlike the single face or img fields of the
         * other beans.
         */
        private List<String> face_img;
        private String title;

        public String getType() {
            return type;
        }

        public String getCtype() {
            return ctype;
        }

        public String getUrl() {
            return url;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getApp_page_id() {
            return app_page_id;
        }

        public List<String> getFace_img() {
            return face_img;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Every field has a setter. storeId is a String, and each DatasBean carries its id and prices
     * as Strings, unlike HomeEntity.SalesBean, whose id is an int and whose prices are doubles.
     */
    public static class ChoicenessActivity {

        private int id;
        private String name;
        private String storeId;
        private List<DatasBean> datas;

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

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        public static class DatasBean {

            private String id;
            private String name;
            private String price;
            private String marketPrice;
            private String thumbUrl;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public String getThumbUrl() {
                return thumbUrl;
            }
        }
    }

    /**
     * Getters only; likecount is 0 and isNew is false when unset, the same values a real zero
     * count or a not-new item would have.
     */
    public static class SpecialBean {

        private int id;
        private String name;
        private String thumbUrl;
        private boolean isNew;
        private int likecount;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        /**
         * This is the only accessor for isNew, so code looking for isNew() or getIsNew() will not
         * find one.
         */
        public boolean isIsNew() {
            return isNew;
        }

        public int getLikecount() {
            return likecount;
        }
    }

    /**
     * Only name and thumbUrl have setters, so a topic's text and image can be replaced while its
     * ids, flags and adv fields stay as filled.
     */
    public static class TopicalBean {

        private String id;
        private String name;
        private String thumbUrl;
        private String faceUrl;
        private String storeId;
        private boolean isNew;
        private boolean showAdv;
        //ConstDefine.AdvType 的名称
        private String advType;
        private String advUrl;

        public String getId() {
            return id;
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

        public String getFaceUrl() {
            return faceUrl;
        }

        public String getStoreId() {
            return storeId;
        }

        public boolean isIsNew() {
            return isNew;
        }

        public boolean isShowAdv() {
            return showAdv;
        }

        public String getAdvType() {
            return advType;
        }

        public String getAdvUrl() {
            return advUrl;
        }
    }
}
