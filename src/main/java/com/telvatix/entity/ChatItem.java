/*
 * Plain holder for one chat entry: a content string, an icon string and an int type, filled by the
 * three-argument constructor or by the setters.
 */
package com.telvatix.entity;

public class ChatItem {

	private String content;
	private String icon;
	/**
	 * A bare int; no allowed values are defined here, and it is 0 until set.
	 */
	private int type;

	public ChatItem() {
	}

	public ChatItem(String icon, String content, int type) {
		this.icon = icon;
		this.content = content;
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
