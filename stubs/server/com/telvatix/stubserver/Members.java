// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/** Members registered while the server runs, their login tokens and third-party (openId) bindings. */
final class Members {

    static final class Member {
        final int id;
        String mobile;
        private String salt;
        private String passwordHash;
        String nickname = "";
        /** 1 male, 0 female, -1 not given (the app's values) */
        int sex = -1;
        long birthday;
        String face = "";
        String storeId = "";
        final String invitationCode;
        String superiorCode = "";
        boolean bindGiftCard;
        String token;

        Member(int id, String mobile, String invitationCode) {
            this.id = id;
            this.mobile = mobile;
            this.invitationCode = invitationCode;
        }

        boolean hasPassword() {
            return passwordHash != null;
        }

        void setPassword(String password) {
            salt = randomHex(8);
            passwordHash = sha256(salt + password);
        }

        boolean passwordMatches(String password) {
            return passwordHash != null && password != null && passwordHash.equals(sha256(salt + password));
        }

        /** "1" once a password is set, "0" for members made by a code login. */
        String isSetPwd() {
            return hasPassword() ? "1" : "0";
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Member> byMobile = new HashMap<>();
    private final Map<String, Member> byToken = new HashMap<>();
    private final Map<String, Member> byInvitation = new HashMap<>();
    /** type + ":" + openId -> member */
    private final Map<String, Member> byOpenId = new HashMap<>();
    private int nextId = 10001;

    Member byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    Member byToken(String token) {
        return token == null || token.isEmpty() ? null : byToken.get(token);
    }

    Member byInvitation(String code) {
        return byInvitation.get(code.toUpperCase());
    }

    Member byOpenId(String type, String openId) {
        return byOpenId.get(type + ":" + openId);
    }

    Member create(String mobile) {
        String code;
        do {
            // a number: the app reads the superior's code as an int (ModifyMyinfoActivity.fillInfo)
            code = String.valueOf(100000 + RANDOM.nextInt(900000));
        } while (byInvitation.containsKey(code));
        Member m = new Member(nextId++, mobile, code);
        byMobile.put(mobile, m);
        byInvitation.put(code, m);
        return m;
    }

    void bindOpenId(Member m, String type, String openId) {
        byOpenId.put(type + ":" + openId, m);
    }

    Member byId(String id) {
        for (Member m : byMobile.values()) {
            if (String.valueOf(m.id).equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** Moves the member to another mobile number: the old one no longer finds it. */
    void changeMobile(Member m, String mobile) {
        byMobile.remove(m.mobile);
        m.mobile = mobile;
        byMobile.put(mobile, m);
    }

    /** A cancelled member: its mobile, token, invitation code and third-party accounts no longer find it. */
    void remove(Member m) {
        byMobile.remove(m.mobile);
        byToken.remove(m.token);
        byInvitation.remove(m.invitationCode);
        byOpenId.values().removeIf(x -> x == m);
    }

    /** Issues a new random token for the member (the previous one stops working). */
    String login(Member m) {
        if (m.token != null) {
            byToken.remove(m.token);
        }
        m.token = randomHex(16);
        byToken.put(m.token, m);
        return m.token;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
