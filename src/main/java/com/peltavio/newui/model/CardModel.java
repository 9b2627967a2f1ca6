/*
 * Holds card fields. Seven public Strings are written directly, while card_url and type are
 * private and reached only through their getters and setters.
 */
package com.peltavio.newui.model;



public class CardModel {


    public String id;
    public String img;
    public String targetId;
    public String targetName;
    public String store;
    public String app_page_id;
    public String goods_id;
    public String getCard_url() {
        return card_url;
    }

    public void setCard_url(String card_url) {
        this.card_url = card_url;
    }

    private String card_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;


}
