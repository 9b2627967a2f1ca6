/*
 * Turns the given text into a consent line with two tappable red phrases. Characters 2 to 5 open
 * the user agreement page and characters 7 to the end open the privacy policy page, each through
 * H5Activity. The spans are attached to one SpannableStringBuilder, and the text view is then set
 * up twice, once after each link is added.
 */
package com.telvatix.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.telvatix.wisdombookstore.H5Activity;

/**
 * 文字超链接
 */
public class HttpStatementUtils {

    public void settingHttp(final Activity activity, String content, AppCompatTextView textView) {

        // 创建一个 SpannableStringBuilder对象
        SpannableStringBuilder sb =  new SpannableStringBuilder();
        sb.append(content);
        // 设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                H5Activity.startH5Activity(activity, H5Activity.userUrl,"用户协议");//跳转到用户协议
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the underline is turned off; the red colour comes from the
                // ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);
            }
        };
        // The ranges are fixed, so content must have at least 7 characters or setSpan throws; with
        // 13 characters this link covers indices 2 to 5, index 6 stays plain, and the second link
        // covers 7 to 12.
        sb.setSpan(clickableSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ee1d23")), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前景色为红色
        // LinkMovementMethod is what passes taps on to the ClickableSpan's onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(sb);
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent)); // 设置点击后的颜色为透明

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                H5Activity.startH5Activity(activity, H5Activity.privacyUrl,"隐私政策");//跳转到隐私政策
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        sb.setSpan(clickableSpan2, 7, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ee1d23")), 7, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置前景色为红色
        // Applied again now that both link ranges are on the builder.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(sb);
        textView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent)); // 设置点击后的颜色为透明
    }
}
