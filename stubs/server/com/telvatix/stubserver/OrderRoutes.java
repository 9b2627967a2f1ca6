// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout: addresses (address/*), the store that can deliver at once (store/nearest), freight
 * (order/freight-by-cart), the coupons an order may use (coupons/get-coupons-by-order) and the orders
 * themselves (order/create from the cart, order/direct-buy), one order per store, in {@link Shop.Order}.
 * Rules: freight is the data file's freight.fee below freight.freeFrom per store, for delivery only;
 * a postage coupon makes it 0; a store delivers at once (METHOD_LOCAL) within deliveryKm.
 */
final class OrderRoutes {

    private OrderRoutes() {
    }

    static void install(ShopServer s) {
        s.route("address/list", OrderRoutes::addressList);
        s.route("address/add", req -> saveAddress(req, false));
        s.route("address/edit", req -> saveAddress(req, true));
        s.route("address/delete", OrderRoutes::deleteAddress);
        s.route("address/set-default", OrderRoutes::setDefault);
        s.route("store/nearest", OrderRoutes::nearest);
        s.route("order/freight-by-cart", OrderRoutes::freightByCart);
        s.route("coupons/get-coupons-by-order", OrderRoutes::couponsByOrder);
        s.route("order/create", OrderRoutes::create);
        s.route("order/direct-buy", OrderRoutes::directBuy);
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- addresses ----

    private static Shop.Address address(Shop shop, Members.Member m, String id) {
        for (Shop.Address a : Shop.listOf(shop.addresses, m)) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    // token -> [{id, name, mobile, region, address, isDefault, lng, lat, village, addr_id}]
    private static Reply addressList(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> list = new ArrayList<>();
        for (Shop.Address a : Shop.listOf(Shop.of(req.server).addresses, m)) {
            list.add(Reply.obj("id", String.valueOf(a.id), "name", a.name, "mobile", a.mobile, "region", a.region,
                    "address", a.address, "isDefault", a.isDefault, "lng", a.lng, "lat", a.lat, "village", a.village,
                    "addr_id", a.id));
        }
        return Reply.ok(list);
    }

    private static double dbl(Req req, String name) {
        try {
            return Double.parseDouble(req.str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // token, [id,] name, mobile, region, address, lng, lat, village, isDefault -> the id (add)
    private static Reply saveAddress(Req req, boolean edit) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Shop shop = Shop.of(req.server);
        List<Shop.Address> list = Shop.listOf(shop.addresses, m);
        Shop.Address a = edit ? address(shop, m, req.str("id")) : new Shop.Address();
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        if (!req.has("name") || !req.has("address") || !req.str("mobile").matches("^1\\d{10}$")) {
            return Reply.fail("请填写收货人、正确的手机号和地址");
        }
        a.name = req.str("name");
        a.mobile = req.str("mobile");
        a.region = req.str("region");
        a.address = req.str("address");
        a.village = req.str("village");
        a.lng = dbl(req, "lng");
        a.lat = dbl(req, "lat");
        if (!edit) {
            a.id = shop.nextId();
            list.add(a);
        }
        if ("true".equals(req.str("isDefault")) || list.size() == 1) {
            makeDefault(list, a);
        }
        return Reply.ok("保存成功", String.valueOf(a.id));
    }

    private static void makeDefault(List<Shop.Address> list, Shop.Address a) {
        for (Shop.Address x : list) {
            x.isDefault = x == a;
        }
    }

    // token, id
    private static Reply deleteAddress(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Shop shop = Shop.of(req.server);
        Shop.Address a = address(shop, m, req.str("id"));
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        List<Shop.Address> list = Shop.listOf(shop.addresses, m);
        list.remove(a);
        if (a.isDefault && !list.isEmpty()) {
            makeDefault(list, list.get(0));
        }
        return Reply.ok("删除成功", new JsonObject());
    }

    // token, id
    private static Reply setDefault(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Shop shop = Shop.of(req.server);
        Shop.Address a = address(shop, m, req.str("id"));
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        makeDefault(Shop.listOf(shop.addresses, m), a);
        return Reply.ok("设置成功", new JsonObject());
    }

    // ---- delivery ----

    /** The store if it can deliver to the point at once, else null. */
    private static boolean delivers(Shop shop, Catalog.Store s, double lat, double lng) {
        return s != null && (lat != 0 || lng != 0) && Catalog.distanceKm(lat, lng, s.lat, s.lng) <= shop.seed.deliveryKm;
    }

    // lng, lat, storeId -> {id, name} of the store that delivers there at once; fails when none does
    private static Reply nearest(Req req) {
        Catalog c = req.server.catalog;
        Shop shop = Shop.of(req.server);
        double lat = dbl(req, "lat");
        double lng = dbl(req, "lng");
        Catalog.Store s = req.has("storeId") ? c.store(req.str("storeId")) : c.nearest(lat, lng, shop.seed.deliveryKm);
        if (!delivers(shop, s, lat, lng)) {
            return Reply.fail("收货地址不在门店即时配送范围内");
        }
        return Reply.ok(Reply.obj("id", s.id, "name", s.name));
    }

    static double freight(Shop shop, String shippingMethod, double amount, Shop.Held coupon) {
        if (!"METHOD_DELIVERY".equals(shippingMethod) || amount >= shop.seed.freight.get("freeFrom")
                || coupon != null && "TYPE_POSTAGE".equals(coupon.coupon.type)) {
            return 0;
        }
        return shop.seed.freight.get("fee");
    }

    /** A coupon the member holds, unused, for the store; null if none. */
    private static Shop.Held held(Shop shop, Members.Member m, int id, String storeId) {
        for (Shop.Held h : Shop.listOf(shop.coupons, m)) {
            String ks = h.coupon.storeId;
            if (h.id == id && h.usedBy == null && (ks == null || ks.isEmpty() || ks.equals(storeId))) {
                return h;
            }
        }
        return null;
    }

    private static JsonArray array(Req req, String name) {
        try {
            return JsonParser.parseString(req.str(name)).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // token, paramData [{storeId, use_giftcard, couponid, cartIds[] | productId, num}], channel -> {storeId: {freight, storeId}}
    private static Reply freightByCart(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        JsonArray param = array(req, "paramData");
        if (param == null) {
            return Reply.fail("参数错误");
        }
        Shop shop = Shop.of(req.server);
        JsonObject d = new JsonObject();
        for (JsonElement e : param) {
            JsonObject o = e.getAsJsonObject();
            String storeId = o.get("storeId").getAsString();
            double amount = 0;
            if (o.has("productId")) {
                Catalog.Goods g = req.server.catalog.goods(CartRoutes.intOf(o.get("productId").getAsString(), 0));
                amount = g == null ? 0 : g.price * o.get("num").getAsInt();
            } else {
                for (Shop.CartLine l : Shop.listOf(shop.carts, m)) {
                    for (JsonElement id : o.getAsJsonArray("cartIds")) {
                        if (!id.isJsonNull() && id.getAsString().equals(String.valueOf(l.id))) {
                            amount += req.server.catalog.goods(l.goodsId).price * l.num;
                        }
                    }
                }
            }
            int couponId = o.has("couponid") ? o.get("couponid").getAsInt() : 0;
            double f = freight(shop, "METHOD_DELIVERY", r2(amount), held(shop, m, couponId, storeId));
            d.add(storeId, Reply.obj("freight", f, "storeId", storeId));
        }
        return Reply.ok(d);
    }

    /** What a coupon takes off an amount, or -1 when the amount is below its threshold. */
    static double discount(Catalog.Coupon k, double amount, double freight) {
        if (amount < k.minAmount) {
            return -1;
        }
        switch (k.type) {
            case "TYPE_DISCOUNT":
                return r2(amount * (10 - k.value) / 10);
            case "TYPE_POSTAGE":
                return freight;
            default:
                return Math.min(k.value, amount);
        }
    }

    // token, paramData [{storeId, freight, goods: [{id, price}]}] -> [{storeId, coupons: [...]}] the member's usable coupons
    private static Reply couponsByOrder(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        JsonArray param = array(req, "paramData");
        if (param == null) {
            return Reply.fail("参数错误");
        }
        Catalog c = req.server.catalog;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : param) {
            JsonObject o = e.getAsJsonObject();
            String storeId = o.get("storeId").getAsString();
            double amount = 0;
            for (JsonElement g : o.getAsJsonArray("goods")) {
                amount += g.getAsJsonObject().get("price").getAsDouble();
            }
            double freight = o.has("freight") ? o.get("freight").getAsDouble() : 0;
            List<JsonObject> list = new ArrayList<>();
            for (Shop.Held h : Shop.listOf(Shop.of(req.server).coupons, m)) {
                Catalog.Coupon k = h.coupon;
                double off = discount(k, r2(amount), freight);
                if (held(Shop.of(req.server), m, h.id, storeId) == null || off < 0) {
                    continue;
                }
                Catalog.Store ks = k.storeId == null ? null : c.store(k.storeId);
                list.add(Reply.obj("id", h.id, "couponId", CartRoutes.intOf(k.id, 0), "name", k.name, "type", k.type,
                        "money", k.value, "hasMinimumCharge", k.minAmount > 0, "minimumCharge", k.minAmount,
                        "isSingleStore", ks != null, "storeName", ks == null ? "" : ks.name, "isExpiring", false,
                        "validity", "有效期至" + k.endDate, "threshold", CartRoutes.threshold(k), "coupon_remark", "",
                        "discountPrice", HomeRoutes.money(off)));
            }
            out.add(Reply.obj("storeId", CartRoutes.intOf(storeId, 0), "coupons", Reply.arr(list)));
        }
        return Reply.ok(out);
    }

    // ---- orders ----

    /** One goods line of a checkout. */
    private static final class Line {
        Catalog.Goods goods;
        int num;
    }

    private static JsonObject otherInfo(Req req, String storeId) {
        try {
            JsonObject o = JsonParser.parseString(req.str("otherInfo")).getAsJsonObject();
            return o.has(storeId) ? o.getAsJsonObject(storeId) : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Makes one order per store from the lines: checks the address, delivery, stock and coupons, then takes the
     * stock, uses the coupons and answers the order numbers. Nothing changes when a check fails.
     */
    private static Reply makeOrders(Req req, Members.Member m, Map<String, List<Line>> byStore, String couponParam) {
        Shop shop = Shop.of(req.server);
        Catalog c = req.server.catalog;
        String method = req.has("shippingMethod") ? req.str("shippingMethod") : "METHOD_DELIVERY";
        String payment = "cod".equals(req.str("paymentType")) ? "cod" : "online";
        Shop.Address address = address(shop, m, req.str("addressId"));
        if (address == null && !"METHOD_SELF".equals(method)) {
            return Reply.fail("请选择收货地址");
        }
        List<Shop.Order> made = new ArrayList<>();
        for (Map.Entry<String, List<Line>> e : byStore.entrySet()) {
            Catalog.Store store = c.store(e.getKey());
            if ("METHOD_LOCAL".equals(method) && !delivers(shop, store, address.lat, address.lng)) {
                return Reply.fail("收货地址不在" + store.name + "的即时配送范围内");
            }
            Shop.Order o = new Shop.Order();
            o.memberId = m.id;
            o.storeId = store.id;
            o.storeName = store.name;
            for (Line l : e.getValue()) {
                if (l.num < 1 || l.num > l.goods.stockIn(store.id)) {
                    return Reply.fail(l.goods.name + "库存不足，" + store.name + "仅剩" + l.goods.stockIn(store.id) + "件");
                }
                Shop.Item it = new Shop.Item();
                it.goodsId = l.goods.id;
                it.name = l.goods.name;
                it.thumbUrl = req.abs(l.goods.thumbUrl);
                it.price = l.goods.price;
                it.marketPrice = l.goods.marketPrice;
                it.num = l.num;
                o.items.add(it);
                o.goodsAmount = r2(o.goodsAmount + it.price * it.num);
            }
            JsonObject info = otherInfo(req, store.id);
            String couponId = info.has("couponId") ? info.get("couponId").getAsString() : req.str(couponParam);
            if (!couponId.isEmpty() && !"0".equals(couponId)) {
                o.coupon = held(shop, m, CartRoutes.intOf(couponId, 0), store.id);
                for (Shop.Order x : made) {
                    if (x.coupon == o.coupon) {
                        o.coupon = null;
                    }
                }
                if (o.coupon == null) {
                    return Reply.fail("优惠券不可用");
                }
            }
            o.shippingMethod = method;
            o.paymentType = payment;
            o.freight = freight(shop, method, o.goodsAmount, o.coupon);
            o.discount = o.coupon == null ? 0 : discount(o.coupon.coupon, o.goodsAmount, o.freight);
            if (o.discount < 0) {
                return Reply.fail("未达到优惠券的使用门槛");
            }
            o.total = Math.max(0, r2(o.goodsAmount + o.freight - o.discount));
            o.address = address;
            o.remark = info.has("remark") ? info.get("remark").getAsString() : req.str("remark");
            o.status = "cod".equals(payment) ? Shop.NOT_CONFIRM : Shop.NOT_PAY;
            made.add(o);
        }
        List<String> sns = new ArrayList<>();
        for (Shop.Order o : made) {
            o.sn = shop.nextSn();
            o.createTime = System.currentTimeMillis();
            for (Shop.Item it : o.items) {
                Catalog.Goods g = c.goods(it.goodsId);
                g.stock.put(o.storeId, g.stockIn(o.storeId) - it.num);
            }
            if (o.coupon != null) {
                o.coupon.usedBy = o.sn;
            }
            shop.orders.add(o);
            sns.add(o.sn);
        }
        return Reply.ok("下单成功", sns);
    }

    // token, cartIds (one comma-joined value), shippingMethod, paymentType, addressId, otherInfo {storeId: {couponId, remark}},
    // use_gift_card -> [sn]: the chosen cart lines become orders and leave the cart
    private static Reply create(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<String> ids = new ArrayList<>();
        for (String joined : req.all("cartIds")) {
            for (String id : joined.split(",")) {
                ids.add(id.trim());
            }
        }
        Map<String, List<Line>> byStore = new LinkedHashMap<>();
        List<Shop.CartLine> cart = Shop.listOf(Shop.of(req.server).carts, m);
        for (Shop.CartLine cl : cart) {
            if (ids.contains(String.valueOf(cl.id))) {
                Line l = new Line();
                l.goods = req.server.catalog.goods(cl.goodsId);
                l.num = cl.num;
                byStore.computeIfAbsent(cl.storeId, k -> new ArrayList<>()).add(l);
            }
        }
        if (byStore.isEmpty()) {
            return Reply.fail("请选择要结算的商品");
        }
        Reply r = makeOrders(req, m, byStore, "couponId");
        if (r.result() == 1) {
            CartRoutes.removeLines(cart, ids);
        }
        return r;
    }

    // token, productId, num, storeId, shippingMethod, paymentType, addressId, couponId | otherInfo, use_gift_card -> [sn]
    private static Reply directBuy(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Line l = new Line();
        l.goods = req.server.catalog.goods(CartRoutes.intOf(req.str("productId"), 0));
        l.num = CartRoutes.intOf(req.str("num"), 0);
        if (l.goods == null || req.server.catalog.store(req.str("storeId")) == null) {
            return Reply.fail("商品不存在");
        }
        Map<String, List<Line>> byStore = new LinkedHashMap<>();
        byStore.put(req.str("storeId"), new ArrayList<>(List.of(l)));
        return makeOrders(req, m, byStore, "couponId");
    }
}
