/*
 * Callback contract to set a group's selection or integer status, keyed by group string.
 */
package com.telvatix.shoppingCart;

public interface ParentClickListener {
    public void changeAllSelected(String group, boolean isCheck);

    public void changeStatus(String group, int status);
}
