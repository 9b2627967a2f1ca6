/*
 * Callback contract for reacting to a gift card display request identified by an integer type.
 */
package com.peltavio.newui

interface IsGiftCardImpl {
    fun isShowGiftCard(type:Int)
}
