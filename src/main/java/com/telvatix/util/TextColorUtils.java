/*
 * Builds styled text: an optional plain prefix followed by content shown in a fixed red.
 */
package com.telvatix.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 前缀 + 高亮内容，例如 "活动优惠: " + 红色的优惠内容
 */
public class TextColorUtils {

    /**
     * Parsed once when the class loads.
     */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FC0202");

    public static CharSequence setTextColor(String prefix, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }
        // Null or empty content adds no span, so the result is just the prefix.
        if (content != null && content.length() > 0) {
            int start = builder.length();
            builder.append(content);
            // Example: a 6-character prefix colours from index 6 to the end; exclusive bounds keep
            // text appended later uncoloured.
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
