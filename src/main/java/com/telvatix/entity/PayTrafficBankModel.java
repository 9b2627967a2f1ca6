/*
 * Holds one redirect_url string, null until set, with a matching getter and setter.
 */
package com.telvatix.entity;

/**
 * 交通银行支付：跳转地址
 */
public class PayTrafficBankModel {

	private String redirect_url;

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}
}
