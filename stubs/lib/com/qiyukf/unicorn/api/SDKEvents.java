// Stand-in for Qiyu customer service SDK (the type of YSFOptions.sdkEvents): event hooks.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.event.EventProcessFactory;

public class SDKEvents {

    public EventProcessFactory eventProcessFactory;
}
