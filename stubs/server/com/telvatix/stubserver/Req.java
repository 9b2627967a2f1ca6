// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One decoded request: the route name, the form/query parameters, and the member its token belongs to. */
public final class Req {

    final ShopServer server;
    final String method;
    final String route;
    final Map<String, List<String>> params;
    final String body;

    Req(ShopServer server, String method, String route, Map<String, List<String>> params, String body) {
        this.server = server;
        this.method = method;
        this.route = route;
        this.params = params;
        this.body = body;
    }

    /** The first value of a parameter, trimmed; "" when absent. */
    String str(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
    }

    /** The first value as sent (not trimmed; for passwords); "" when absent. */
    String raw(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
    }

    /** Every value of a repeated parameter. */
    List<String> all(String name) {
        List<String> v = params.get(name);
        return v == null ? Collections.emptyList() : v;
    }

    boolean has(String name) {
        return !str(name).isEmpty();
    }

    /** The member the sent token belongs to, or null. */
    Members.Member member() {
        return server.members.byToken(str("token"));
    }

    /** An absolute URL for a path of this server (image paths in the data file are relative). */
    String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return server.url() + (path.startsWith("/") ? "" : "/") + path;
    }
}
