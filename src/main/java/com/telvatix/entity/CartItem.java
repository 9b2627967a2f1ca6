/*
 * Holds one row of a shopping cart list, where the type field marks the row as a shop header
 * (parent), a goods line (child) or a bottom row, and each constructor fixes that type. Goods rows
 * carry ids, quantity, prices, presale, gift card and rob fields, while header rows carry the
 * merchant id and name. Callers move rows between selected and edit states through the setters.
 * Rows cross Android component boundaries as a Parcelable, so writeToParcel and the Parcel
 * constructor must walk the same fixed field order and change together.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the fields written by writeToParcel survive parceling. The fields selected, status,
 * invalid, sold_out, is_presell, preshipping_time, presell_id, the two discount fields,
 * iscardarea_goods, rob_start_time, rob_price, storeId and isTag come back with their initial or
 * default values.
 */
public class CartItem implements Parcelable {

    //itemType
    public static final int ITEM_TYPE_PARENT = 0;
    public static final int ITEM_TYPE_CHILD = 1;
    /**
     * Only CartItem(int type) or setType can give a row this type. Such a row carries no shop or
     * goods data.
     */
    public static final int ITEM_TYPE_BOTTOM = 2;
    /**
     * Status values reuse the numbers 0 and 1 from the type values. Compare status only with
     * ITEM_STATUS_* constants and type only with ITEM_TYPE_* constants.
     */
    public static final int ITEM_STATUS_NORMAL = 0;
    public static final int ITEM_STATUS_EDIT = 1;


    private boolean selected = false; //是否被选中
    /**
     * Starts at ITEM_STATUS_NORMAL, and setStatus moves it to ITEM_STATUS_EDIT and back. It is not
     * parceled, so a parceled copy is always back in the normal state.
     */
    private int status = ITEM_STATUS_NORMAL; //状态-0表示正常-编辑
    private int type; //商店&商品
    /**
     * For goods rows, both child constructors copy this value into busiId as well. The two stay
     * equal until a setter changes one of them.
     */
    private String group; //店铺id
    private String cartId; //购物车id
    private String goodsId; //商品id
    private String productId;
    private String themeId; //主题
    /**
     * A plain int. setItemNum stores any value without a range check.
     */
    private int itemNum; //数量
    private String goodsName; //名字
    /**
     * Stored as float and printed by toString in float form. Summing many rows can show float
     * rounding, so callers doing money totals should keep that in mind.
     */
    private float goodsPrice; //售价
    private float mktprice; //原价
    private String thumbUrl; //缩略图
    private boolean sold_out; //是否售罄
    private int is_presell; //是否为预售商品
    private String preshipping_time; //预售发货时间
    private String presell_id; //预售活动ID
    private String cardarea_discount; //是否参与商圈优惠
    private String cardpay_discount; //是否参与卡项优惠
    private int iscardarea_goods; //是否为商圈商品
    private String rob_start_time; //开始时间
    private String rob_end_time;
    private String storeId;
    private String is_start;
    private String rob_id;
    private String rob_price;
    private boolean invalid;
    private String astrict_num;
    /**
     * Public with no accessor, and neither parceled nor printed by toString. It is lost on any
     * Parcel round trip.
     */
    public boolean isTag;

    /**
     * Kept apart from the is_presell int. Only this boolean is parceled, written as 1 or 0.
     */
    private boolean isPresale = false;//是否为预售商品


    private int use_gift_card;//是否使用通宝

    private int is_gift_card;//商品是否支持使用通宝


    private String busiId; //商家id
    private String busiName; //商家名字

    /**
     * Sets only the row type, and all other fields keep their defaults. For example, new
     * CartItem(ITEM_TYPE_BOTTOM) gives a row with null ids and zero prices.
     */
    public CartItem(int type) {
        this.type = type;
    }

    /**
     * Builds a shop header row. Goods fields such as cartId and goodsPrice stay null or zero.
     */
    public CartItem(String busiId, String busiName, String group) {
        this.type = ITEM_TYPE_PARENT;
        this.busiId = busiId;
        this.busiName = busiName;
        this.group = group;
    }

