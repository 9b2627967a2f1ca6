/*
 * Callback contract to remove an entry by position and report a group's checked state.
 */
package com.telvatix.shoppingCart;

public interface ChildClickListener {
	public boolean remove(int position);

	public void checkAllSelected(String group, boolean isChecked);
}
