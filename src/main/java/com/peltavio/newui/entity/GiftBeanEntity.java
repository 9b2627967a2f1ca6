/*
 * Holds a single int field, which reads as zero until its setter runs.
 */
package com.peltavio.newui.entity;

public class GiftBeanEntity {


    private int is_new;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
}
