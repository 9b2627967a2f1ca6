/*
 * Carries a freight charge as a float with an optional description. The three constructors set
 * neither value, only the amount, or both.
 */
package com.telvatix.entity;

import java.io.Serializable;

public class Freight implements Serializable {

    private float freight;
    private String desc;

    /**
     * Leaves freight at 0.0 and desc null until the setters are used.
     */
    public Freight(){

    }

    /**
     * desc stays null with this constructor.
     */
    public Freight(float freight_) {
        freight = freight_;
    }

    public Freight(float freight_, String desc_) {
        freight = freight_;
        desc = desc_;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
