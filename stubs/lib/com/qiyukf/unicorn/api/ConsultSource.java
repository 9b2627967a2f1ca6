// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.ConsultSource): where a consultation comes from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public String uri;
    public String title;
    public String custom;
    /** 优先接入机器人 */
    public boolean robotFirst;
    /** 分流组ID */
    public long groupId;
    /** 是否向机器人发送商品信息 */
    public boolean isSendProductonRobot;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
