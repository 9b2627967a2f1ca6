/*
 * Holds a member's id, crmId, face and background image with accessors, plus a public count that
 * is read and written directly.
 */
package com.peltavio.newui.entity;

/** 会员码 / 未读消息数 */
public class MemBerCodeEntity {
    /**
     * Has no getter or setter and defaults to 0 when unset.
     */
    public int count;
    private int memberId;
    private String crmId;
    private String face;
    private String bg_img;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getCrmId() {
        return crmId;
    }

    public void setCrmId(String crmId) {
        this.crmId = crmId;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }
}
