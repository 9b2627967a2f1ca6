package com.telvatix.entity;

import java.util.List;

public class StoreList{
	private boolean hasMore;
	private List<Store> datas;
	private String anchor;
	/**
	 * @return the hasMore
	 */
	public boolean isHasMore() {
		return hasMore;
	}
	/**
	 * @param hasMore the hasMore to set
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	/**
	 * @return the datas
	 */
	public List<Store> getDatas() {
		return datas;
	}
	/**
	 * @param datas the datas to set
	 */
	public void setDatas(List<Store> datas) {
		this.datas = datas;
	}
	/**
	 * @return the anchor
	 */
	public String getAnchor() {
		return anchor;
	}
	/**
	 * @param anchor the anchor to set
	 */
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}
	
	
}
