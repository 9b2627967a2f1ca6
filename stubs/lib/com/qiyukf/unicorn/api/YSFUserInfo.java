// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.YSFUserInfo): the user shown to the service staff.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String authToken;
    /** 用户资料，JSON 数组文本 */
    public String data;
}
