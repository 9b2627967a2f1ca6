/*
 * Holds one String field behind a getter and setter; it stays null until set.
 */
package com.peltavio.newui.entity;

public class LogoUpEntity {


    private String logo_name;

    public String getLogo_name() {
        return logo_name;
    }

    public void setLogo_name(String logo_name) {
        this.logo_name = logo_name;
    }
}
