package com.peltavio.newui.model;

/** 首页新人专享弹窗 index-pop/info */
public class HomeOperatingPopBeanModel {
}
