// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The coupons members take and hold (the held coupons are {@link Shop}'s): coupons/list (what a store offers, and
 * whether the member took it), coupons/exchange (each seeded exchange code once), coupons/my-coupons (the member's
 * unused or expired coupons) and coupons/expiring-count. A coupon from an exchange code may be valid for a number of
 * days from the exchange; the others until their catalog end date.
 */
final class CouponRoutes {

    static final long DAY = 24L * 60 * 60 * 1000;
    /** a coupon ending within this many days is expiring */
    static final int EXPIRING_DAYS = 7;

    /** One exchange code: the catalog coupon it gives, valid for days from the exchange when days > 0. */
    static final class Code {
        String code;
        String couponId;
        int days;
    }

    /** How many of a catalog coupon are given out in all (the data file's coupons[].amount). */
    static final class Limit {
        String id;
        int amount;
    }

    /** The keys of shop-data.json this area reads besides {@link Catalog}. */
    static final class Data {
        List<Code> exchangeCodes = new ArrayList<>();
        List<Limit> coupons = new ArrayList<>();
    }

    private final Data data;
    private final Set<String> usedCodes = new HashSet<>();
    /** the end of a coupon taken by exchange code with a number of days */
    private final Map<Shop.Held, Long> until = new WeakHashMap<>();

    private CouponRoutes(Data data) {
        this.data = data;
    }

    static void install(ShopServer s) {
        CouponRoutes r = new CouponRoutes(CatalogRoutes.load(Data.class));
        s.route("coupons/list", r::list);
        s.route("coupons/exchange", r::exchange);
        s.route("coupons/my-coupons", r::myCoupons);
        s.route("coupons/expiring-count", r::expiringCount);
    }

    /** The last moment of a yyyy-MM-dd day; far in the future when there is none. */
    static long endOf(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date).getTime() + DAY - 1;
        } catch (ParseException | NullPointerException e) {
            return Long.MAX_VALUE;
        }
    }

    private long end(Shop.Held h) {
        Long t = until.get(h);
        return t != null ? t : endOf(h.coupon.endDate);
    }

    private int amount(String couponId) {
        for (Limit l : data.coupons) {
            if (l.id.equals(couponId)) {
                return l.amount;
            }
        }
        return 0;
    }

    private static String value(Catalog.Coupon k) {
        return k.value == Math.rint(k.value) ? String.valueOf((long) k.value) : String.valueOf(k.value);
    }

    /** The fields both the older Coupon / MyCouponBean and the Retrofit coupon beans read. */
    private static JsonObject coupon(Catalog c, Catalog.Coupon k, long end) {
        Catalog.Store ks = k.storeId == null || k.storeId.isEmpty() ? null : c.store(k.storeId);
        String remark = ks == null ? "全部门店可用" : "仅限" + ks.name + "使用";
        return Reply.obj("name", k.name, "type", k.type, "money", value(k), "hasMinimumCharge", k.minAmount > 0,
                "minimumCharge", k.minAmount, "beginTime", endOf(k.beginDate) - DAY + 1,
                "endTime", end == Long.MAX_VALUE ? 0 : end, "isSingleStore", ks != null,
                "storeName", ks == null ? "" : ks.name, "remark", remark, "coupon_remark", remark,
                "validity", "有效期至" + k.endDate, "threshold", CartRoutes.threshold(k));
    }

    // token (optional), storeId ("" for every store), anchor, channel -> {datas, hasMore, anchor}: the coupons on offer
    private Reply list(Req req) {
        Catalog c = req.server.catalog;
        Members.Member m = req.member();
        Shop shop = Shop.of(req.server);
        String storeId = req.str("storeId");
        List<JsonObject> datas = new ArrayList<>();
        for (Catalog.Coupon k : storeId.isEmpty() ? c.coupons : CartRoutes.couponsFor(c, storeId)) {
            if (endOf(k.endDate) < System.currentTimeMillis()) {
                continue;
            }
            int taken = 0;
            int mine = 0;
            for (Map.Entry<Integer, List<Shop.Held>> e : shop.coupons.entrySet()) {
                for (Shop.Held h : e.getValue()) {
                    if (h.coupon == k) {
                        taken++;
                        mine += m != null && e.getKey() == m.id ? 1 : 0;
                    }
                }
            }
            JsonObject o = coupon(c, k, endOf(k.endDate));
            o.addProperty("id", CartRoutes.intOf(k.id, 0));
            o.addProperty("amount", amount(k.id));
            o.addProperty("getCount", taken);
            o.addProperty("hasGet", mine > 0);
            o.addProperty("has_getnum", String.valueOf(mine));
            o.addProperty("get_status", mine > 0 ? "已领取" : "未领取");
            o.addProperty("could_get", mine < 1 && taken < amount(k.id));
            datas.add(o);
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", false, "anchor", ""));
    }

    // token, code -> {couponId}: the member's new coupon; each code is good once
    private Reply exchange(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Code code = null;
        for (Code x : data.exchangeCodes) {
            if (x.code.equalsIgnoreCase(req.str("code"))) {
                code = x;
            }
        }
        if (code == null) {
            return Reply.fail("兑换码不存在");
        }
        if (usedCodes.contains(code.code)) {
            return Reply.fail("兑换码已被使用");
        }
        Shop shop = Shop.of(req.server);
        Shop.Held h = new Shop.Held();
        h.id = shop.nextId();
        for (Catalog.Coupon k : req.server.catalog.coupons) {
            if (k.id.equals(code.couponId)) {
                h.coupon = k;
            }
        }
        if (code.days > 0) {
            until.put(h, System.currentTimeMillis() + code.days * DAY);
        }
        usedCodes.add(code.code);
        Shop.listOf(shop.coupons, m).add(h);
        return Reply.ok("兑换成功", Reply.obj("couponId", h.id));
    }

    // token, status (STATUS_UNUSED / STATUS_EXPIRE), anchor -> {datas, hasMore, anchor}
    private Reply myCoupons(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        boolean expired = "STATUS_EXPIRE".equals(req.str("status"));
        if (!expired && !"STATUS_UNUSED".equals(req.str("status"))) {
            return Reply.fail("参数错误");
        }
        long now = System.currentTimeMillis();
        List<JsonObject> datas = new ArrayList<>();
        for (Shop.Held h : Shop.listOf(Shop.of(req.server).coupons, m)) {
            if (h.usedBy == null && end(h) < now == expired) {
                JsonObject o = coupon(req.server.catalog, h.coupon, end(h));
                o.addProperty("id", h.id);
                o.addProperty("couponId", CartRoutes.intOf(h.coupon.id, 0));
                o.addProperty("isExpiring", !expired && end(h) - now <= EXPIRING_DAYS * DAY);
                datas.add(o);
            }
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", false, "anchor", ""));
    }

    // token -> {count}: the member's unused coupons that end within EXPIRING_DAYS
    private Reply expiringCount(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        long now = System.currentTimeMillis();
        int count = 0;
        for (Shop.Held h : Shop.listOf(Shop.of(req.server).coupons, m)) {
            if (h.usedBy == null && end(h) >= now && end(h) - now <= EXPIRING_DAYS * DAY) {
                count++;
            }
        }
        return Reply.ok(Reply.obj("count", count));
    }
}
