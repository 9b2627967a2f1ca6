/*
 * One row of a flattened after-sales list, whose type marks it as a store header, a goods line or
 * a footer with amounts. Each constructor fills only the fields its kind of row uses; every other
 * field keeps its Java default of null, 0 or 0.0. The goods and footer constructors fix the type
 * themselves, while the header constructor takes it from the caller.
 */
package com.telvatix.entity;

import com.telvatix.util.ConstDefine;

/**
 * 售后列表项：店铺（头部）、商品、金额与操作（底部）
 */
public class AfterSales {

	/**
	 * Row-type codes 0, 1 and 2, stored in type.
	 */
	public static final int ITEM_TYPE_PARENT = 0x000;
	public static final int ITEM_TYPE_CHILD = 0x001;
	public static final int ITEM_TYPE_BOTTOM = 0x002;

	private String id; // 售后单ID
	private String afterSalesSn; // 售后单号
	private ConstDefine.RefundStatus refundStatus; // 售后状态
	private String refundOrder_state_text;
	private String storeName;
	private int storeId;
	private String goodsId;
	private String productId;
	private int itemNum;
	private String goodsName;
	/**
	 * Amounts are floats, so a value such as 0.1 is stored only approximately.
	 */
	private float goodsPrice;
	private String thumbUrl;
	private float payMoney; // 实付金额
	private float refundMoney; // 退款金额
	private int refund_state;
	private int salesreturn_state;
	private int type; // ITEM_TYPE_PARENT / ITEM_TYPE_CHILD / ITEM_TYPE_BOTTOM

	/**
	 * Header row; the type is taken as given, and nothing checks that it is one of the three
	 * codes.
	 */
	public AfterSales(String id, ConstDefine.RefundStatus refundStatus, String storeName, int storeId, int type) {
		this.id = id;
		this.refundStatus = refundStatus;
		this.storeName = storeName;
		this.storeId = storeId;
		this.type = type;
	}

	/**
	 * Goods row; id and storeId tie it to its after-sales order and store, while refundStatus and
	 * storeName stay null.
	 */
	public AfterSales(String goodsId, String productId, int itemNum, String goodsName, float goodsPrice,
			String thumbUrl, String id, int storeId) {
		this.type = ITEM_TYPE_CHILD;
		this.goodsId = goodsId;
		this.productId = productId;
		this.itemNum = itemNum;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.thumbUrl = thumbUrl;
		this.id = id;
		this.storeId = storeId;
	}

	/**
	 * Footer row with paid and refunded amounts; storeId stays 0 and the goods fields stay null.
	 */
	public AfterSales(String id, float payMoney, float refundMoney, ConstDefine.RefundStatus refundStatus) {
		this.type = ITEM_TYPE_BOTTOM;
		this.id = id;
		this.payMoney = payMoney;
		this.refundMoney = refundMoney;
		this.refundStatus = refundStatus;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getAfterSalesSn() {
		return afterSalesSn;
	}

	public void setAfterSalesSn(String afterSalesSn) {
		this.afterSalesSn = afterSalesSn;
	}

	public ConstDefine.RefundStatus getRefundStatus() {
		return refundStatus;
	}

	public String getRefundOrder_state_text() {
		return refundOrder_state_text;
	}

	public void setRefundOrder_state_text(String refundOrder_state_text) {
		this.refundOrder_state_text = refundOrder_state_text;
	}

	public String getStoreName() {
		return storeName;
	}

	public int getStoreId() {
		return storeId;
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

	public float getPayMoney() {
		return payMoney;
	}

	public float getRefundMoney() {
		return refundMoney;
	}

	public int getRefund_state() {
		return refund_state;
	}

	public void setRefund_state(int refund_state) {
		this.refund_state = refund_state;
	}

	public int getSalesreturn_state() {
		return salesreturn_state;
	}

	public void setSalesreturn_state(int salesreturn_state) {
		this.salesreturn_state = salesreturn_state;
	}
}
