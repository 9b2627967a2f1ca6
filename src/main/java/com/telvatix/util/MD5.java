/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as 32 lower-case hex
 * characters.
 */
package com.telvatix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 字符串的MD5值（32位小写十六进制）
     */
    public static String getMD5String(String s) {
        try {
            // The input must not be null; UTF-8 keeps the digest the same on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff avoids sign extension, so byte -1 becomes "ff" and 5 becomes
                // "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers never need to handle it.
            throw new IllegalStateException(e);
        }
    }
}
