/*
 * Built in one constructor call from two lists of Tags and a banner string, with no setters
 * afterwards. Tags pairs an id with a name.
 */
package com.telvatix.entity;

import java.util.List;

/**
 * 活动专区：竖向标签、横向标签和横幅图片
 */
public class HuodongTags {

	private List<Tags> vertical;
	private List<Tags> align;
	private String banner;

	/**
	 * The lists are kept by reference, so later changes to them show through the getters.
	 */
	public HuodongTags(List<Tags> vertical, List<Tags> align, String banner) {
		this.vertical = vertical;
		this.align = align;
		this.banner = banner;
	}

	public List<Tags> getVertical() {
		return vertical;
	}

	public List<Tags> getAlign() {
		return align;
	}

	public String getBanner() {
		return banner;
	}

	public static class Tags {
		private String id;
		private String name;

		public Tags(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
