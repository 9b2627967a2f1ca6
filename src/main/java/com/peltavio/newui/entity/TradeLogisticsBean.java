/*
 * Holds one page of notification messages: datas holds the entries, hasMore says whether another
 * page exists and anchor marks where it starts. Each DatasBean carries ids, type, text, an image,
 * a push time, a read flag and two optional page links, all with plain getters and setters.
 */
package com.peltavio.newui.entity;

import java.util.List;

/** 物流通知 / 系统消息列表 */
public class TradeLogisticsBean {
    private List<DatasBean> datas;
    private boolean hasMore;
    /**
     * anchor defaults to 0 and hasMore to false, so an unfilled page reports no further pages.
     */
    private int anchor;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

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

    public static class DatasBean {
        /**
         * id and os_msgid are two separate int ids; nothing here links them.
         */
        private int id;
        private int os_msgid;
        private String type;
        private String title;
        private String message;
        private String content;
        private String msg_img;
        /**
         * Kept as text and never parsed here.
         */
        private String push_time;
        /**
         * An int, not a boolean; setHas_read accepts any value, and 0 is also the default for an
         * unfilled entry.
         */
        private int has_read;
        /**
         * The refund_detial spelling carries into the accessor names; this field and
         * pause_service_url are null when an entry has no such link.
         */
        private String refund_detial_url;
        private String pause_service_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOs_msgid() {
            return os_msgid;
        }

        public void setOs_msgid(int os_msgid) {
            this.os_msgid = os_msgid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsg_img() {
            return msg_img;
        }

        public void setMsg_img(String msg_img) {
            this.msg_img = msg_img;
        }

        public String getPush_time() {
            return push_time;
        }

        public void setPush_time(String push_time) {
            this.push_time = push_time;
        }

        public int getHas_read() {
            return has_read;
        }

        public void setHas_read(int has_read) {
            this.has_read = has_read;
        }

        public String getRefund_detial_url() {
            return refund_detial_url;
        }

        public void setRefund_detial_url(String refund_detial_url) {
            this.refund_detial_url = refund_detial_url;
        }

        public String getPause_service_url() {
            return pause_service_url;
        }

        public void setPause_service_url(String pause_service_url) {
            this.pause_service_url = pause_service_url;
        }
    }
}
