/*
 * Mutable record of a notice: id, title and content strings and a long time. Every field is null
 * or 0 until its setter runs.
 */
package com.telvatix.entity;

public class InformsMsg {

	private String id;
	private String title;
	private String content;
	private long time;

	public InformsMsg() {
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
