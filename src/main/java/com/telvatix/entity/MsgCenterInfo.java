/*
 * Mutable summary row for the message center: id, title, description, thumbnail, a count, an
 * update time, a ConstDefine.MsgType and a read flag. count and updatetime start at 0 and hasRead
 * at false. A fresh instance therefore reads as unread, with nothing counted, until the setters
 * run.
 */
package com.telvatix.entity;

import com.telvatix.util.ConstDefine;

public class MsgCenterInfo {

	private String id;
	private String title;
	private String desc;
	private String thumbUrl;
	private int count;
	private long updatetime;
	private ConstDefine.MsgType type;
	private boolean hasRead;

	public MsgCenterInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public ConstDefine.MsgType getType() {
		return type;
	}

	public void setType(ConstDefine.MsgType type) {
		this.type = type;
	}

	/**
	 * The getter keeps the field name, giving isHasRead rather than hasRead.
	 */
	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
}
