/*
 * Callback interface through which cart code refreshes totals, reports stock checking and reaches
 * an Activity.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;

public interface ShoppingCartListener {

    void updateSum();

    void isCheckingGoodsStock(boolean isChecking);
    Activity getAct();
}
