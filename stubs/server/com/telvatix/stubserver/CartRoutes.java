// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The goods page and the cart: goods/detail (GoodsDetailTask), the web pages the goods page shows
 * (web-view/goods-detail, goods/more-info, web-view/goods-comment), customer/index (ServiceEntity),
 * the goods' coupons (coupons/goods-coupons-list, coupons/get-coupons) and one cart per member
 * (cart/add, count, list, update-num, del, recommend, rob-confirm) in the shapes the cart tasks and beans read.
 */
final class CartRoutes {

    private CartRoutes() {
    }

    static void install(ShopServer s) {
        s.route("goods/detail", CartRoutes::detail);
        s.route("web-view/goods-detail", CartRoutes::goodsPage);
        s.route("goods/more-info", CartRoutes::moreInfoPage);
        s.route("web-view/goods-comment", CartRoutes::commentPage);
        s.route("customer/index", CartRoutes::customer);
        s.route("coupons/goods-coupons-list", CartRoutes::goodsCoupons);
        s.route("coupons/get-coupons", CartRoutes::getCoupon);
        s.route("cart/add", CartRoutes::add);
        s.route("cart/count", CartRoutes::count);
        s.route("cart/list", CartRoutes::list);
        s.route("cart/update-num", CartRoutes::updateNum);
        s.route("cart/del", CartRoutes::del);
        s.route("cart/recommend", CartRoutes::recommend);
        s.route("cart/rob-confirm", CartRoutes::robConfirm);
    }

