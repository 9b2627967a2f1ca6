/*
 * Models one row of an order list, which is an order header, a single goods line or an order
 * footer. The int type field records which kind it is; each public constructor except the Parcel
 * one sets it, so the overload chosen decides which fields are filled. Header rows carry order id,
 * sn, store name, amount to pay and status. Goods rows carry goods, product and store ids,
 * quantity, name, price, thumbnail and optional card or rob data. Footer rows carry the two
 * counts. Instances cross Android components as Parcelable, with writeToParcel and the Parcel
 * constructor sharing one field order.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvatix.util.ConstDefine;

/**
 * This class describes the single item of the order list.
 */
public class OrderItem implements Parcelable {

	/**
	 * Row kinds stored in type: 0 for a header, 1 for a goods line and 2 for a footer.
	 * Constructors assign them, and the same int is parcelled with the row.
	 */
	public static final int ITEM_TYPE_PARENT = 0x000;
	public static final int ITEM_TYPE_CHILD = 0x001;
	public static final int ITEM_TYPE_BOTTOM = 0x002;

	private String orderId; // 订单ID
	private String sn;// 订单号
	private float needPayMoney;// 需支付金额
	private ConstDefine.OrderStatusEnum orderStatus; // 订单状态
	private String storeName; // 商店名称
	private String goodsId; // 货品ID
	private String productId; // product ID
	private String storeId;//商店ID
	private int count; // 货品数量
	private int speciesCount; // 货品种类数量
	private int itemNum; // 商品数量
	private String goodsName; // 商品名称
	private float goodsPrice; // 商品价格
	private String thumbUrl; // 缩略图地址
	/**
	 * This field, paymentType and shippingMethod are not written to the parcel, so a copy made
	 * through CREATOR has 0 and null for them.
	 */
	private int commented;// 是否评价
	private ConstDefine.PaymentType paymentType;// 支付类型
	private ConstDefine.ShippingMethod shippingMethod;// 配送方式
	private int type;// ITEM_TYPE_PARENT / ITEM_TYPE_CHILD / ITEM_TYPE_BOTTOM
	private String is_presell;
	private int sale_category;
	private String preshipping_time;
	private String is_rob;//是否抢购
	private String rob_price;//抢购价
	private String rob_id;//抢购ID
	private String card_url;
	/**
	 * Neither this field nor iscardarea_goods is parcelled, so a rebuilt copy reads both as 0.
	 */
	private int use_gift_card;
	private int if_allow_invoice;
	private String cardNo;
	private int iscardarea_goods;//是否是销售区域商品
	private float mktprice;//市场价
	private boolean inDelayRogTime;//是否处于延迟收货申请中
	private boolean isDelayRog;//是否提交了延迟收货申请

	/**
	 * Selection state travels in the parcel as the string "true" or "false" rather than as an int.
	 */
	private boolean selected = false;
	
	/**
	 * Reads values in exactly the sequence writeToParcel writes them. Any field added there must
	 * be read here at the same position, or every later field shifts.
	 */
	public OrderItem(Parcel source) {
		this.count = source.readInt();
		this.goodsId = source.readString();
		this.goodsName = source.readString();
		this.goodsPrice = source.readFloat();
		this.itemNum = source.readInt();
		this.needPayMoney = source.readFloat();
		this.orderId = source.readString();
		// orderStatus was written with writeValue, which tags the value's kind, so readValue
		// returns the enum, or null for a null status, and the cast restores the type. The null
		// argument makes Parcel fall back to its default class loader.
		this.orderStatus = (ConstDefine.OrderStatusEnum) source.readValue(null);
		this.productId = source.readString();
		this.storeId = source.readString();
		// Boolean.parseBoolean returns true only for "true" (ignoring case), so a null or any
		// other string yields false.
		this.selected = Boolean.parseBoolean(source.readString());
		this.sn = source.readString();
		this.speciesCount = source.readInt();
		this.storeName = source.readString();
		this.thumbUrl = source.readString();
		this.type = source.readInt();
		this.isDelayRog = Boolean.parseBoolean(source.readString());
		this.if_allow_invoice = source.readInt();
		this.sale_category = source.readInt();
		this.card_url = source.readString();
		this.cardNo = source.readString();
		this.is_rob = source.readString();
		this.rob_price = source.readString();
		this.rob_id = source.readString();
		this.is_presell = source.readString();
		this.preshipping_time = source.readString();
		this.mktprice = source.readFloat();
		this.inDelayRogTime = Boolean.parseBoolean(source.readString());
	}

