/*
 * Holds one ranking-list header, pairing a String top_id with its display name top_name, both with
 * getters and setters.
 */
package com.peltavio.newui.entity;

/** 排行榜榜单 top/index */
public class RankingEntity {
    private String top_id;
    private String top_name;

    public String getTop_id() {
        return top_id;
    }

    public void setTop_id(String top_id) {
        this.top_id = top_id;
    }

    public String getTop_name() {
        return top_name;
    }

    public void setTop_name(String top_name) {
        this.top_name = top_name;
    }
}
