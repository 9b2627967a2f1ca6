// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The home page and its "guess you like" list, for both layers:
 * home/index + goods/recommend-list (Retrofit beans HomeEntity, HomeRecommend) and
 * home/mainpage + goods/mainpage-recommend (MainPageDataGetTask, MainPageRecommendTask);
 * a store's own page (storefront/store-index), the gift-card switch, the clicks on "guess you like" operations
 * (kept on the operation and shown as its read count) and the member's code.
 */
final class HomeRoutes {

    static final int PAGE_SIZE = 6;
    /** a store farther than this from the user is not "near" */
    static final double NEAR_KM = 50;

    private HomeRoutes() {
    }

    static void install(ShopServer s) {
        s.route("home/index", HomeRoutes::homeIndex);
        s.route("goods/recommend-list", HomeRoutes::recommendList);
        s.route("home/mainpage", HomeRoutes::mainpage);
        s.route("goods/mainpage-recommend", HomeRoutes::mainpageRecommend);
        s.route("storefront/store-index", HomeRoutes::storeIndex);
        s.route("home/giftcard-status", req -> Reply.ok(Reply.obj("is_new", req.server.catalog.home.get("giftcard_is_new"))));
        s.route("home/you-like-operation-click", HomeRoutes::operationClick);
        s.route("member/member-code", HomeRoutes::memberCode);
    }