	/**
	 * Builds a goods-line row. Fields not passed, such as sn, orderStatus, card_url and the rob
	 * values, stay null or 0. The three overloads below differ only in what they add: card_url;
	 * the rob id and price; or card_url with cardNo and is_rob.
	 */
	public OrderItem(String goodsId, String productId, String storeId, int itemNum, String goodsName,
			float goodsPrice, String thumbUrl, String orderId, int sale_category) {
		this.type = ITEM_TYPE_CHILD;
		this.goodsId = goodsId;
		this.setProductId(productId);
		this.setStoreId(storeId);
		this.itemNum = itemNum;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.thumbUrl = thumbUrl;
		this.orderId = orderId;
		this.sale_category = sale_category;
	}
	
	public OrderItem(String goodsId, String productId, String storeId, int itemNum, String goodsName, float goodsPrice,
			String thumbUrl, String orderId, int sale_category, String card_url) {
		this.type = ITEM_TYPE_CHILD;
		this.goodsId = goodsId;
		this.setProductId(productId);
		this.setStoreId(storeId);
		this.itemNum = itemNum;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.thumbUrl = thumbUrl;
		this.orderId = orderId;
		this.sale_category = sale_category;
		this.card_url = card_url;
	}

	/**
	 * Takes rob_id before rob_price. Both are Strings, so swapping them at a call site still
	 * compiles.
	 */
	public OrderItem(String goodsId, String productId, String storeId, int itemNum, String goodsName, float goodsPrice,
			String thumbUrl, String orderId, int sale_category,String rob_id,String rob_price) {
		this.type = ITEM_TYPE_CHILD;
		this.goodsId = goodsId;
		this.setProductId(productId);
		this.setStoreId(storeId);
		this.itemNum = itemNum;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.thumbUrl = thumbUrl;
		this.orderId = orderId;
		this.sale_category = sale_category;
		this.rob_id=rob_id;
		this.rob_price=rob_price;
	}

	public OrderItem(String goodsId, String productId, String storeId, int itemNum, String goodsName, float goodsPrice,
			String thumbUrl, String orderId, int sale_category, String card_url,String cardNo,String is_rob) {
		this.type = ITEM_TYPE_CHILD;
		this.goodsId = goodsId;
		this.setProductId(productId);
		this.setStoreId(storeId);
		this.itemNum = itemNum;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.thumbUrl = thumbUrl;
		this.orderId = orderId;
		this.sale_category = sale_category;
		this.card_url = card_url;
		this.cardNo = cardNo;
		this.is_rob = is_rob;
	}

	/**
	 * Builds an order header row, leaving goods fields and counts unset. Its signature (three
	 * Strings, a float, the status) does not clash with the footer overload, which takes two ints
	 * after sn.
	 */
	public OrderItem(String orderId, String sn, String storeName, float needPayMoney,
			ConstDefine.OrderStatusEnum orderStatus) {
		this.type = ITEM_TYPE_PARENT;
		this.orderId = orderId;
		this.sn = sn;
		this.storeName = storeName;
		this.needPayMoney = needPayMoney;
		this.orderStatus = orderStatus;
	}

