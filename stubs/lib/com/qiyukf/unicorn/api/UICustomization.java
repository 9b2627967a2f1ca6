// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.UICustomization): chat window look.
package com.qiyukf.unicorn.api;

public class UICustomization {

    public String rightAvatar;
    public String leftAvatar;
    public int avatarShape;
    public int tipsTextColor;
    public boolean titleCenter;
}
