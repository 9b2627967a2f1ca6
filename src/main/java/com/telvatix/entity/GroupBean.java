/*
 * Holds parsed JSON values: a type, a public shareUrl and nested goods info with goods_id and
 * storeId. The private fields have no setters, so only reflection can fill them.
 */
package com.telvatix.entity;

/**
 * 拼团H5页面调用App的参数（json）
 */
public class GroupBean {

	private String type;
	public String shareUrl;
	private GoodsInfoBean goodsInfo;

	public String getType() {
		return type;
	}

	public GoodsInfoBean getGoodsInfo() {
		return goodsInfo;
	}

	public static class GoodsInfoBean {
		private String goods_id;
		private String storeId;

		public String getGoods_id() {
			return goods_id;
		}

		public String getStoreId() {
			return storeId;
		}
	}
}
