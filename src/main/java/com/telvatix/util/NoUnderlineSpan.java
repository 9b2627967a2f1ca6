/*
 * Link span that keeps URLSpan's click and link colour but turns off the underline.
 * stripUnderlines rebuilds a TextView's text, replacing each URL span with this type over the same
 * range.
 */
package com.telvatix.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * 不带下划线的链接
 */
public class NoUnderlineSpan extends URLSpan {

    public NoUnderlineSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent sets link colour and underline first; only the underline is turned off
        // afterwards.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    /**
     * 把 TextView 中的链接换成不带下划线的链接
     */
    public static void stripUnderlines(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return;
        }
        // Works on a copy of the text, and setText at the end swaps it in.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            // The old span is removed before the replacement is added, so each range carries
            // exactly one link span.
            s.removeSpan(span);
            // Keeps the original URL and range, so clicks open the same target.
            s.setSpan(new NoUnderlineSpan(span.getURL()), start, end, 0);
        }
        textView.setText(s);
    }
}
