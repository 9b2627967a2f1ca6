/*
 * Holds one row of an order-confirmation list, and the row's kind is chosen by type: a store
 * header (parent), a single goods line (child), or a store summary footer (bottom). Each
 * constructor sets type and fills only the fields that kind uses, and every other field stays at
 * its default until a setter is called. The class travels between Android components as a
 * Parcelable. writeToParcel writes a fixed sequence of fields, the Parcel constructor reads that
 * same sequence back, and CREATOR calls that constructor. Fields left out of that sequence, such
 * as couponIds, discountPriceBz, sold_out and the public fields, come back at their Java defaults
 * after a parcel round trip.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvatix.util.ConstDefine;

import java.util.ArrayList;

/**
 * 确认订单
 */

public class ConfirmOrderItem implements Parcelable {

    /**
     * Values for type. The parent row is built by the two-string constructor, child rows by the
     * long goods constructor, and bottom rows by the three storeId/count/money constructors, so a
     * reader can check type to know which fields hold data.
     */
    public static final int ITEM_TYPE_PARENT = 0;
    public static final int ITEM_TYPE_CHILD = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;

    /**
     * One of the ITEM_TYPE_* values. It is the first value written to and read from a Parcel, so
     * it must stay first on both sides.
     */
    private int type;
    

    private String productId;
    private String goodsId;

    private String storeId;
    private String storeName;

    private int itemNum;
    private String goodsName;
    private float goodsPrice;
    private String thumbUrl;
    private String cartId;
    /**
     * Parceled as an int, 1 for true and 0 for false, and read back by comparing with 1.
     */
    private boolean isPresale=false;
    /**
     * Parceled as 1 or 0 like isPresale. It is not set by any constructor, only by its setter or
     * by reading a Parcel.
     */
    private boolean personalChangeUseGiftCardState=false;
    /**
     * use_gift_card and is_gift_card are kept as raw ints and parceled with writeInt/readInt, so
     * any int value, not just 0 or 1, survives a round trip.
     */
    private int use_gift_card;
    private double gift_card_total_money;
    private int is_gift_card;



    /**
     * totalMoney and freight are filled by the bottom-row constructors. freight starts at 0, so
     * header and goods rows report no freight unless setFreight is called.
     */
    private float totalMoney;
    private float freight=0;
    private String freightDesc;

    private int receiptType;//发票类型
    private String receiptTitle;//发票抬头
    private String receiptContent;//发票内容
    private String receiptTax;//税号
    private String receiptMail;//邮箱
    private String receiptPhone;//电话

    private String leaveMessage;//留言
    /**
     * Both enum fields start with a default, so a new item has a shipping method and payment type
     * even before any setter runs. The Parcel path overwrites both with whatever was written,
     * which can include null.
     */
    private ConstDefine.ShippingMethod shippingMethod = ConstDefine.ShippingMethod.METHOD_LOCAL;//配送方式
    private ConstDefine.PaymentType paymentType = ConstDefine.PaymentType.online;//付款方式
    /**
     * Filled by the bottom-row constructors from count_. It is parceled as an int right after
     * paymentType.
     */
    private int count;
    private int couponId;
    private boolean useCoupon;
    private int couponNum;
    private String couponName;
    /**
     * Float amount, written and read with writeFloat/readFloat.
     */
    private float discountPrice;//优惠券优惠金额
    private String couponType;//优惠券类型
    /**
     * supportInstant defaults to false and instantCheck to true. The Parcel constructor replaces
     * both with the stored 1/0 values, read with > 0.
     */
    private boolean supportInstant;
    private boolean instantCheck = true;
    /**
     * The public fields from here through rob_id have no accessors and are not parceled or printed
     * by toString. Code that sets them must read them from the same instance, because a copy
     * rebuilt from a Parcel has them at their defaults.
     */
    public float giftCard;

    public float totalMoneys;
    public boolean isUp;
    public boolean isGiftGoods;
    public boolean isTag;
    public boolean isSelectCroup;
    public int numberId;
    public String address;
    public String rob_id;
    /**
     * couponIds and discountPriceBz have accessors but are not written to a Parcel. They are
     * separate from couponId and discountPrice, which are written.
     */
    private int couponIds;
    private double discountPriceBz;
    private int is_presell;
    private String presell_id;
    private String preshipping_time;
    /**
     * Exposed through issold_out and setsold_out. It is not parceled, so it is false after a round
     * trip.
     */
    private boolean sold_out;
    private String newCardarea_discount;
    private String cardarea_discount;
    private String cardpay_discount;
    private int iscardarea_goods;
    /**
     * Written last and read last, as a float.
     */
    private float mktprice;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a store header row. Only storeId, storeName and type are set.
     */
    public ConfirmOrderItem(String storeId_,String storeName_){
        this.storeId=storeId_;
        this.storeName=storeName_;
        type=ITEM_TYPE_PARENT;
    }

