/*
 * Mutable record of one listed item: server and store ids, name, author, description, two prices,
 * a thumbnail, a like count and time, and two flags. Prices are kept as strings, so any arithmetic
 * or comparison needs the caller to parse them first. All fields start as null, 0 or false after
 * the no-argument constructor.
 */
package com.telvatix.entity;

public class Goods {

	private String serverId;
	private String storeId;
	private String name;
	private String author;
	private String desc;
	private String price;
	private String mktprice;
	private String thumbUrl;
	/**
	 * Starts at 0; nothing here keeps the count from going negative.
	 */
	private int likeCount;
	/**
	 * A long with no unit fixed here; it stays 0 until set.
	 */
	private long likeTime;
	private boolean commented;
	/**
	 * Exposed as isNew() and setNew(boolean), the bean pair for a boolean property named new.
	 */
	private boolean isNew;

	public Goods() {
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public long getLikeTime() {
		return likeTime;
	}

	public void setLikeTime(long likeTime) {
		this.likeTime = likeTime;
	}

	public boolean isCommented() {
		return commented;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
