// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The zones the home tab and a store's page open, each over what a store has: new arrivals, today's price,
 * the activity zone and its tags, presale, the gift-card zone and the store's recommendations (brand zone).
 */
final class ZoneRoutes {

    /** The keys of shop-data.json this area reads besides {@link Catalog}. */
    static final class Data {
        static final class Tag {
            String id;
            String name;
            List<Integer> goods = new ArrayList<>();
        }

        static final class Presell {
            String name;
            String slogan;
            String preshipping_time;
            String banner;
            List<Item> goods = new ArrayList<>();
        }

        static final class Item {
            String presell_id;
            int id;
            double price;
            boolean sold_out;
        }

        /** activity id -> its horizontal tags (the vertical ones are the categories of its goods) */
        Map<String, List<Tag>> activityTags = new LinkedHashMap<>();
        Presell presell = new Presell();
        List<Integer> giftCardGoods = new ArrayList<>();
    }

    private static Data data;

    private ZoneRoutes() {
    }

    static void install(ShopServer s) {
        data = CatalogRoutes.load(Data.class);
        s.route("goods/new-arrival", ZoneRoutes::newArrival);
        s.route("goods/discount", ZoneRoutes::discount);
        s.route("activity/tags", ZoneRoutes::activityTags);
        s.route("activity/goods", ZoneRoutes::activityGoods);
        s.route("presell/presell-goods", ZoneRoutes::presell);
        s.route("gift-card/giftcard-area-goods", ZoneRoutes::giftCardGoods);
        s.route("goods/personal-recommend", ZoneRoutes::storeRecommend);
    }

    private static Catalog.Activity activity(Req req) {
        for (Catalog.Activity a : req.server.catalog.activities) {
            if (String.valueOf(a.id).equals(req.str("id"))) {
                return a;
            }
        }
        return null;
    }

    // storeId -> the store's new goods
    private static Reply newArrival(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Goods g : req.server.catalog.goodsIn(store.id)) {
            if (g.isNew) {
                list.add(CatalogRoutes.goods(req, g));
            }
        }
        return Reply.ok(Reply.arr(list));
    }

    // storeId, anchor -> the store's goods below their market price, and the zone's picture
    private static Reply discount(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        List<Catalog.Goods> sales = new ArrayList<>();
        for (Catalog.Goods g : req.server.catalog.goodsIn(store.id)) {
            if (g.onSale()) {
                sales.add(g);
            }
        }
        JsonObject page = CatalogRoutes.page(req, sales, g -> CatalogRoutes.goods(req, g));
        page.addProperty("salesImg", req.abs(req.server.catalog.homeText("salesImg")));
        return Reply.ok(page);
    }

    // id -> banner, vertical tags (the categories of its goods), align tags (its own)
    private static Reply activityTags(Req req) {
        Catalog c = req.server.catalog;
        Catalog.Activity a = activity(req);
        if (a == null) {
            return Reply.fail("活动不存在");
        }
        List<JsonObject> vertical = new ArrayList<>();
        for (Catalog.Category cat : c.categories) {
            for (Integer id : a.goods) {
                if (c.goods(id) != null && cat.id.equals(c.goods(id).catId)) {
                    vertical.add(Reply.obj("id", cat.id, "name", cat.name));
                    break;
                }
            }
        }
        List<JsonObject> align = new ArrayList<>();
        for (Data.Tag t : data.activityTags.getOrDefault(String.valueOf(a.id), new ArrayList<>())) {
            align.add(Reply.obj("id", t.id, "name", t.name));
        }
        return Reply.ok(Reply.obj("banner", req.abs(a.faceImg), "vertical", Reply.arr(vertical),
                "align", Reply.arr(align)));
    }

    // storeId, id, anchor, tagIds[] -> the activity's goods in the store that carry every given tag
    private static Reply activityGoods(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        Catalog.Activity a = activity(req);
        if (store == null || a == null) {
            return Reply.fail("活动不存在");
        }
        List<Catalog.Goods> found = new ArrayList<>();
        for (Catalog.Goods g : req.server.catalog.goodsIn(store.id, a.goods)) {
            boolean all = true;
            for (String tagId : req.all("tagIds")) {
                Data.Tag tag = null;
                for (Data.Tag t : data.activityTags.getOrDefault(String.valueOf(a.id), new ArrayList<>())) {
                    tag = t.id.equals(tagId) ? t : tag;
                }
                all &= tag != null ? tag.goods.contains(g.id) : tagId.equals(g.catId);
            }
            if (all) {
                found.add(g);
            }
        }
        return Reply.ok(CatalogRoutes.page(req, found, g -> CatalogRoutes.goods(req, g)));
    }

    /** A page of the Retrofit zones: {datas, anchor = next page (int)}. */
    private static JsonObject intPage(Req req, List<JsonObject> all) {
        JsonObject page = CatalogRoutes.page(req, all, o -> o);
        page.addProperty("anchor", Integer.parseInt(page.get("anchor").getAsString()));
        return page;
    }

    // storeid, anchor -> the presale goods the store sells
    private static Reply presell(Req req) {
        Catalog c = req.server.catalog;
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeid"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (Data.Item i : data.presell.goods) {
            Catalog.Goods g = c.goods(i.id);
            if (g != null && g.stock.containsKey(store.id)) {
                items.add(Reply.obj("id", g.id, "presell_id", i.presell_id, "name", g.name,
                        "thumbUrl", req.abs(g.thumbUrl), "price", HomeRoutes.money(i.price),
                        "mktprice", HomeRoutes.money(g.marketPrice), "sold_out", i.sold_out));
            }
        }
        JsonObject page = intPage(req, items);
        page.addProperty("presell_name", data.presell.name);
        page.addProperty("slogan", data.presell.slogan);
        page.addProperty("preshipping_time", data.presell.preshipping_time);
        page.addProperty("banner", req.abs(data.presell.banner));
        return Reply.ok(page);
    }

    // storeid, anchor, scene -> the goods a gift card pays for, that the store has
    private static Reply giftCardGoods(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeid"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (Catalog.Goods g : req.server.catalog.goodsIn(store.id, data.giftCardGoods)) {
            items.add(Reply.obj("id", g.id, "name", g.name, "thumbUrl", req.abs(g.thumbUrl),
                    "price", HomeRoutes.money(g.price), "mktprice", HomeRoutes.money(g.marketPrice), "rob_id", ""));
        }
        return Reply.ok(intPage(req, items));
    }

    // storeId, anchor -> the store's own recommendations (店长推荐)
    private static Reply storeRecommend(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        return Reply.ok(CatalogRoutes.page(req, req.server.catalog.goodsIn(store.id, store.recommend),
                g -> CatalogRoutes.goods(req, g)));
    }
}
