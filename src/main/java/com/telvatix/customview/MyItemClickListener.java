/*
 * Callback for a tapped item, given its view and list position.
 */
package com.telvatix.customview;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View view, int position);
}
