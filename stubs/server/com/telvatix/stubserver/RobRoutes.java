// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Flash sales (限时抢购): the goods of a sale with its times (rob/rob_goods_list) and the members' "remind me"
 * (rob/remind_me). The seed's times are seconds from the server's start, so a sale is running, coming or over.
 */
final class RobRoutes {

    static final int PAGE_SIZE = 10;

    static final class RobGoods {
        int goods_id;
        double rob_price;
        int total;
        int sold;
        /** the most one member may buy at the sale price */
        int astrict_num;
    }

    static final class Rob {
        String rob_id;
        String specialId;
        String rob_desc;
        long startIn;
        long endIn;
        List<RobGoods> goods = new ArrayList<>();
    }

    /** The keys of shop-data.json this area reads besides {@link Catalog}. */
    static final class Data {
        List<Rob> robs = new ArrayList<>();
    }

    private static final Map<ShopServer, RobRoutes> OF = Collections.synchronizedMap(new WeakHashMap<>());

    private final Data data;
    /** seconds since the epoch when the server started */
    private final long t0 = System.currentTimeMillis() / 1000;
    /** member id -> "robId:goodsId" the member asked to be reminded of */
    private final Map<Integer, Set<String>> reminders = new HashMap<>();

    private RobRoutes(Data data) {
        this.data = data;
    }

    static void install(ShopServer s) {
        RobRoutes r = new RobRoutes(CatalogRoutes.load(Data.class));
        OF.put(s, r);
        s.route("rob/rob_goods_list", r::goodsList);
        s.route("rob/remind_me", r::remindMe);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Rob rob(String id) {
        for (Rob r : data.robs) {
            if (r.rob_id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The sale running now, else the next one to come; null if neither. */
    private Rob current() {
        Rob next = null;
        for (Rob r : data.robs) {
            if (t0 + r.startIn <= now() && now() < t0 + r.endIn) {
                return r;
            }
            if (t0 + r.startIn > now() && (next == null || r.startIn < next.startIn)) {
                next = r;
            }
        }
        return next;
    }

    /** The sale's goods, or null when the sale or the goods in it does not exist. */
    private RobGoods robGoods(String robId, int goodsId) {
        Rob rob = rob(robId);
        return rob == null ? null : rob.goods.stream().filter(g -> g.goods_id == goodsId).findFirst().orElse(null);
    }

    /** Whether the goods may go into a cart at that sale: it is in the sale, and the sale is not over. */
    static boolean open(ShopServer s, String robId, int goodsId) {
        RobRoutes r = OF.get(s);
        return r.robGoods(robId, goodsId) != null && now() < r.t0 + r.rob(robId).endIn;
    }

    /** The sale's fields of a cart line (CartGetListTask): price, times in seconds, started, limit. */
    static JsonObject cartFields(ShopServer s, String robId, int goodsId) {
        RobRoutes r = OF.get(s);
        Rob rob = r.rob(robId);
        RobGoods rg = r.robGoods(robId, goodsId);
        return Reply.obj("rob_id", robId, "rob_price", rg.rob_price, "rob_start_time", String.valueOf(r.t0 + rob.startIn),
                "rob_end_time", String.valueOf(r.t0 + rob.endIn), "is_start", r.t0 + rob.startIn <= now() ? "1" : "0",
                "astrict_num", String.valueOf(rg.astrict_num));
    }

    /** Why num of the goods can't be had at the sale price now (null: they can). */
    static String whyNot(ShopServer s, String robId, int goodsId, int num) {
        RobRoutes r = OF.get(s);
        RobGoods rg = r.robGoods(robId, goodsId);
        if (rg == null || now() >= r.t0 + r.rob(robId).endIn) {
            return "抢购活动已结束";
        }
        if (now() < r.t0 + r.rob(robId).startIn) {
            return "抢购活动暂未开始";
        }
        if (num > rg.total - rg.sold) {
            return rg.total > rg.sold ? "抢购仅剩" + (rg.total - rg.sold) + "件" : "抢购商品已抢光";
        }
        return num > rg.astrict_num ? "抢购限购" + rg.astrict_num + "件" : null;
    }

    // rob_id ("" = the current sale), storeId, page, token -> RobGoodsEntity
    private Reply goodsList(Req req) {
        Rob rob = req.has("rob_id") ? rob(req.str("rob_id")) : current();
        if (rob == null) {
            return Reply.fail(req.has("rob_id") ? "抢购活动不存在" : "暂无抢购活动");
        }
        long start = t0 + rob.startIn;
        long end = t0 + rob.endIn;
        if (end <= now()) {
            return Reply.fail("抢购活动已结束");
        }
        boolean started = start <= now();
        Catalog c = req.server.catalog;
        Catalog.Store store = c.store(req.str("storeId"));
        Members.Member m = req.member();
        Set<String> reminded = m == null ? Set.of() : reminders.getOrDefault(m.id, Set.of());
        int page;
        try {
            page = Math.max(1, Integer.parseInt(req.str("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rob.goods.size(), page * PAGE_SIZE); i++) {
            RobGoods rg = rob.goods.get(i);
            Catalog.Goods g = c.goods(rg.goods_id);
            int percent = rg.sold * 100 / rg.total;
            String button = !started ? (reminded.contains(rob.rob_id + ":" + g.id) ? "remind_end" : "remind")
                    : percent >= 100 ? "more" : "rob";
            list.add(Reply.obj("rob_id", rob.rob_id, "goods_id", String.valueOf(g.id), "productId", String.valueOf(g.id),
                    "goods_name", g.name, "rob_price", HomeRoutes.money(rg.rob_price),
                    "goods_price", HomeRoutes.money(g.price), "image", req.abs(g.thumbUrl),
                    "storeName", store == null ? "" : store.name, "percent", percent, "button", button));
        }
        return Reply.ok(Reply.obj("specialId", rob.specialId, "rob_desc", rob.rob_desc,
                "rob_type", started ? "rob_start" : "rob_ready", "start_time", String.valueOf(start),
                "end_time", String.valueOf(end), "goods_list", Reply.arr(list)));
    }

    // rob_id, goods_id, token -> remembers that the member wants to be reminded when the sale starts
    private Reply remindMe(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Rob rob = rob(req.str("rob_id"));
        if (rob == null || rob.goods.stream().noneMatch(g -> String.valueOf(g.goods_id).equals(req.str("goods_id")))) {
            return Reply.fail("抢购商品不存在");
        }
        if (t0 + rob.startIn <= now()) {
            return Reply.fail("抢购已开始");
        }
        reminders.computeIfAbsent(m.id, k -> new HashSet<>()).add(rob.rob_id + ":" + req.str("goods_id"));
        return Reply.ok("设置成功，开抢前将提醒您", null);
    }
}
