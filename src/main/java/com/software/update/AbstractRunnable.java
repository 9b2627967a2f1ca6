/*
 * Base for a task run when a newer version is found. It holds the update description, package URL,
 * version names, app type, image URL and a dismiss flag, and subclasses implement run() to present
 * them.
 */
package com.software.update;

/**
 * 发现新版本后在主线程执行的任务（显示更新弹窗），UpdateManager / AboutActivity 填入版本信息
 */
public abstract class AbstractRunnable implements Runnable {

    /** 更新弹窗能否关闭（非强制更新） */
    protected boolean isDismiss = true;

    /** 更新说明 */
    private String feature;
    /** 安装包地址 */
    private String url;
    /** 新版本 */
    private String versionName;
    /** 当前版本 */
    private String curVersionName;
    /**
     * Private, with a setter but no getter, so subclasses cannot read it; versionName and
     * curVersionName are set up the same way.
     */
    private String appType;
    /** 更新图片（带图片的更新方式） */
    private String imgUrl;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setCurVersionName(String curVersionName) {
        this.curVersionName = curVersionName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
