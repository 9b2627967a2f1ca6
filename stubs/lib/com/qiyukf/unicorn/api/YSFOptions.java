// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.YSFOptions): SDK options.
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public UICustomization uiCustomization;
    public SDKEvents sdkEvents = new SDKEvents();
}