	/**
	 * Builds the footer row. storeName and all goods fields stay null or 0, so only orderId, sn,
	 * the counts, the amount and the status hold data.
	 */
	public OrderItem(String orderId, String sn, int speciesCount, int count, float needPayMoney,
			ConstDefine.OrderStatusEnum orderStatus) {
		this.type = ITEM_TYPE_BOTTOM;
		this.orderId = orderId;
		this.sn = sn;
		this.setSpeciesCount(speciesCount);
		this.setCount(count);
		this.needPayMoney = needPayMoney;
		this.orderStatus = orderStatus;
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

	/**
	 * No check is made here: a value other than the three ITEM_TYPE constants is stored and
	 * parcelled as given.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getIs_presell() {
		return is_presell;
	}

	public void setIs_presell(String is_presell) {
		this.is_presell = is_presell;
	}

	public String getPreshipping_time() {
		return preshipping_time;
	}

	public void setPreshipping_time(String preshipping_time) {
		this.preshipping_time = preshipping_time;
	}

	public void setIscardarea_goods(int iscardarea_goods){
		this.iscardarea_goods=iscardarea_goods;
	}

	public int getIscardarea_goods(){
		return iscardarea_goods;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getIs_rob() {
		return is_rob;
	}

	public void setIs_rob(String is_rob) {
		this.is_rob = is_rob;
	}

	public float getMktprice() {
		return mktprice;
	}

	public void setMktprice(float mktprice) {
		this.mktprice = mktprice;
	}
	public String getRob_id() {
		return rob_id;
	}

	public void setRob_id(String rob_id) {
		this.rob_id = rob_id;
	}

	public String getRob_price() {
		return rob_price;
	}

	public void setRob_price(String rob_price) {
		this.rob_price = rob_price;
	}

	public String getCard_url() {
		return card_url;
	}

	public void setCard_url(String card_url) {
		this.card_url = card_url;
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

	public int getIf_allow_invoice() {
		return if_allow_invoice;
	}

	public void setIf_allow_invoice(int if_allow_invoice) {
		this.if_allow_invoice = if_allow_invoice;
	}

	public int getUse_gift_card() {
		return use_gift_card;
	}

	public void setUse_gift_card(int use_gift_card) {
		this.use_gift_card = use_gift_card;
	}

	public int getSale_category() {
		return sale_category;
	}

	public void setSale_category(int sale_category) {
		this.sale_category = sale_category;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getOrderId() {
		return orderId;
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

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public float getNeedPayMoney() {
		return needPayMoney;
	}

	public void setNeedPayMoney(float needPayMoney) {
		this.needPayMoney = needPayMoney;
	}

	public ConstDefine.OrderStatusEnum getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(ConstDefine.OrderStatusEnum orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSpeciesCount() {
		return speciesCount;
	}

	public void setSpeciesCount(int speciesCount) {
		this.speciesCount = speciesCount;
	}

	public int getCommented() {
		return commented;
	}

	public void setCommented(int commented) {
		this.commented = commented;
	}

	public ConstDefine.PaymentType getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(ConstDefine.PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public ConstDefine.ShippingMethod getShippingMethod() {
		return shippingMethod;
	}

	public void setShippingMethod(ConstDefine.ShippingMethod shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public boolean isDelayRog() {
		return isDelayRog;
	}

	public void setDelayRog(boolean isDelayRog) {
		this.isDelayRog = isDelayRog;
	}

	public boolean isInDelayRogTime() {
		return inDelayRogTime;
	}

	public void setInDelayRogTime(boolean inDelayRogTime) {
		this.inDelayRogTime = inDelayRogTime;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the format the Parcel constructor expects. Reordering or inserting a
		// write without the matching read breaks every later field.
		dest.writeInt(this.count);
		dest.writeString(this.goodsId);
		dest.writeString(this.goodsName);
		dest.writeFloat(this.goodsPrice);
		dest.writeInt(this.itemNum);
		dest.writeFloat(this.needPayMoney);
		dest.writeString(this.orderId);
		// writeValue writes a type tag ahead of the value, letting the reader recover the enum or
		// a null status without knowing the type in advance.
		dest.writeValue(this.orderStatus);
		dest.writeString(this.productId);
		dest.writeString(this.storeId);
		// Written with Boolean.toString so that the reader's Boolean.parseBoolean receives "true"
		// or "false".
		dest.writeString(Boolean.toString(this.selected));
		dest.writeString(this.sn);
		dest.writeInt(this.speciesCount);
		dest.writeString(this.storeName);
		dest.writeString(this.thumbUrl);
		dest.writeInt(this.type);
		// isDelayRog sits between type and if_allow_invoice, while inDelayRogTime is written last;
		// the reader uses the same two positions.
		dest.writeString(Boolean.toString(this.isDelayRog));
		dest.writeInt(this.if_allow_invoice);
		dest.writeInt(this.sale_category);
		dest.writeString(this.card_url);
		dest.writeString(this.cardNo);
		dest.writeString(this.is_rob);
		dest.writeString(this.rob_price);
		dest.writeString(this.rob_id);
		dest.writeString(this.is_presell);
		dest.writeString(this.preshipping_time);
		dest.writeFloat(this.mktprice);
		dest.writeString(Boolean.toString(this.inDelayRogTime));
	}

	public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {

		@Override
		public OrderItem createFromParcel(Parcel source) {
			// Rebuilds a row through the Parcel constructor. Fields that writeToParcel skips come
			// back with their Java defaults, while selected keeps the value that was sent.
			return new OrderItem(source);
		}

		@Override
		public OrderItem[] newArray(int size) {
			return new OrderItem[size];
		}
	};
}
