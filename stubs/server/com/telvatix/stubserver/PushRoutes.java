// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each member's push registration: push/set-param (PushSetTask: platform, the Getui client id as deviceId, v)
 * and push/on-off (PushOnOffTask: isPushAllowed).
 */
public final class PushRoutes {

    static final class Push {
        String platform = "";
        String deviceId = "";
        boolean allowed = true;
    }

    private static final Map<Members.Member, Push> PUSH = Collections.synchronizedMap(new WeakHashMap<>());

    private PushRoutes() {
    }

    static void install(ShopServer s) {
        s.route("push/set-param", PushRoutes::setParam);
        s.route("push/on-off", PushRoutes::onOff);
    }

    /** The client id registered for the member with this mobile, or null. */
    public static String deviceId(ShopServer s, String mobile) {
        synchronized (s) {
            Push p = PUSH.get(s.members.byMobile(mobile));
            return p == null ? null : p.deviceId;
        }
    }

    /** Whether the member with this mobile allows push notices (push/on-off; true until it says otherwise). */
    public static boolean allowed(ShopServer s, String mobile) {
        synchronized (s) {
            Push p = PUSH.get(s.members.byMobile(mobile));
            return p == null || p.allowed;
        }
    }

    // token, platform, deviceId, v
    private static Reply setParam(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Push p = PUSH.computeIfAbsent(m, x -> new Push());
        p.platform = req.str("platform");
        p.deviceId = req.str("deviceId");
        return Reply.ok(new JsonObject());
    }

    // token, platform, deviceId, isPushAllowed
    private static Reply onOff(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Push p = PUSH.computeIfAbsent(m, x -> new Push());
        p.platform = req.str("platform");
        p.deviceId = req.str("deviceId");
        p.allowed = Boolean.parseBoolean(req.str("isPushAllowed"));
        return Reply.ok(new JsonObject());
    }
}
