package com.telvatix.wisdombookstore.base;

/** 广告位 adv/list */
public class AdvBean {
}
