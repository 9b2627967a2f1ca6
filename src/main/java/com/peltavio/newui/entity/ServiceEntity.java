/*
 * Gathers two groups of Strings, customer service ids with a service phone and basic member info,
 * behind getters with no setters; any group that is not filled stays null.
 */
package com.peltavio.newui.entity;

public class ServiceEntity {

    //客服(customer/index)
    private String qiyu_staffId;
    private String qiyu_groupId;
    /**
     * Kept as text, so leading zeros and symbols in the number are preserved.
     */
    private String goods_service_phone;
    //会员信息(member/get-member-info)
    private String user_id;
    private String nickname;
    private String mobile;
    private String face;

    public String getQiyu_staffId() {
        return qiyu_staffId;
    }

    public String getQiyu_groupId() {
        return qiyu_groupId;
    }

    public String getGoods_service_phone() {
        return goods_service_phone;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFace() {
        return face;
    }
}
