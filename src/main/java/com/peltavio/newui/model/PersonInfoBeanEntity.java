/*
 * Exposes one int flag with a getter but no setter; unset, it reads 0.
 */
package com.peltavio.newui.model;

public class PersonInfoBeanEntity {

    //1 已绑定礼品卡
    private int isBindGiftCard;

    public int getIsBindGiftCard() {
        return isBindGiftCard;
    }
}