    /**
     * Rebuilds an item from a Parcel written by writeToParcel. A Parcel is positional, so each
     * read here must match the type and position of the write there. Adding, removing or
     * reordering one field on only one side shifts every later value, for example a float read
     * where a string was written. Booleans are stored as ints on both sides.
     */
    public ConfirmOrderItem(Parcel in) {
        type=in.readInt();
        goodsId = in.readString();
        goodsName = in.readString();
        storeId = in.readString();
        storeName = in.readString();

        productId = in.readString();
        goodsPrice = in.readFloat();

        isPresale = in.readInt() == 1;
        itemNum = in.readInt();
        thumbUrl = in.readString();
        cartId = in.readString();

        totalMoney = in.readFloat();
        freight = in.readFloat();
        freightDesc = in.readString();
        receiptType = in.readInt();
        receiptTitle = in.readString();
        receiptContent = in.readString();
        receiptTax = in.readString();
        receiptMail = in.readString();
        receiptPhone=in.readString();
        leaveMessage  = in.readString();
        // readValue returns Object, so the casts rely on writeToParcel having stored exactly these
        // enum types at these positions. A null written by writeValue is read back as null, and
        // the cast keeps it null.
        shippingMethod = (ConstDefine.ShippingMethod) in.readValue(null);
        paymentType = (ConstDefine.PaymentType) in.readValue(null);
        count = in.readInt();
        supportInstant = in.readInt() > 0;
        instantCheck = in.readInt() > 0;
        couponId=in.readInt();
        useCoupon = in.readInt() > 0;
        couponNum = in.readInt();
        couponName=in.readString();
        discountPrice=in.readFloat();
        couponType=in.readString();
        use_gift_card = in.readInt();
        gift_card_total_money = in.readDouble();
        is_gift_card = in.readInt();
        personalChangeUseGiftCardState = in.readInt() == 1;
        // Paired with writeStringList. A null list is written as a count of -1 and comes back as
        // null, and an empty list comes back as a new empty ArrayList.
        cartIdsLsit = in.createStringArrayList();
        newCardarea_discount = in.readString();
        cardarea_discount = in.readString();
        cardpay_discount = in.readString();
        iscardarea_goods = in.readInt();
        is_presell = in.readInt();
        presell_id = in.readString();
        preshipping_time = in.readString();
        mktprice = in.readFloat();
    }

    /**
     * Android uses this static CREATOR to turn Parcel data into instances. createFromParcel sends
     * everything through the Parcel constructor.
     */
    public static final Creator<ConfirmOrderItem> CREATOR = new Creator<ConfirmOrderItem>() {
        @Override
        public ConfirmOrderItem createFromParcel(Parcel in) {
            return new ConfirmOrderItem(in);
        }

        @Override
        public ConfirmOrderItem[] newArray(int size) {
            return new ConfirmOrderItem[size];
        }
    };

    /**
     * Builds a store summary footer row from the store id, count, total and freight. No cart-id
     * list is given, so cartIdsLsit stays null and is parceled as a null list.
     */
    public ConfirmOrderItem(String storeId_, int count_, float totalMoney_, float freight_){
        setStoreId(storeId_);
        count = count_;
        totalMoney = totalMoney_;
        freight = freight_;
        cardarea_discount=cardarea_discount;
        cardpay_discount=cardpay_discount;
        type=ITEM_TYPE_BOTTOM;
    }
    private ArrayList<String> cartIdsLsit;//可以获取的cartids

    /**
     * Footer row like the shorter constructor, and also keeps the passed cart-id list by
     * reference. Later changes to that list by the caller are seen through this item.
     */
    public ConfirmOrderItem(String storeId_, int count_, float totalMoney_, float freight_,ArrayList<String> cartIdsLsit) {
        setStoreId(storeId_);
        count = count_;
        totalMoney = totalMoney_;
        freight = freight_;
        cardarea_discount=cardarea_discount;
        cardpay_discount=cardpay_discount;
        this.cartIdsLsit=cartIdsLsit;
        type=ITEM_TYPE_BOTTOM;
    }

    /**
     * Footer row that also records a productId, on top of the cart-id list.
     */
    public ConfirmOrderItem(String storeId_, int count_, float totalMoney_, float freight_,ArrayList<String> cartIdsLsit,String productId) {
        setStoreId(storeId_);
        count = count_;
        totalMoney = totalMoney_;
        freight = freight_;
        cardarea_discount=cardarea_discount;
        cardpay_discount=cardpay_discount;
        this.cartIdsLsit=cartIdsLsit;
        this.productId=productId;
        type=ITEM_TYPE_BOTTOM;
    }

