// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

/** The envelope {"result":..,"message":..,"data":..}: 1 success, 0 failure, 2 not logged in. Also small JSON builders. */
public final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int result;
    private final String message;
    private final JsonElement data;
    /** an HTML page instead of the envelope */
    private String html;
    /** a file (a picture, a package) instead of the envelope, and its type */
    private byte[] file;
    private String fileType;

    private Reply(int result, String message, JsonElement data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    /** A web page (the pages the app's WebViews load). */
    static Reply page(String html) {
        Reply r = new Reply(1, "", null);
        r.html = html;
        return r;
    }

    /** A file the app downloads. */
    static Reply file(String type, byte[] bytes) {
        Reply r = new Reply(1, "", null);
        r.file = bytes;
        r.fileType = type;
        return r;
    }

    String contentType() {
        if (file != null) {
            return fileType;
        }
        return html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
    }

    byte[] bytes() {
        return file != null ? file : body().getBytes(StandardCharsets.UTF_8);
    }

    String body() {
        return html != null ? html : toJson();
    }

    static Reply ok(String message, Object data) {
        return new Reply(1, message, data == null ? null : GSON.toJsonTree(data));
    }

    static Reply ok(Object data) {
        return ok("", data);
    }

    static Reply fail(String message) {
        return new Reply(0, message, null);
    }

    static Reply notLogin() {
        return new Reply(2, "请先登录", null);
    }

    /** Another result code the app checks: 201 account to activate, 200002 login expired, 200004 wrong code. */
    static Reply of(int result, String message) {
        return new Reply(result, message, null);
    }

    int result() {
        return result;
    }

    String message() {
        return message;
    }

    String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return GSON.toJson(o);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }
}
