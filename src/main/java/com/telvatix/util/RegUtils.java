/*
 * Validates email addresses and mainland-style mobile numbers with precompiled patterns. Null or
 * empty input is always rejected.
 */
package com.telvatix.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegUtils {

    /**
     * Local part of word characters, dots, plus or hyphen, then domain labels and a final label of
     * at least two letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");

    public static boolean isEmail(String email) {
        // Leading and trailing spaces are trimmed before matching.
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /** 11位、1开头的手机号（允许输入框里的空格） */
    public static boolean isMobileNumber(String mobile) {
        // All whitespace is removed first, so "138 0013 8000" becomes "13800138000" and matches.
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(Utils.getReplace(mobile)).matches();
    }
}
