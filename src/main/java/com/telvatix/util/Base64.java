/*
 * Wraps the platform Base64 codec with NO_WRAP, so encoded output has no line breaks and decoding
 * expects the same unbroken form.
 */
package com.telvatix.util;

/**
 * Base64编码（账号、密码本地保存使用）
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
