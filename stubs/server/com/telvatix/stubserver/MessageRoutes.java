// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each member's messages: activity, logistics and system messages, copied from the data file's "messages" (the set
 * every member starts with), with read flags and deletions kept. The newer screens (member-msg/*) name the member
 * by memberId (member/get-member-info's user_id); the older ones (msg/*) by token, list the same logistics and
 * system messages and mark what they list as read.
 */
final class MessageRoutes {

    static final int PAGE_SIZE = 10;

    /** The three lists, their data-file key and the id field the newer layer reads. */
    enum Kind {
        ACTIVITY("activity", "msg_atvid"), LOGISTICS("logistics", "id"), SYSTEM("system", "os_msgid");

        final String key;
        final String idField;

        Kind(String key, String idField) {
            this.key = key;
            this.idField = idField;
        }
    }

    private static final Map<Members.Member, Map<Kind, List<JsonObject>>> BOXES =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static JsonObject seed = new JsonObject();

    private MessageRoutes() {
    }

    static void install(ShopServer s) {
        s.route("member-msg/get-msg-count", MessageRoutes::msgCount);
        s.route("member-msg/get-unread", MessageRoutes::unread);
        s.route("member-msg/atvmsg-list", req -> newList(req, Kind.ACTIVITY));
        s.route("member-msg/logic-list", req -> newList(req, Kind.LOGISTICS));
        s.route("member-msg/osmsg-list", req -> newList(req, Kind.SYSTEM));
        s.route("member-msg/atvmsg-click", req -> click(req, Kind.ACTIVITY, "atv_msgid"));
        s.route("member-msg/logic-msg-click", req -> click(req, Kind.LOGISTICS, "id"));
        s.route("member-msg/osmsg-click", req -> click(req, Kind.SYSTEM, "os_msgid"));
        s.route("msg/center", MessageRoutes::center);
        s.route("msg/logi-list", req -> oldList(req, Kind.LOGISTICS));
        s.route("msg/sys-list", req -> oldList(req, Kind.SYSTEM));
        s.route("msg/clear-logi", req -> clear(req, Kind.LOGISTICS));
        s.route("msg/clear-sys", req -> clear(req, Kind.SYSTEM));
        s.route("msg/del-logi", req -> delete(req, Kind.LOGISTICS));
        s.route("msg/del-sys", req -> delete(req, Kind.SYSTEM));
        JsonObject data = CatalogRoutes.load(JsonObject.class);
        seed = data.has("messages") ? data.getAsJsonObject("messages") : new JsonObject();
    }

    /** The member's list of this kind, newest first; made from the starting set on first use. */
    private static List<JsonObject> box(Req req, Members.Member m, Kind kind) {
        return BOXES.computeIfAbsent(m, x -> {
            Map<Kind, List<JsonObject>> box = new EnumMap<>(Kind.class);
            for (Kind k : Kind.values()) {
                List<JsonObject> list = new ArrayList<>();
                if (seed.has(k.key)) {
                    for (JsonElement e : seed.getAsJsonArray(k.key)) {
                        JsonObject o = e.getAsJsonObject().deepCopy();
                        o.addProperty("has_read", 0);
                        list.add(o);
                    }
                }
                list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
                if (k == Kind.LOGISTICS) {
                    nameOrders(req, m, list);
                }
                box.put(k, list);
            }
            return box;
        }).get(kind);
    }

    /**
     * The starting logistics messages of a member who has orders name the member's own: the newest in the message's
     * status, else the newest. The others keep the data file's.
     */
    private static void nameOrders(Req req, Members.Member m, List<JsonObject> list) {
        Shop.of(req.server).claimSeeded(req, m);
        for (JsonObject msg : list) {
            List<Shop.Order> orders = MyOrdersRoutes.orders(req, m, msg.get("type").getAsString());
            if (orders.isEmpty()) {
                orders = MyOrdersRoutes.orders(req, m, "");
            }
            if (!orders.isEmpty()) {
                String sn = msg.get("sn").getAsString();
                for (String key : new String[] {"message", "refund_detial_url"}) {
                    msg.addProperty(key, msg.get(key).getAsString().replace(sn, orders.get(0).sn));
                }
                msg.addProperty("sn", orders.get(0).sn);
                msg.addProperty("orderId", orders.get(0).sn);
            }
        }
    }

    private static int unreadOf(Req req, Members.Member m, Kind kind) {
        int n = 0;
        for (JsonObject o : box(req, m, kind)) {
            n += o.get("has_read").getAsInt() == 0 ? 1 : 0;
        }
        return n;
    }

    private static Members.Member byMemberId(Req req) {
        return req.server.members.byId(req.str("memberId"));
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static int page(String anchor) {
        try {
            return Math.max(1, Integer.parseInt(anchor));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String pushTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    // ---- newer layer (Retrofit beans MemBerCodeEntity, ActivitySysTlBean, ActivityBean, TradeLogisticsBean) ----

    // token -> {count}: every unread message (the badge of the home and Mine tabs)
    private static Reply msgCount(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        int count = 0;
        for (Kind k : Kind.values()) {
            count += unreadOf(req, m, k);
        }
        return Reply.ok(Reply.obj("count", count));
    }

    // memberId -> {logicMsgNum, osMsgNum} as strings
    private static Reply unread(Req req) {
        Members.Member m = byMemberId(req);
        if (m == null) {
            return Reply.notLogin();
        }
        return Reply.ok(Reply.obj("logicMsgNum", String.valueOf(unreadOf(req, m, Kind.LOGISTICS)),
                "osMsgNum", String.valueOf(unreadOf(req, m, Kind.SYSTEM))));
    }

    // memberId, anchor (page, from 1) -> {datas, hasMore, anchor = next page}
    private static Reply newList(Req req, Kind kind) {
        Members.Member m = byMemberId(req);
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> all = box(req, m, kind);
        int page = page(req.str("anchor"));
        int end = Math.min(all.size(), page * PAGE_SIZE);
        List<JsonObject> datas = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < end; i++) {
            JsonObject o = all.get(i).deepCopy();
            o.add(kind.idField, all.get(i).get("id"));
            o.addProperty("msg_img", req.abs(o.get("msg_img").getAsString()));
            o.addProperty("push_time", pushTime(o.get("time").getAsLong()));
            datas.add(o);
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", end < all.size(), "anchor", page + 1));
    }

    // memberId, <idParam> -> marks the message read
    private static Reply click(Req req, Kind kind, String idParam) {
        Members.Member m = byMemberId(req);
        if (m == null) {
            return Reply.notLogin();
        }
        JsonObject o = find(box(req, m, kind), req.str(idParam));
        if (o == null) {
            return Reply.fail("消息不存在");
        }
        o.addProperty("has_read", 1);
        return Reply.ok(new JsonObject());
    }

    // ---- older layer (MsgCenterGetListTask, PushGetLogiListTask, PushGetSysInformsListTask, PushClear*/PushDel*) ----

    // token -> [{id, count, type, hasRead, utime, msg}] for logistics (TYPE_LOGI) and system (TYPE_SYS) messages
    private static Reply center(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (Kind k : new Kind[] {Kind.LOGISTICS, Kind.SYSTEM}) {
            List<JsonObject> list = box(req, m, k);
            JsonObject latest = list.isEmpty() ? null : list.get(0);
            int unread = unreadOf(req, m, k);
            out.add(Reply.obj("id", latest == null ? "" : latest.get("id").getAsString(),
                    "count", unread,
                    "type", k == Kind.LOGISTICS ? "TYPE_LOGI" : "TYPE_SYS",
                    "hasRead", unread == 0,
                    "utime", latest == null ? 0 : latest.get("time").getAsLong(),
                    "msg", latest == null ? "" : latest.get(k == Kind.LOGISTICS ? "message" : "title").getAsString()));
        }
        return Reply.ok(Reply.arr(out));
    }

    // token, anchor (page; absent for the first) -> {datas, hasMore, anchor}; what is listed counts as read
    private static Reply oldList(Req req, Kind kind) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> all = box(req, m, kind);
        int page = page(req.str("anchor"));
        int end = Math.min(all.size(), page * PAGE_SIZE);
        List<JsonObject> datas = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < end; i++) {
            JsonObject o = all.get(i);
            o.addProperty("has_read", 1);
            if (kind == Kind.LOGISTICS) {
                datas.add(Reply.obj("id", o.get("id").getAsString(), "message", o.get("message"),
                        "orderId", o.get("orderId"), "type", o.get("logiType"), "typeAlias", o.get("title"),
                        "time", o.get("time"), "sn", o.get("sn"), "image", req.abs(o.get("msg_img").getAsString())));
            } else {
                datas.add(Reply.obj("id", o.get("id").getAsString(), "title", o.get("title"),
                        "content", o.get("content"), "time", o.get("time")));
            }
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", end < all.size(),
                "anchor", String.valueOf(page + 1)));
    }

    // token -> deletes every message of the kind
    private static Reply clear(Req req, Kind kind) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> list = box(req, m, kind);
        if (list.isEmpty()) {
            return Reply.fail("暂无消息可清空");
        }
        list.clear();
        return Reply.ok(new JsonObject());
    }

    // token, id -> deletes that message
    private static Reply delete(Req req, Kind kind) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> list = box(req, m, kind);
        JsonObject o = find(list, req.str("id"));
        if (o == null) {
            return Reply.fail("消息不存在");
        }
        list.remove(o);
        return Reply.ok(new JsonObject());
    }
}