    /**
     * Builds a goods row. busiId is filled from group and busiName stays null, so a merchant name
     * has to come from the header row or from setBusiName.
     */
    public CartItem(String cartId, String goodsId, String productId, String themeId, int itemNum, String goodsName, float goodsPrice, float mktprice, String thumbUrl, String group, int use_gift_card, int is_gift_card) {
        this.type = ITEM_TYPE_CHILD;
        this.cartId = cartId;
        this.goodsId = goodsId;
        this.setProductId(productId);
        this.themeId = themeId;
        this.itemNum = itemNum;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.mktprice = mktprice;
        this.thumbUrl = thumbUrl;
        this.group = group;
        this.busiId = group;
        this.use_gift_card = use_gift_card;
        this.is_gift_card = is_gift_card;

    }

    /**
     * Same as the goods constructor above, plus four rob-related values. rob_start_time and
     * rob_price are not taken here and stay null unless their setters are called.
     */
    public CartItem(String cartId, String goodsId, String productId, String themeId, int itemNum, String goodsName, float goodsPrice, float mktprice, String thumbUrl, String group, int use_gift_card, int is_gift_card, String rob_id, String rob_end_time, String is_start, String astrict_num) {
        this.type = ITEM_TYPE_CHILD;
        this.cartId = cartId;
        this.goodsId = goodsId;
        this.setProductId(productId);
        this.themeId = themeId;
        this.itemNum = itemNum;
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
        this.mktprice = mktprice;
        this.thumbUrl = thumbUrl;
        this.group = group;
        this.busiId = group;
        this.use_gift_card = use_gift_card;
        this.is_gift_card = is_gift_card;
        this.rob_id = rob_id;
        this.rob_end_time = rob_end_time;
        this.is_start = is_start;
        this.astrict_num = astrict_num;
    }


    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong field.
     */
    public CartItem(Parcel in) {

        this.type = in.readInt();
        this.cartId = in.readString();
        this.goodsId = in.readString();
        this.productId = in.readString();
        this.themeId = in.readString();
        this.itemNum = in.readInt();
        // The boolean arrives as an int: 1 gives true, and any other value gives false.
        this.isPresale = in.readInt() == 1;
        this.goodsName = in.readString();
        this.goodsPrice = in.readFloat();
        this.mktprice = in.readFloat();
        this.thumbUrl = in.readString();
        this.busiId = in.readString();
        this.busiName = in.readString();
        this.group = in.readString();
        // is_gift_card is read before use_gift_card, which matches the write order rather than the
        // constructor argument order.
        this.is_gift_card = in.readInt();
        this.use_gift_card = in.readInt();
        this.astrict_num = in.readString();
        this.rob_end_time = in.readString();
        this.is_start = in.readString();
        this.rob_id = in.readString();

    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPresell_id(String presell_id) {
        this.presell_id = presell_id;
    }

    public String getPresell_id() {
        return presell_id;
    }

    public boolean isSold_out() {
        return sold_out;
    }

    public void setSold_out(boolean sold_out) {
        this.sold_out = sold_out;
    }

    public int getIs_presell() {
        return is_presell;
    }

    public void setIs_presell(int is_presell) {
        this.is_presell = is_presell;
    }

    public String getPreshipping_time() {
        return preshipping_time;
    }

    public void setPreshipping_time(String preshipping_time) {
        this.preshipping_time = preshipping_time;
    }

    public void setCardarea_discount(String cardarea_discount) {
        this.cardarea_discount = cardarea_discount;
    }

    public String getCardarea_discount() {
        return cardarea_discount;
    }

    public void setCardpay_discount(String cardpay_discount) {
        this.cardpay_discount = cardpay_discount;
    }

    public String getCardpay_discount() {
        return cardpay_discount;
    }

    public void setIscardarea_goods(int iscardarea_goods) {
        this.iscardarea_goods = iscardarea_goods;
    }

    public int getIscardarea_goods() {
        return iscardarea_goods;
    }

    public String getRob_start_time() {
        return rob_start_time;
    }

    public void setRob_start_time(String rob_start_time) {
        this.rob_start_time = rob_start_time;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getAstrict_num() {
        return astrict_num;
    }

    public void setAstrict_num(String astrict_num) {
        this.astrict_num = astrict_num;
    }

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }

    public String getRob_end_time() {
        return rob_end_time;
    }

    public void setRob_end_time(String rob_end_time) {
        this.rob_end_time = rob_end_time;
    }

    public String getRob_price() {
        return rob_price;
    }

    public void setRob_price(String rob_price) {
        this.rob_price = rob_price;
    }

    public String getRob_id() {
        return rob_id;
    }

    public void setRob_id(String rob_id) {
        this.rob_id = rob_id;
    }

    public int getUse_gift_card() {
        return use_gift_card;
    }

    public void setUse_gift_card(int use_gift_card) {
        this.use_gift_card = use_gift_card;
    }

    public int getIs_gift_card() {
        return is_gift_card;
    }

    public void setIs_gift_card(int is_gift_card) {
        this.is_gift_card = is_gift_card;
    }

    public String getGroup() {
        return group;
    }

    public String getCartId() {
        return cartId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }


    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Accepts any int, including zero or a negative count. Callers enforce any limit such as
     * astrict_num.
     */
    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Sets the parceled boolean flag, not the is_presell int that setIs_presell writes.
     */
    public void setisPresale(boolean presale) {
        isPresale = presale;
    }

    public boolean isPresale() {
        return isPresale;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    public void setBusiName(String busiName) {
        this.busiName = busiName;
    }

    public String getBusiId() {
        return busiId;
    }

    public String getBusiName() {
        return busiName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public float getMktprice() {
        return mktprice;
    }

    public void setMktprice(float mktprice) {
        this.mktprice = mktprice;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    /**
     * Android unparcels through this static field. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 20 values in a fixed order that the Parcel constructor mirrors, and flags is not
     * used. Booleans go as ints; for example, isPresale set to true writes 1, which the reader
     * turns back into true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.cartId);
        dest.writeString(this.goodsId);
        dest.writeString(this.productId);
        dest.writeString(this.themeId);
        dest.writeInt(this.itemNum);
        dest.writeInt(this.isPresale ? 1 : 0);
        dest.writeString(this.goodsName);
        dest.writeFloat(this.goodsPrice);
        dest.writeFloat(this.mktprice);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.busiId);
        dest.writeString(this.busiName);
        dest.writeString(this.group);
        // Written before use_gift_card, so the reader must keep the same order.
        dest.writeInt(this.is_gift_card);
        dest.writeInt(this.use_gift_card);
        dest.writeString(this.astrict_num);

        // The rob values come last. A new field appended here must also be read last in the Parcel
        // constructor.
        dest.writeString(this.rob_end_time);
        dest.writeString(this.is_start);
        dest.writeString(this.rob_id);

    }

    /**
     * Lists the core fields for logging. The rob, presell, discount, sold_out, storeId and isTag
     * fields are left out, so two rows that differ only there print the same. It includes
     * selected, status and invalid, which are not parceled.
     */
    @Override
    public String toString() {
        return "CartItem{" +
                "type=" + type +
                ", selected=" + selected +
                ", status=" + status +
                ", group='" + group + '\'' +
                ", cartId='" + cartId + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", productId='" + productId + '\'' +
                ", themeId='" + themeId + '\'' +
                ", itemNum=" + itemNum +
                ", goodsName='" + goodsName + '\'' +
                ", goodsPrice=" + goodsPrice +
                ", mktprice=" + mktprice +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", invalid=" + invalid +
                ", isPresale=" + isPresale +
                ", use_gift_card=" + use_gift_card +
                ", is_gift_card=" + is_gift_card +
                ", busiId='" + busiId + '\'' +
                ", busiName='" + busiName + '\'' +
                '}';
    }
}
