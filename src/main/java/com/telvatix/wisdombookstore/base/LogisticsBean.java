/*
 * Data holder for a list of logistics companies: each entry has an id, a name and a select flag
 * that the screen sets locally. The getters and setters do no checks, so list stays null until it
 * is set.
 */
package com.telvatix.wisdombookstore.base;

import java.util.List;

/** 物流公司列表 order/logistics-list */
public class LogisticsBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Until set, id is 0, name is null and select is false.
         */
        private int id;
        private String name;
        private boolean select; // 本地选中状态

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
