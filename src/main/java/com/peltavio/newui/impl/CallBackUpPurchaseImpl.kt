/*
 * Callback contract with one upPurchase hook that takes no arguments.
 */
package com.peltavio.newui.impl

interface CallBackUpPurchaseImpl {
    fun upPurchase()
}
