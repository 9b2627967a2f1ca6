/*
 * Declares a single no-argument, no-result method whose body each implementer supplies.
 */
package com.telvatix.wisdombookstore;

public interface OnBackOrderListDataImpl {

    void onBackOrderListDataImpl();
}
