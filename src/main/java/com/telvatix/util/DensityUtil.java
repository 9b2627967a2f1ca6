/*
 * Converts dp to pixels with the screen density, rounding to nearest: 10dp at density 2.75 gives
 * 27.5 + 0.5, truncated to 28.
 */
package com.telvatix.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp转px
     */
    public static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
