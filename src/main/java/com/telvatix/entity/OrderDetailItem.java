/*
 * Mutable snapshot of one order's details: ids and statuses, express tracking text, receiver and
 * store contacts, and payment, delivery and invoice choices. It also holds the money amounts, two
 * boolean flags and the list of OrderItem goods. Every amount is a string, so sums or comparisons
 * must parse them first. Nothing here checks that the parts add up to orderAmount or actualPay.
 * Each field is a plain reference with no copying.
 */
package com.telvatix.entity;

import java.util.LinkedList;

public class OrderDetailItem {

	private String id;
	private String sn;
	/**
	 * Statuses are free strings; no set of allowed values is defined here.
	 */
	private String orderStatus;
	private String payStatus;
	private String expressNo;
	private String expressNewestInfo;
	/**
	 * Kept as a string, unlike the long times in other entities, so no parsing or unit is applied.
	 */
	private String expressUpdateTime;
	private String receiverName;
	/**
	 * receiverTel and receive_tel are separate fields with separate accessors; setting one never
	 * changes the other.
	 */
	private String receiverTel;
	private String receive_tel;
	private String receiverAddress;
	private String storeName;
	private String storePhone;
	private String payMethod;
	private String deliveryMethod;
	private String invoiceTitle;
	private String invoiceContent;
	private String remark;
	/**
	 * From here to cardpay_dis_price, each money value is a string held exactly as given. A null
	 * stays null, so display code should check before parsing.
	 */
	private String actualPay;
	private String goodsAmount;
	private String shippingAmount;
	private String couponAmount;
	private String orderAmount;
	/**
	 * These two underscored names keep their form in their accessors, as getCardarea_dis_price and
	 * getCardpay_dis_price.
	 */
	private String cardarea_dis_price;
	private String cardpay_dis_price;
	/**
	 * Both flags default to false and are set separately; nothing here ties inDelayRogTime to
	 * delayRog.
	 */
	private boolean delayRog;
	private boolean inDelayRogTime;
	/**
	 * Null until setGoodslist runs. The same LinkedList is returned, so its goods stay in
	 * insertion order and callers can modify it in place.
	 */
	private LinkedList<OrderItem> goodslist;
	/**
	 * A public field with no getter or setter, so code reads and writes it directly. It is
	 * independent of shippingAmount.
	 */
	public String shippingAmountActual; // 实付运费

	/**
	 * Leaves every reference null and both flags false.
	 */
	public OrderDetailItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getExpressNewestInfo() {
		return expressNewestInfo;
	}

	public void setExpressNewestInfo(String expressNewestInfo) {
		this.expressNewestInfo = expressNewestInfo;
	}

	public String getExpressUpdateTime() {
		return expressUpdateTime;
	}

	public void setExpressUpdateTime(String expressUpdateTime) {
		this.expressUpdateTime = expressUpdateTime;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverTel() {
		return receiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		this.receiverTel = receiverTel;
	}

	public String getReceive_tel() {
		return receive_tel;
	}

	public void setReceive_tel(String receive_tel) {
		this.receive_tel = receive_tel;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getDeliveryMethod() {
		return deliveryMethod;
	}

	public void setDeliveryMethod(String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getActualPay() {
		return actualPay;
	}

	public void setActualPay(String actualPay) {
		this.actualPay = actualPay;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getShippingAmount() {
		return shippingAmount;
	}

	public void setShippingAmount(String shippingAmount) {
		this.shippingAmount = shippingAmount;
	}

	public String getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(String couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getCardarea_dis_price() {
		return cardarea_dis_price;
	}

	public void setCardarea_dis_price(String cardarea_dis_price) {
		this.cardarea_dis_price = cardarea_dis_price;
	}

	public String getCardpay_dis_price() {
		return cardpay_dis_price;
	}

	public void setCardpay_dis_price(String cardpay_dis_price) {
		this.cardpay_dis_price = cardpay_dis_price;
	}

	public boolean isDelayRog() {
		return delayRog;
	}

	public void setDelayRog(boolean delayRog) {
		this.delayRog = delayRog;
	}

	public boolean isInDelayRogTime() {
		return inDelayRogTime;
	}

	public void setInDelayRogTime(boolean inDelayRogTime) {
		this.inDelayRogTime = inDelayRogTime;
	}

	public LinkedList<OrderItem> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(LinkedList<OrderItem> goodslist) {
		this.goodslist = goodslist;
	}
}
