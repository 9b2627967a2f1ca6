/*
 * Mutable record of a logistics notice tied to an order. It holds server and order ids, sn, a
 * message, a thumbnail, a typeAlias string, a ConstDefine.LogiType type and a long time. typeAlias
 * and type are set independently, so nothing here keeps them consistent.
 */
package com.telvatix.entity;

import com.telvatix.util.ConstDefine;

public class LogisticsMsg {

	private String serverId;
	private String orderId;
	private String sn;
	private String message;
	private String thumbUrl;
	private String typeAlias;
	/**
	 * Null until setType is called, so code that switches on it must handle null.
	 */
	private ConstDefine.LogiType type;
	private long time;

	public LogisticsMsg() {
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getTypeAlias() {
		return typeAlias;
	}

	public void setTypeAlias(String typeAlias) {
		this.typeAlias = typeAlias;
	}

	public ConstDefine.LogiType getType() {
		return type;
	}

	public void setType(ConstDefine.LogiType type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
