/*
 * Caps a phone input field's length at 13 characters, so 11 digits fit with the two display
 * spaces; setFilters replaces any filters already on the field.
 */
package com.telvatix.util;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 手机号输入框长度：11位号码，加上 EditTextWithClearSpace 插入的两个空格（xxx xxxx xxxx）
 */
public class EdittextLength {

    public static final int PHONE_LENGTH = 13;

    public static void setLength(EditText editText) {
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LENGTH)});
        }
    }
}