    /**
     * Builds one goods row. productId, storeId and cartId go through their setters and the rest
     * are assigned directly. The setters only assign, so the result is the same either way.
     * Gift-card and card-area values are copied as given, and totalMoney, freight and count keep
     * their defaults.
     */
    public ConfirmOrderItem(String goodsId_, String productId_, String storeId_, int itemNum_, String goodsName_, float goodsPrice_, String thumbUrl_,String cartId_,boolean isPresale_,int is_gift_card_,double gift_card_total_money_,int use_gift_card_,int iscardarea_goods_){
          type=ITEM_TYPE_CHILD;
        this.goodsId = goodsId_;
        setProductId(productId_);
        setStoreId(storeId_);
        this.itemNum = itemNum_;
        this.goodsName = goodsName_;
        this.goodsPrice = goodsPrice_;
        this.thumbUrl = thumbUrl_;
        this.isPresale = isPresale_;
        setCartId(cartId_);

        is_gift_card=is_gift_card_;
        gift_card_total_money=gift_card_total_money_;
        use_gift_card=use_gift_card_;
        iscardarea_goods=iscardarea_goods_;
    }



    public void setPresell_id(String presell_id) {
        this.presell_id = presell_id;
    }

    public String getPresell_id() {
        return presell_id;
    }

    public double getDiscountPriceBz() {
        return discountPriceBz;
    }

    public void setDiscountPriceBz(double discountPriceBz) {
        this.discountPriceBz = discountPriceBz;
    }

    public String getNewCardarea_discount() {
        return newCardarea_discount;
    }

    public void setNewCardarea_discount(String newCardarea_discount) {
        this.newCardarea_discount = newCardarea_discount;
    }

    public int getIs_presell() {
        return is_presell;
    }

    public void setPreshipping_time(String preshipping_time) {
        this.preshipping_time = preshipping_time;
    }

    public String getPreshipping_time() {
        return preshipping_time;
    }

    public void setIs_presell(int is_presell) {
        this.is_presell = is_presell;
    }

    /**
     * Returns sold_out, which only setsold_out changes.
     */
    public boolean issold_out() {
        return sold_out;
    }

