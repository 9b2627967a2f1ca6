/*
 * Holds one theme item's display and like data: string id and image, like count and like state,
 * publish and like timestamps, and a newness flag. It has no logic or validation, so each field is
 * just read and written through its getter and setter pair. Until a setter runs, fields keep Java
 * defaults: null, 0 or false.
 */
package com.telvatix.entity;

/**
 * 主题商品信息
 *
 */
public class ThemeInfo  {

    private String serverId;
    //主题商品自增ID
    private String thumb;
    //图片URL
    private int likeCount;
    //主题商品点赞
    private String name;
	//主题商品名称
	private long publishtime;
	//主题商品开始显示时间
	private boolean haslike;
	//是否点赞
	private long likeTime;
	//点赞时间
    private boolean isNew;
    //是否最新

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	/**
	 * The timestamp is a long with no unit fixed here, and nothing converts it.
	 */
	public long getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(long publishtime) {
		this.publishtime = publishtime;
	}

	public boolean isHaslike() {
		return haslike;
	}

	public void setHaslike(boolean haslike) {
		this.haslike = haslike;
	}
    
    public long getLikeTime() {
		return likeTime;
	}

	public void setLikeTime(long likeTime) {
		this.likeTime = likeTime;
	}

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
