/*
 * Holds one page of activity messages: the list in datas, plus hasMore and anchor, with a nested
 * DatasBean per message. Both classes are plain fields with getters and setters that store and
 * return values as they are, with no checks or copies. Until set, references are null, numbers are
 * 0 and hasMore is false.
 */
package com.peltavio.newui.entity;

import java.util.List;

/** 活动/待处理消息 member-msg/atvmsg-list */
public class ActivityBean {
    private List<DatasBean> datas;
    private boolean hasMore;
    private int anchor;

    /**
     * Returns the stored list itself, so changes through it change the bean; null until set.
     */
    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * Read through isHasMore, the boolean getter naming for the hasMore field.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * Accessors keep the snake_case field names, such as getMsg_atvid and setHas_read, so renaming
     * a field means renaming its accessors too.
     */
    public static class DatasBean {
        /**
         * An integer id, while targetId, app_page_id and rob_id are strings.
         */
        private int msg_atvid;
        private String type;
        private String url;
        private String active_name;
        private String targetId;
        private String app_page_id;
        private String msg_img;
        private String rob_id;
        /**
         * An int rather than a boolean, so any value is stored as given.
         */
        private int has_read;
        /**
         * Times and dates, including expiry_date, are kept as raw strings with no parsing or
         * format check.
         */
        private String push_time;
        private String description;
        private String expiry_date;
        private String scope;
        private String preferential;

        public int getMsg_atvid() {
            return msg_atvid;
        }

        public void setMsg_atvid(int msg_atvid) {
            this.msg_atvid = msg_atvid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getActive_name() {
            return active_name;
        }

        public void setActive_name(String active_name) {
            this.active_name = active_name;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public String getApp_page_id() {
            return app_page_id;
        }

        public void setApp_page_id(String app_page_id) {
            this.app_page_id = app_page_id;
        }

        public String getMsg_img() {
            return msg_img;
        }

        public void setMsg_img(String msg_img) {
            this.msg_img = msg_img;
        }

        public String getRob_id() {
            return rob_id;
        }

        public void setRob_id(String rob_id) {
            this.rob_id = rob_id;
        }

        public int getHas_read() {
            return has_read;
        }

        public void setHas_read(int has_read) {
            this.has_read = has_read;
        }

        public String getPush_time() {
            return push_time;
        }

        public void setPush_time(String push_time) {
            this.push_time = push_time;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExpiry_date() {
            return expiry_date;
        }

        public void setExpiry_date(String expiry_date) {
            this.expiry_date = expiry_date;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getPreferential() {
            return preferential;
        }

        public void setPreferential(String preferential) {
            this.preferential = preferential;
        }
    }
}