    public void setsold_out(boolean sold_out) {
        this.sold_out = sold_out;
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

    public float getMktprice() {
        return mktprice;
    }

    public void setMktprice(float mktprice) {
        this.mktprice = mktprice;
    }

    public boolean isPersonalChangeUseGiftCardState() {
        return personalChangeUseGiftCardState;
    }

    public void setPersonalChangeUseGiftCardState(boolean personalChangeUseGiftCardState) {
        this.personalChangeUseGiftCardState = personalChangeUseGiftCardState;
    }

    public int getUse_gift_card() {
        return use_gift_card;
    }

    public void setUse_gift_card(int use_gift_card) {
        this.use_gift_card = use_gift_card;
    }

    public double getGift_card_total_money() {
        return gift_card_total_money;
    }

    public void setGift_card_total_money(double gift_card_total_money) {
        this.gift_card_total_money = gift_card_total_money;
    }

    public int getIs_gift_card() {
        return is_gift_card;
    }

    public void setIs_gift_card(int is_gift_card) {
        this.is_gift_card = is_gift_card;
    }

    public void setisPresale(boolean isPresale) {
        this.isPresale = isPresale;
    }

    public boolean isPresale() {
        return isPresale;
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

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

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

    public String getReceiptTax() {
        return receiptTax;
    }

    public void setReceiptTax(String receiptTax) {
        this.receiptTax = receiptTax;
    }

    public String getReceiptMail() {
        return receiptMail;
    }

    public void setReceiptMail(String receiptMail) {
        this.receiptMail = receiptMail;
    }

    public String getReceiptPhone() {
        return receiptPhone;
    }

    public void setReceiptPhone(String receiptPhone) {
        this.receiptPhone = receiptPhone;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it also change this
     * item.
     */
    public ArrayList<String> getCartIdsLsit() {
        return cartIdsLsit;
    }

    /**
     * Keeps the reference. Passing null makes writeToParcel write a null list.
     */
    public void setCartIdsLsit(ArrayList<String> cartIdsLsit) {
        this.cartIdsLsit = cartIdsLsit;
    }

    public int getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(int couponIds) {
        this.couponIds = couponIds;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public ConstDefine.PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(ConstDefine.PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    /**
     * Writes fields in the exact order the Parcel constructor reads them. type goes first, then
     * goods, store, money, receipt, shipping, coupon, gift-card, cart-list, card-area and presale
     * data, and mktprice goes last. Any field added here needs a matching read at the same
     * position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(storeId);
        dest.writeString(storeName);

        dest.writeString(productId);
        dest.writeFloat(goodsPrice);

        // Booleans go out as 1 or 0 because they are read back as ints.
        dest.writeInt(isPresale ? 1 : 0);
        dest.writeInt(itemNum);
        dest.writeString(thumbUrl);
        dest.writeString(cartId);

        dest.writeFloat(totalMoney);
        dest.writeFloat(freight);
        dest.writeString(freightDesc);
        dest.writeInt(receiptType);
        dest.writeString(receiptTitle);
        dest.writeString(receiptContent);
        dest.writeString(receiptTax);
        dest.writeString(receiptMail);
        dest.writeString(receiptPhone);
        dest.writeString(leaveMessage);
        // writeValue records a type tag with the value, so readValue can rebuild the enum, or
        // null, on the other side.
        dest.writeValue(shippingMethod);
        dest.writeValue(paymentType);
        dest.writeInt(count);
        dest.writeInt(supportInstant ? 1 : 0);
        dest.writeInt(instantCheck ? 1 : 0);

        dest.writeInt(couponId);
        dest.writeInt(useCoupon ? 1 : 0);
        dest.writeInt(couponNum);
        dest.writeString(couponName);
        dest.writeFloat(discountPrice);
        dest.writeString(couponType);
        dest.writeInt(use_gift_card);
        dest.writeDouble(gift_card_total_money);
        dest.writeInt(is_gift_card);
        dest.writeInt(personalChangeUseGiftCardState ? 1 : 0);
        // Written with writeStringList so the constructor can use createStringArrayList, which
        // handles a null list.
        dest.writeStringList(cartIdsLsit);
        dest.writeString(newCardarea_discount);
        dest.writeString(cardarea_discount);
        dest.writeString(cardpay_discount);
        dest.writeInt(iscardarea_goods);
        dest.writeInt(is_presell);
        dest.writeString(presell_id);
        dest.writeString(preshipping_time);
        dest.writeFloat(mktprice);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor or another object needing
     * special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public String getFreightDesc() {
        return freightDesc;
    }

    public void setFreightDesc(String freightDesc) {
        this.freightDesc = freightDesc;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public String getReceiptTitle() {
        return receiptTitle;
    }

    public void setReceiptTitle(String receiptTitle) {
        this.receiptTitle = receiptTitle;
    }

    public String getReceiptContent() {
        return receiptContent;
    }

    public void setReceiptContent(String receiptContent) {
        this.receiptContent = receiptContent;
    }

    public ConstDefine.ShippingMethod getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(ConstDefine.ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSupportInstant() {
        return supportInstant;
    }

    public void setSupportInstant(boolean supportInstant) {
        this.supportInstant = supportInstant;
    }

    public boolean isInstantCheck() {
        return instantCheck;
    }

    public void setInstantCheck(boolean instantCheck) {
        this.instantCheck = instantCheck;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    /**
     * Prints the header, goods, money, receipt, shipping, payment and coupon fields. The cart-id
     * list, card-area, presale-batch and market-price fields and the public fields do not appear,
     * so logs built from this string won't show them.
     */
    @Override
    public String toString() {
        return "ConfirmOrderItem{" +
                "type=" + type +
                ", goodsId='" + goodsId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", productId='" + productId + '\'' +
                ", itemNum=" + itemNum +
                ", goodsName='" + goodsName + '\'' +
                ", goodsPrice=" + goodsPrice +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", cartId='" + cartId + '\'' +
                ", isPresale=" + isPresale +
                ", personalChangeUseGiftCardState=" + personalChangeUseGiftCardState +
                ", use_gift_card=" + use_gift_card +
                ", gift_card_total_money=" + gift_card_total_money +
                ", is_gift_card=" + is_gift_card +
                ", totalMoney=" + totalMoney +
                ", freight=" + freight +
                ", freightDesc='" + freightDesc + '\'' +
                ", receiptType=" + receiptType +
                ", receiptTitle='" + receiptTitle + '\'' +
                ", receiptContent='" + receiptContent + '\'' +
                ", receiptTax='" + receiptTax + '\'' +
                ", receiptMail='" + receiptMail + '\'' +
                ", receiptPhone='" + receiptPhone + '\'' +
                ", leaveMessage='" + leaveMessage + '\'' +
                ", shippingMethod=" + shippingMethod +
                ", paymentType=" + paymentType +
                ", count=" + count +
                ", supportInstant=" + supportInstant +
                ", instantCheck=" + instantCheck +
                ", couponId=" + couponId +
                ", couponName='" + couponName + '\'' +
                ", discountPrice=" + discountPrice +
                ", couponType='" + couponType + '\'' +
                ", useCoupon=" + useCoupon +
                ", couponNum=" + couponNum +
                '}';
    }
}
