/*
 * A plain data holder with a no-argument constructor and a getter and setter for each field, so
 * instances are filled field by field. No method here validates, derives or converts a value.
 */
package com.telvatix.entity;

import com.telvatix.util.ConstDefine;

public class Adv {

	private String serverId;
	private String storeId;
	private String name;
	private String url;
	private String thumbUrl;
	private String targetId;
	private String popupUrl;
	/**
	 * The int type and the enum adtype are stored separately; nothing here keeps the two in step.
	 */
	private int type;
	private ConstDefine.AdType adtype;
	/**
	 * Held as a raw long; no unit or conversion is applied here.
	 */
	private long publishtime;
	/**
	 * The popup flag and popupUrl are independent; nothing ties one to the other.
	 */
	private boolean popup;

	public Adv() {
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getPopupUrl() {
		return popupUrl;
	}

	public void setPopupUrl(String popupUrl) {
		this.popupUrl = popupUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ConstDefine.AdType getAdtype() {
		return adtype;
	}

	public void setAdtype(ConstDefine.AdType adtype) {
		this.adtype = adtype;
	}

	public long getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(long publishtime) {
		this.publishtime = publishtime;
	}

	public boolean isPopup() {
		return popup;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}
}
