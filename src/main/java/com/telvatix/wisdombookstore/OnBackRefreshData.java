/*
 * Single-method interface: implementers define what happens when onBackRefreshData is called;
 * nothing is returned.
 */
package com.telvatix.wisdombookstore;

public interface OnBackRefreshData {
    void onBackRefreshData();
}
