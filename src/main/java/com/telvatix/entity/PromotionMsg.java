package com.telvatix.entity;

/**
 * 促销消息，字段与物流消息相同
 */
public class PromotionMsg extends LogisticsMsg {
}