    /** The store a request is about: the given id, else the member's store, else the default store. */
    static Catalog.Store storeFor(Req req, String storeId) {
        Catalog c = req.server.catalog;
        if (!storeId.isEmpty()) {
            return c.store(storeId);
        }
        Members.Member m = req.member();
        if (m != null && !m.storeId.isEmpty() && c.store(m.storeId) != null) {
            return c.store(m.storeId);
        }
        return c.defaultStore();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static JsonArray arr(List<JsonObject> items) {
        return Reply.arr(items);
    }

    /** A copy of a home block from the data file, with its image paths made absolute. */
    private static JsonObject block(Req req, String key, String... imageKeys) {
        JsonObject src = req.server.catalog.home.getAsJsonObject(key);
        if (src == null) {
            return null;
        }
        JsonObject o = src.deepCopy();
        for (String k : imageKeys) {
            if (o.has(k)) {
                o.addProperty(k, req.abs(o.get(k).getAsString()));
            }
        }
        return o;
    }

    // ---- newer layer ----

    // adcode, lng, lat, token -> HomeEntity
    private static Reply homeIndex(Req req) {
        Catalog c = req.server.catalog;
        Catalog.Store store = storeFor(req, "");
        Catalog.Store near = nearStore(req);

        JsonObject d = storeBlocks(req, store);
        d.addProperty("title", c.homeText("title"));
        d.add("defaultStoreInfo", Reply.obj("id", store.id, "name", store.name, "face", req.abs(store.face),
                "cityId", Integer.parseInt(store.cityId), "cityName", cityName(c, store)));
        d.add("currentStore", Reply.obj("storeId", Integer.parseInt(store.id), "name", store.name));
        if (near != null) {
            List<JsonObject> sales = new ArrayList<>();
            for (Catalog.Goods g : c.goodsIn(near.id, near.recommend)) {
                sales.add(Reply.obj("id", g.id, "name", g.name, "price", money(g.price),
                        "marketPrice", money(g.marketPrice), "thumbUrl", req.abs(g.thumbUrl)));
            }
            d.add("nearStoreInfo", Reply.obj("storeId", Integer.parseInt(near.id), "name", near.name,
                    "face", req.abs(near.face), "cityId", Integer.parseInt(near.cityId), "cityName", cityName(c, near),
                    "region", near.region, "sales", arr(sales)));
        }
        d.add("free_space", block(req, "free_space", "free_img"));
        return Reply.ok(d);
    }

    // id (store) -> HomeEntity with that store's blocks, its own free space if it has one
    private static Reply storeIndex(Req req) {
        Catalog.Store store = req.server.catalog.store(req.str("id"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        JsonObject d = storeBlocks(req, store);
        d.add("currentStore", Reply.obj("storeId", Integer.parseInt(store.id), "name", store.name));
        // a store's banner holds the adverts of goods it has (one advert: the app opens the store's new arrivals)
        Catalog c = req.server.catalog;
        List<JsonObject> adv = new ArrayList<>();
        for (Catalog.Adv a : c.advs) {
            Catalog.Goods g = "TYPE_GOODS".equals(a.type) ? c.goods(Integer.parseInt(a.targetId)) : null;
            if (g != null && g.stockIn(store.id) > 0) {
                adv.add(Reply.obj("name", a.name, "thumbUrl", req.abs(a.thumbUrl), "type", a.type, "url", a.url,
                        "targetId", a.targetId, "app_page_id", ""));
            }
        }
        d.add("adv", arr(adv));
        JsonObject free = req.server.catalog.home.getAsJsonObject("store_free_space");
        if (free != null && free.has(store.id)) {
            JsonObject o = free.getAsJsonObject(store.id).deepCopy();
            o.addProperty("free_img", req.abs(o.get("free_img").getAsString()));
            d.add("free_space", o);
        }
        return Reply.ok(d);
    }

    /** The blocks the home tab and a store's page share, with the goods that store has. */
    private static JsonObject storeBlocks(Req req, Catalog.Store store) {
        Catalog c = req.server.catalog;
        JsonObject d = new JsonObject();
        d.addProperty("salesImg", req.abs(c.homeText("salesImg")));
        d.addProperty("guess_you_like", c.homeText("guess_you_like"));
        d.addProperty("member_qrcode", c.homeText("member_qrcode"));
        d.addProperty("moreTopical", req.abs(c.homeText("moreTopical")));
        d.addProperty("open_bocompay", c.home.has("open_bocompay") ? c.home.get("open_bocompay").getAsInt() : 0);

        List<JsonObject> adv = new ArrayList<>();
        for (Catalog.Adv a : c.advs) {
            adv.add(Reply.obj("name", a.name, "thumbUrl", req.abs(a.thumbUrl), "type", a.type, "url", a.url,
                    "targetId", a.targetId, "app_page_id", ""));
        }
        d.add("adv", arr(adv));

        JsonObject business = Reply.obj("active_navigation", images(req, c.home.getAsJsonArray("navigation"), "navigation_icon"));
        JsonObject entry = block(req, "activeEntry", "face", "img");
        if (entry != null) {
            entry.addProperty("storeid", store.id);
            business.add("activeEntry", entry);
        }
        d.add("business", business);
        d.add("top", block(req, "top", "top_img"));
        d.add("giftcard", images(req, c.home.getAsJsonArray("giftcard"), "card_cover"));
        JsonArray operations = images(req, c.home.getAsJsonArray("operation_location"), null);
        for (JsonElement e : operations) {
            JsonArray faces = new JsonArray();
            e.getAsJsonObject().getAsJsonArray("face_img").forEach(f -> faces.add(req.abs(f.getAsString())));
            e.getAsJsonObject().add("face_img", faces);
            if (e.getAsJsonObject().has("url")) { // a topic's or an activity's picture, else a web page's address
                e.getAsJsonObject().addProperty("url", req.abs(e.getAsJsonObject().get("url").getAsString()));
            }
        }
        d.add("operation_location", operations);

        List<JsonObject> sales = new ArrayList<>();
        for (Catalog.Goods g : c.goodsIn(store.id)) {
            if (g.onSale()) {
                sales.add(Reply.obj("id", g.id, "name", g.name, "price", g.price, "marketPrice", g.marketPrice,
                        "thumbUrl", req.abs(g.thumbUrl)));
            }
        }
        d.add("sales", arr(sales));

        if (!c.activities.isEmpty()) {
            Catalog.Activity a = c.activities.get(0);
            List<JsonObject> datas = new ArrayList<>();
            for (Catalog.Goods g : c.goodsIn(store.id, a.goods)) {
                datas.add(Reply.obj("id", String.valueOf(g.id), "name", g.name, "price", money(g.price),
                        "marketPrice", money(g.marketPrice), "thumbUrl", req.abs(g.thumbUrl)));
            }
            if (!datas.isEmpty()) {
                d.add("choiceness_activity", Reply.obj("id", a.id, "name", a.name, "datas", arr(datas)));
            }
        }

        List<JsonObject> special = new ArrayList<>();
        for (Catalog.Theme t : c.themes) {
            special.add(Reply.obj("id", t.id, "name", t.name, "thumbUrl", req.abs(t.thumbUrl), "isNew", t.isNew,
                    "likecount", t.likecount));
        }
        d.add("special", arr(special));

        List<JsonObject> topical = new ArrayList<>();
        for (Catalog.Topic t : c.topics) {
            topical.add(Reply.obj("id", String.valueOf(t.id), "name", t.name, "thumbUrl", req.abs(t.thumbUrl),
                    "faceUrl", req.abs(t.faceUrl), "storeId", store.id, "isNew", t.isNew, "showAdv", t.showAdv,
                    "advType", t.advType, "advUrl", t.advUrl));
        }
        d.add("topical", arr(topical));
        return d;
    }

    /** A copy of a list of the data file's home entries, with the image path under imageKey made absolute. */
    private static JsonArray images(Req req, JsonArray src, String imageKey) {
        JsonArray out = new JsonArray();
        if (src != null) {
            for (JsonElement e : src) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (imageKey != null) {
                    o.addProperty(imageKey, req.abs(o.get(imageKey).getAsString()));
                }
                out.add(o);
            }
        }
        return out;
    }

    /** The "guess you like" operation with this id, or null. */
    private static JsonObject operation(Catalog c, String id) {
        for (JsonElement e : c.home.getAsJsonArray("you_like_operations")) {
            if (e.getAsJsonObject().get("you_like_operationid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // you_like_operationid, storeId -> counts one click on that operation
    private static Reply operationClick(Req req) {
        JsonObject op = operation(req.server.catalog, req.str("you_like_operationid"));
        if (op == null) {
            return Reply.fail("内容不存在");
        }
        op.addProperty("clicks", op.get("clicks").getAsInt() + 1);
        return Reply.ok(new JsonObject());
    }

    // token -> MemBerCodeEntity {memberId, crmId (the member's card number), face, bg_img}
    private static Reply memberCode(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Catalog c = req.server.catalog;
        return Reply.ok(Reply.obj("memberId", m.id, "crmId", String.format(Locale.ROOT, "88%010d", m.id),
                "face", req.abs(m.face.isEmpty() ? c.homeText("member_face") : m.face),
                "bg_img", req.abs(c.homeText("member_card_bg"))));
    }

    /** The nearest store to lat/lng, else the first store of the adcode's city; null if neither. */
    private static Catalog.Store nearStore(Req req) {
        Catalog c = req.server.catalog;
        try {
            double lat = Double.parseDouble(req.str("lat"));
            double lng = Double.parseDouble(req.str("lng"));
            if (lat != 0 || lng != 0) {
                return c.nearest(lat, lng, NEAR_KM);
            }
        } catch (NumberFormatException ignored) {
            // no location: try the area code
        }
        String adcode = req.str("adcode");
        if (adcode.length() == 6) {
            return c.firstInCity(adcode.substring(0, 4) + "00");
        }
        return null;
    }

    private static String cityName(Catalog c, Catalog.Store s) {
        Catalog.City city = c.city(s.cityId);
        return city == null ? "" : city.name;
    }

    /** Goods for "guess you like": the store's goods in stock, most liked first. */
    private static List<Catalog.Goods> liked(Catalog c, String storeId) {
        List<Catalog.Goods> list = c.goodsIn(storeId);
        list.sort(Comparator.comparingInt((Catalog.Goods g) -> g.likecount).reversed());
        return list;
    }

    private static int page(String anchor) {
        try {
            return Math.max(1, Integer.parseInt(anchor));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // anchor (page, from 1), storeId -> HomeRecommend {datas, hasMore, anchor = next page}
    private static Reply recommendList(Req req) {
        Catalog.Store store = storeFor(req, req.str("storeId"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        List<Catalog.Goods> all = liked(req.server.catalog, store.id);
        int page = page(req.str("anchor"));
        List<JsonObject> datas = new ArrayList<>();
        if (page == 1) {
            // the operations the shop set among the goods, each with its clicks as its read count
            for (JsonElement e : images(req, req.server.catalog.home.getAsJsonArray("you_like_operations"), "cover_content")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("operating_txt", o.remove("clicks").getAsInt() + "阅读");
                datas.add(o);
            }
        }
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            Catalog.Goods g = all.get(i);
            datas.add(Reply.obj("id", g.id, "name", g.name, "price", g.price, "marketPrice", g.marketPrice,
                    "thumbUrl", req.abs(g.thumbUrl), "cover_type", "GOODS", "type", "TYPE_GOODS",
                    "targetId", String.valueOf(g.id), "you_like_operationid", 0));
        }
        // HomePresenter shows a later page only when hasMore is true: it means "this page has goods"
        return Reply.ok(Reply.obj("datas", arr(datas), "hasMore", !datas.isEmpty(), "anchor", page + 1));
    }

    // ---- older layer ----

    private static JsonObject oldGoods(Req req, Catalog.Goods g) {
        return Reply.obj("id", String.valueOf(g.id), "name", g.name, "price", money(g.price),
                "marketPrice", money(g.marketPrice), "thumbUrl", req.abs(g.thumbUrl), "isNew", g.isNew);
    }

    // id (store, optional) -> the fields MainPageDataGetTask reads
    private static Reply mainpage(Req req) {
        Catalog c = req.server.catalog;
        Catalog.Store store = storeFor(req, req.str("id"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        JsonObject d = new JsonObject();
        d.add("currentStore", Reply.obj("id", store.id, "name", store.name, "cityId", store.cityId,
                "cityName", cityName(c, store), "address", store.address, "lng", String.valueOf(store.lng),
                "lat", String.valueOf(store.lat), "face", req.abs(store.face)));
        d.addProperty("salesImg", req.abs(c.homeText("salesImg")));
        d.addProperty("newBookImg", req.abs(c.homeText("newBookImg")));
        d.addProperty("moreSalesImg", req.abs(c.homeText("moreSalesImg")));
        d.addProperty("moreHuodongImg", req.abs(c.homeText("moreHuodongImg")));
        d.addProperty("moreTopical", req.abs(c.homeText("moreTopical")));

        List<JsonObject> adv = new ArrayList<>();
        for (Catalog.Adv a : c.advs) {
            adv.add(Reply.obj("id", String.valueOf(a.id), "name", a.name, "thumbUrl", req.abs(a.thumbUrl),
                    "type", a.type, "url", a.url, "targetId", a.targetId, "popup", a.popup, "popupUrl", a.popupUrl));
        }
        d.add("adv", arr(adv));

        List<JsonObject> storeRecommend = new ArrayList<>();
        for (Catalog.Goods g : c.goodsIn(store.id, store.recommend)) {
            JsonObject o = oldGoods(req, g);
            o.addProperty("author", g.author);
            o.addProperty("desc", g.desc);
            storeRecommend.add(o);
        }
        d.add("storeRecommend", arr(storeRecommend));

        List<JsonObject> recommend = new ArrayList<>();
        List<Catalog.Goods> liked = liked(c, store.id);
        for (int i = 0; i < Math.min(PAGE_SIZE, liked.size()); i++) {
            recommend.add(oldGoods(req, liked.get(i)));
        }
        d.add("recommend", arr(recommend));

        if (!c.activities.isEmpty()) {
            Catalog.Activity a = c.activities.get(0);
            List<JsonObject> datas = new ArrayList<>();
            for (Catalog.Goods g : c.goodsIn(store.id, a.goods)) {
                datas.add(oldGoods(req, g));
            }
            if (!datas.isEmpty()) {
                d.add("activity", Reply.obj("id", String.valueOf(a.id), "name", a.name, "faceImg", req.abs(a.faceImg),
                        "moreImg", req.abs(a.moreImg), "iconImg", req.abs(a.iconImg), "datas", arr(datas)));
            }
        }

        List<JsonObject> sales = new ArrayList<>();
        for (Catalog.Goods g : c.goodsIn(store.id)) {
            if (g.onSale()) {
                sales.add(oldGoods(req, g));
            }
        }
        d.add("sales", arr(sales));

        List<JsonObject> special = new ArrayList<>();
        for (Catalog.Theme t : c.themes) {
            special.add(Reply.obj("id", String.valueOf(t.id), "name", t.name, "publishtime", t.publishtime,
                    "thumbUrl", req.abs(t.thumbUrl), "likecount", t.likecount, "isNew", t.isNew));
        }
        d.add("special", arr(special));

        List<JsonObject> topical = new ArrayList<>();
        for (Catalog.Topic t : c.topics) {
            topical.add(Reply.obj("id", String.valueOf(t.id), "name", t.name, "thumbUrl", req.abs(t.thumbUrl),
                    "faceUrl", req.abs(t.faceUrl), "isNew", t.isNew, "showAdv", t.showAdv, "advType", t.advType,
                    "advUrl", t.advUrl));
        }
        d.add("topical", arr(topical));
        return Reply.ok(d);
    }

    // anchor (page, optional), storeId -> {datas, hasMore, anchor} as MainPageRecommendTask reads
    private static Reply mainpageRecommend(Req req) {
        Catalog.Store store = storeFor(req, req.str("storeId"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        List<Catalog.Goods> all = liked(req.server.catalog, store.id);
        int page = page(req.str("anchor"));
        int end = Math.min(all.size(), page * PAGE_SIZE);
        List<JsonObject> datas = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < end; i++) {
            Catalog.Goods g = all.get(i);
            JsonObject o = oldGoods(req, g);
            o.addProperty("desc", g.desc);
            o.addProperty("likecount", g.likecount);
            datas.add(o);
        }
        return Reply.ok(Reply.obj("datas", arr(datas), "hasMore", end < all.size(), "anchor", String.valueOf(page + 1)));
    }
}
