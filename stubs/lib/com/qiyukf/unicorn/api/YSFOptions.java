// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.YSFOptions): SDK options. The options made are the
// ones the stand-in reads (the real SDK takes them in Unicorn.init, which this app doesn't call).
package com.qiyukf.unicorn.api;

public class YSFOptions {

    public UICustomization uiCustomization;
    public SDKEvents sdkEvents = new SDKEvents();

    public YSFOptions() {
        Unicorn.options = this;
    }
}
