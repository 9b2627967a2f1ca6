// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SMS verification codes and the app's signing scheme.
 * The app signs a value as lowercase hex MD5(value + secret); its tasks use these secrets
 * (RequestUrl.secretKey and the literals in the older layer's tasks), all one scheme.
 */
final class Codes {

    static final List<String> SECRETS = List.of(
            "YOUR_CODE_SALT", "YOUR_SALT_HERE", "VALIDCODE_SALT_PLACEHOLDER", "SALT_PLACEHOLDER");

    /** A sent code stays usable this long. */
    static final long VALID_MS = 10 * 60 * 1000L;

    private static final class Sent {
        final String code;
        final long at;

        Sent(String code, long at) {
            this.code = code;
            this.at = at;
        }
    }

    /** mobile -> code not yet used */
    private final Map<String, Sent> pending = new HashMap<>();
    /** mobile -> last code sent (kept after use, for the tests) */
    private final Map<String, String> last = new HashMap<>();

    /** "Sends" a fresh 6-digit code to the mobile and records it. */
    String send(String mobile) {
        String code = Members.randomDigits(6);
        pending.put(mobile, new Sent(code, System.currentTimeMillis()));
        last.put(mobile, code);
        return code;
    }

    String lastSent(String mobile) {
        return last.get(mobile);
    }

    /** Checks a code sent as MD5(code + secret); a match uses the code up. */
    boolean useSigned(String mobile, String sent) {
        String code = current(mobile);
        if (code == null || !signedMatches(sent, code)) {
            return false;
        }
        pending.remove(mobile);
        return true;
    }

    /** Checks a code sent as typed; a match uses the code up. */
    boolean usePlain(String mobile, String sent) {
        String code = current(mobile);
        if (code == null || !code.equals(sent)) {
            return false;
        }
        pending.remove(mobile);
        return true;
    }

    private String current(String mobile) {
        Sent s = pending.get(mobile);
        if (s == null) {
            return null;
        }
        if (System.currentTimeMillis() - s.at > VALID_MS) {
            pending.remove(mobile);
            return null;
        }
        return s.code;
    }

    /** True if value == MD5(expected + s) for one of the client's secrets. */
    static boolean signedMatches(String value, String expected) {
        if (value == null || value.isEmpty() || expected == null) {
            return false;
        }
        for (String s : SECRETS) {
            if (md5(expected + s).equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Lowercase hex MD5 of the UTF-8 bytes, as com.telvatix.util.MD5.getMD5String. */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
