/*
 * Groups a shipment's method, name and number strings with an ordered list of LogisticsInfo steps.
 */
package com.telvatix.entity;

import java.util.ArrayList;

public class ExpressInfo {

	private String shippingMethod;
	private String shippingName;
	private String shippingNo;
	/**
	 * Stored and returned as the same reference with no copy, so changes a caller makes to the
	 * list show here. It stays null until setLogiInfos is called.
	 */
	private ArrayList<LogisticsInfo> logiInfos;

	public ExpressInfo() {
	}

	public String getShippingMethod() {
		return shippingMethod;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public String getShippingName() {
		return shippingName;
	}

	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}

	public String getShippingNo() {
		return shippingNo;
	}

	public void setShippingNo(String shippingNo) {
		this.shippingNo = shippingNo;
	}

	public ArrayList<LogisticsInfo> getLogiInfos() {
		return logiInfos;
	}

	public void setLogiInfos(ArrayList<LogisticsInfo> logiInfos) {
		this.logiInfos = logiInfos;
	}
}
