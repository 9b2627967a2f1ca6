/*
 * Keeps one customer-service options object, created at class load, that any code can read or
 * replace.
 */
package com.telvatix.util;

import com.qiyukf.unicorn.api.YSFOptions;

/**
 * 七鱼客服配置
 */
public class DemoCache {
    public static YSFOptions ysfOptions = new YSFOptions();
}