    static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // storeId, productId -> the fields GoodsDetailTask reads (before a direct buy)
    private static Reply detail(Req req) {
        Catalog.Goods g = req.server.catalog.goods(intOf(req.str("productId"), 0));
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        if (g == null || store == null) {
            return Reply.fail("商品不存在");
        }
        if (g.stockIn(store.id) <= 0) {
            return Reply.fail("该商品在" + store.name + "已无库存");
        }
        return Reply.ok(Reply.obj("id", String.valueOf(g.id), "name", g.name, "price", g.price, "mktprice", g.marketPrice,
                "image", req.abs(g.thumbUrl), "is_gift_card", 0, "rob_id", "", "cardarea_discount", "0",
                "cardpay_discount", "0", "iscardarea_goods", 0));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static Reply page(String title, String body) {
        return Reply.page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
    }

    // storeId, goodsId: the goods page. Its script tells the app the stock (nativeDataFromWap) and answers
    // getInfo(type) / getShareInfo(), which the app evaluates for "add to cart", "buy now" and "share".
    private static Reply goodsPage(Req req) {
        Catalog.Goods g = req.server.catalog.goods(intOf(req.str("goodsId"), 0));
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        if (g == null || store == null) {
            return page("商品不存在", "<p>商品不存在</p>");
        }
        int stock = g.stockIn(store.id);
        String img = req.abs(g.thumbUrl);
        StringBuilder b = new StringBuilder();
        b.append("<img src=\"").append(esc(img)).append("\" onclick=\"goodsObj.nativeOriginalImage(this.src)\">")
                .append("<h1>").append(esc(g.name)).append("</h1><p>").append(esc(g.author)).append("</p>")
                .append("<p>¥").append(HomeRoutes.money(g.price));
        if (g.onSale()) {
            b.append(" <del>¥").append(HomeRoutes.money(g.marketPrice)).append("</del>");
        }
        b.append("</p><p>").append(esc(store.name)).append(stock > 0 ? " 库存 " + stock : " 暂无库存").append("</p>");
        if (!couponsFor(req.server.catalog, store.id).isEmpty()) {
            String ci = Reply.obj("storeId", store.id, "productId", String.valueOf(g.id)).toString();
            b.append("<p><a href='javascript:goodsObj.showCouponList(").append(esc(Reply.GSON.toJson(ci)))
                    .append(")'>领券</a></p>");
        }
        b.append("<p>数量 <input id=\"num\" type=\"number\" value=\"1\" min=\"1\" max=\"").append(stock).append("\"></p>")
                .append(related(req.server.catalog, g, store.id))
                .append("<p><a href=\"javascript:goodsObj.nativeGoodsMoreInfo()\">图文详情</a> ")
                .append("<a href=\"javascript:goodsObj.nativeMoreComment()\">查看评价</a></p>")
                .append("<script id=\"wap-data\" type=\"application/json\">")
                .append(Reply.obj("hasLike", false, "cartCount", 0, "store", String.valueOf(stock), "isPresale", false))
                .append("</script><script>var info = ")
                .append(Reply.obj("productId", String.valueOf(g.id), "storeId", store.id, "storeName", store.name))
                .append(";\nfunction getInfo(type) { info.num = parseInt(document.getElementById('num').value) || 1;"
                        + " info.type = type; return info; }\nfunction getShareInfo() { return ")
                .append(Reply.obj("title", g.name, "url", req.abs("index.php?r=web-view/goods-detail&storeId=" + store.id
                        + "&goodsId=" + g.id), "img", img))
                .append("; }\ngoodsObj.nativeDataFromWap(document.getElementById('wap-data').textContent);</script>");
        return page(g.name, b.toString());
    }

    /** Links to up to 3 goods of the same category that the store has (the app opens them by id). */
    private static String related(Catalog c, Catalog.Goods g, String storeId) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Catalog.Goods x : c.goodsIn(storeId)) {
            if (x != g && x.catId.equals(g.catId) && n++ < 3) {
                b.append("<li><a href=\"javascript:goodsObj.nativeGoodsView('").append(x.id).append("')\">")
                        .append(esc(x.name)).append("</a></li>");
            }
        }
        return n == 0 ? "" : "<h3>同类好书</h3><ul>" + b + "</ul>";
    }

    // storeId, goodsId: 图文详情
    private static Reply moreInfoPage(Req req) {
        Catalog.Goods g = req.server.catalog.goods(intOf(req.str("goodsId"), 0));
        if (g == null) {
            return page("商品不存在", "<p>商品不存在</p>");
        }
        return page(g.name, "<h2>" + esc(g.name) + "</h2><p>作者：" + esc(g.author) + "</p><p>" + esc(g.desc)
                + "</p><img src=\"" + esc(req.abs(g.thumbUrl)) + "\">");
    }

    // storeId, goodsId: 商品评价, the members' comments (order/comment-goods) newest first
    private static Reply commentPage(Req req) {
        Catalog.Goods g = req.server.catalog.goods(intOf(req.str("goodsId"), 0));
        if (g == null) {
            return page("商品不存在", "<p>商品不存在</p>");
        }
        StringBuilder b = new StringBuilder();
        for (Shop.Comment c : Shop.of(req.server).comments) {
            if (c.goodsId == g.id) {
                b.insert(0, "<p>" + "★★★★★".substring(0, c.rate) + " " + (c.anonymous ? "匿名用户"
                        : c.mobile.substring(0, 3) + "****" + c.mobile.substring(7)) + "：" + esc(c.content)
                        + (c.picture.isEmpty() ? "" : " [图片 " + esc(c.picture) + "]") + "</p>");
            }
        }
        return page(g.name + " 的评价", "<h2>" + esc(g.name) + " 的评价</h2>" + (b.length() == 0 ? "<p>暂无评价</p>" : b));
    }

    // token, storeId -> ServiceEntity (客服 group and phone, the member's name for the chat)
    private static Reply customer(Req req) {
        JsonObject d = Reply.GSON.toJsonTree(Shop.of(req.server).seed.customerService).getAsJsonObject();
        Members.Member m = req.member();
        if (m != null) {
            d.addProperty("user_id", String.valueOf(m.id));
            d.addProperty("nickname", m.nickname);
            d.addProperty("mobile", m.mobile);
            d.addProperty("face", m.face);
        }
        return Reply.ok(d);
    }

    /** The catalog's coupons a store's goods may use (a coupon without a store is for every store). */
    static List<Catalog.Coupon> couponsFor(Catalog c, String storeId) {
        List<Catalog.Coupon> list = new ArrayList<>();
        for (Catalog.Coupon k : c.coupons) {
            if (k.storeId == null || k.storeId.isEmpty() || k.storeId.equals(storeId)) {
                list.add(k);
            }
        }
        return list;
    }

    static String threshold(Catalog.Coupon k) {
        return k.minAmount > 0 ? "满" + HomeRoutes.money(k.minAmount) + "元可用" : "无门槛";
    }

    private static String value(Catalog.Coupon k) {
        return k.value == Math.rint(k.value) ? String.valueOf((long) k.value) : String.valueOf(k.value);
    }

    // token, goods_id, storeId -> [GetCouponGoodsDetailBeanModel]: the coupons for this goods and what the member took
    private static Reply goodsCoupons(Req req) {
        Catalog c = req.server.catalog;
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        if (store == null || c.goods(intOf(req.str("goods_id"), 0)) == null) {
            return Reply.fail("商品不存在");
        }
        Members.Member m = req.member();
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Coupon k : couponsFor(c, store.id)) {
            int taken = m == null ? 0 : held(Shop.of(req.server), m, k.id);
            Catalog.Store ks = k.storeId == null ? null : c.store(k.storeId);
            list.add(Reply.obj("couponid", k.id, "name", k.name, "type", k.type, "money", value(k),
                    "storeid", k.storeId, "storename", ks == null ? "全部门店" : ks.name,
                    "minimumcharge", HomeRoutes.money(k.minAmount), "hasMinimumCharge", k.minAmount > 0 ? "1" : "0",
                    "eachlimit", "1", "endtime", k.endDate, "validity", "有效期至" + k.endDate,
                    "threshold", threshold(k), "coupon_remark", ks == null ? "全部门店可用" : "仅限" + ks.name + "使用",
                    "has_getnum", String.valueOf(taken), "could_get", taken < 1, "expired", "0",
                    "get_status", taken > 0 ? "已领取" : "未领取"));
        }
        return Reply.ok(list);
    }

    private static int held(Shop shop, Members.Member m, String couponId) {
        int n = 0;
        for (Shop.Held h : Shop.listOf(shop.coupons, m)) {
            if (h.coupon.id.equals(couponId)) {
                n++;
            }
        }
        return n;
    }

    // token, id (a catalog coupon): the member takes it, once
    private static Reply getCoupon(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Catalog.Coupon k = null;
        for (Catalog.Coupon x : req.server.catalog.coupons) {
            if (x.id.equals(req.str("id"))) {
                k = x;
            }
        }
        if (k == null) {
            return Reply.fail("优惠券不存在");
        }
        Shop shop = Shop.of(req.server);
        if (held(shop, m, k.id) > 0) {
            return Reply.fail("您已领取过该优惠券");
        }
        Shop.Held h = new Shop.Held();
        h.id = shop.nextId();
        h.coupon = k;
        Shop.listOf(shop.coupons, m).add(h);
        return Reply.ok("领取成功", Reply.obj("id", h.id));
    }

    private static int count(List<Shop.CartLine> cart) {
        int n = 0;
        for (Shop.CartLine l : cart) {
            n += l.num;
        }
        return n;
    }

    // token, id (goods), num, storeId[, presell_id, rob_id] -> {cartCount}
    private static Reply add(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Catalog.Goods g = req.server.catalog.goods(intOf(req.str("id"), 0));
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        int num = intOf(req.str("num"), 1);
        if (g == null || store == null) {
            return Reply.fail("商品不存在");
        }
        if (num < 1) {
            return Reply.fail("数量不能小于1");
        }
        String robId = req.str("rob_id");
        if (!robId.isEmpty() && !RobRoutes.open(req.server, robId, g.id)) {
            return Reply.of(102, "抢购活动已结束，是否以原价购买？");
        }
        List<Shop.CartLine> cart = Shop.listOf(Shop.of(req.server).carts, m);
        Shop.CartLine line = null;
        for (Shop.CartLine l : cart) {
            if (l.goodsId == g.id && l.storeId.equals(store.id) && l.robId.equals(robId)) {
                line = l;
            }
        }
        int want = num + (line == null ? 0 : line.num);
        if (want > g.stockIn(store.id)) {
            return Reply.fail("库存不足，" + store.name + "仅剩" + g.stockIn(store.id) + "件");
        }
        if (line == null) {
            line = new Shop.CartLine();
            line.id = Shop.of(req.server).nextId();
            line.goodsId = g.id;
            line.storeId = store.id;
            line.robId = robId;
            cart.add(line);
        }
        line.num = want;
        return Reply.ok("加入购物车成功", Reply.obj("cartCount", count(cart)));
    }

    // token -> {count}
    private static Reply count(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        return Reply.ok(Reply.obj("count", count(Shop.listOf(Shop.of(req.server).carts, m))));
    }

    // token -> [{id, name, items[...]}]: the cart by store, in the fields CartGetListTask reads
    private static Reply list(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Catalog c = req.server.catalog;
        List<JsonObject> stores = new ArrayList<>();
        for (Catalog.Store s : c.stores) {
            List<JsonObject> items = new ArrayList<>();
            for (Shop.CartLine l : Shop.listOf(Shop.of(req.server).carts, m)) {
                Catalog.Goods g = c.goods(l.goodsId);
                if (l.storeId.equals(s.id)) {
                    JsonObject item = Reply.obj("id", String.valueOf(l.id), "goodsId", String.valueOf(g.id),
                            "productId", String.valueOf(g.id), "specialId", "", "num", l.num, "name", g.name,
                            "price", g.price, "mktprice", g.marketPrice, "image", req.abs(g.thumbUrl),
                            "is_gift_card", 0, "rob_id", "", "rob_price", 0, "rob_start_time", "", "rob_end_time", "",
                            "is_start", "0", "astrict_num", "0", "cardarea_discount", "0", "cardpay_discount", "0",
                            "iscardarea_goods", 0, "is_presell", 0, "preshipping_time", "",
                            "sold_out", g.stockIn(s.id) < 1);
                    if (!l.robId.isEmpty()) {
                        RobRoutes.cartFields(req.server, l.robId, g.id).entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
                    }
                    items.add(item);
                }
            }
            if (!items.isEmpty()) {
                stores.add(Reply.obj("id", s.id, "name", s.name, "items", Reply.arr(items)));
            }
        }
        return Reply.ok(stores);
    }

    // token, goods_info ([{id: cart line, rob_id}]) -> the lines to settle at the sale price; 102 (the app offers the
    // usual price) when one of them can't be had at it now
    private static Reply robConfirm(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(req.str("goods_info")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Shop.CartLine line = null;
            for (Shop.CartLine l : Shop.listOf(Shop.of(req.server).carts, m)) {
                if (String.valueOf(l.id).equals(o.get("id").getAsString()) && l.robId.equals(o.get("rob_id").getAsString())) {
                    line = l;
                }
            }
            if (line == null) {
                return Reply.fail("购物车中没有该抢购商品");
            }
            String why = RobRoutes.whyNot(req.server, line.robId, line.goodsId, line.num);
            if (why != null) {
                return Reply.of(102, "《" + req.server.catalog.goods(line.goodsId).name + "》" + why + "，是否以原价购买？");
            }
            lines.add(Reply.obj("id", String.valueOf(line.id), "rob_id", line.robId));
        }
        return Reply.ok(lines);
    }

    // token, id (cart line), num: not below 1 nor above the store's stock
    private static Reply updateNum(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        int id = intOf(req.str("id"), 0);
        int num = intOf(req.str("num"), 0);
        for (Shop.CartLine l : Shop.listOf(Shop.of(req.server).carts, m)) {
            if (l.id == id) {
                int stock = req.server.catalog.goods(l.goodsId).stockIn(l.storeId);
                if (num < 1) {
                    return Reply.fail("数量不能小于1");
                }
                if (num > stock) {
                    return Reply.fail("库存不足，仅剩" + stock + "件");
                }
                l.num = num;
                return Reply.ok(new JsonObject());
            }
        }
        return Reply.fail("购物车中没有该商品");
    }

    // token, cartIds (repeated, or one comma-joined value)
    private static Reply del(Req req) {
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
        removeLines(Shop.listOf(Shop.of(req.server).carts, m), ids);
        return Reply.ok("删除成功", new JsonObject());
    }

    static void removeLines(List<Shop.CartLine> cart, List<String> ids) {
        for (Iterator<Shop.CartLine> it = cart.iterator(); it.hasNext(); ) {
            if (ids.contains(String.valueOf(it.next().id))) {
                it.remove();
            }
        }
    }

    // token, anchor (page, from 1) -> {datas, hasMore, anchor}: the member's store's goods not in the cart, most liked first
    private static Reply recommend(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, "");
        Members.Member m = req.member();
        List<Catalog.Goods> all = req.server.catalog.goodsIn(store.id);
        if (m != null) {
            for (Shop.CartLine l : Shop.listOf(Shop.of(req.server).carts, m)) {
                all.remove(req.server.catalog.goods(l.goodsId));
            }
        }
        all.sort(Comparator.comparingInt((Catalog.Goods g) -> g.likecount).reversed());
        int page = Math.max(1, intOf(req.str("anchor"), 1));
        int end = Math.min(all.size(), page * HomeRoutes.PAGE_SIZE);
        List<JsonObject> datas = new ArrayList<>();
        for (int i = (page - 1) * HomeRoutes.PAGE_SIZE; i < end; i++) {
            Catalog.Goods g = all.get(i);
            datas.add(Reply.obj("id", String.valueOf(g.id), "name", g.name, "desc", g.desc, "price", HomeRoutes.money(g.price),
                    "marketPrice", HomeRoutes.money(g.marketPrice), "thumbUrl", req.abs(g.thumbUrl), "storeId", store.id));
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", end < all.size(), "anchor", String.valueOf(page + 1)));
    }
}
