package com.telvatix.entity;

/**
 * 促销消息，字段与物流消息相同
 */
public class PromotionMsg extends LogisticsMsg {

    /** 物流消息列表中的一条，作为促销消息显示 */
    public static PromotionMsg of(LogisticsMsg m) {
        PromotionMsg p = new PromotionMsg();
        p.setServerId(m.getServerId());
        p.setOrderId(m.getOrderId());
        p.setSn(m.getSn());
        p.setMessage(m.getMessage());
        p.setThumbUrl(m.getThumbUrl());
        p.setTypeAlias(m.getTypeAlias());
        p.setType(m.getType());
        p.setTime(m.getTime());
        return p;
    }
}
