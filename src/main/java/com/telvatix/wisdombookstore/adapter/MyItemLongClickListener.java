/*
 * Declares a callback that receives a long-pressed view and its position.
 */
package com.telvatix.wisdombookstore.adapter;

import android.view.View;

public interface MyItemLongClickListener {
    void onItemLongClick(View view, int position);
}
