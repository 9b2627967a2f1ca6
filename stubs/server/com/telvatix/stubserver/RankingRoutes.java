// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The rankings of a store (top/index) and the goods of one ranking (top/goods-list), from the store's stock. */
final class RankingRoutes {

    /** A ranking of the seed's "rankings": sort "likecount" (most liked first) or "new" (the new books). */
    static final class Ranking {
        String top_id;
        String top_name;
        String sort;
    }

    /** The keys of shop-data.json this area reads besides {@link Catalog}. */
    static final class Data {
        List<Ranking> rankings = new ArrayList<>();
    }

    private final Data data;

    private RankingRoutes(Data data) {
        this.data = data;
    }

    static void install(ShopServer s) {
        RankingRoutes r = new RankingRoutes(CatalogRoutes.load(Data.class));
        s.route("top/index", r::index);
        s.route("top/goods-list", r::goodsList);
    }

    // storeId -> [{top_id, top_name}]
    private Reply index(Req req) {
        if (req.server.catalog.store(req.str("storeId")) == null) {
            return Reply.fail("门店不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Ranking r : data.rankings) {
            list.add(Reply.obj("top_id", r.top_id, "top_name", r.top_name));
        }
        return Reply.ok(Reply.arr(list));
    }

    // id (store), top_id -> [{goods_id, productId, storeId, name, desc, price, thumbUrl}], best first
    private Reply goodsList(Req req) {
        Catalog c = req.server.catalog;
        Catalog.Store store = c.store(req.str("id"));
        Ranking ranking = null;
        for (Ranking r : data.rankings) {
            if (r.top_id.equals(req.str("top_id"))) {
                ranking = r;
            }
        }
        if (store == null || ranking == null) {
            return Reply.fail("榜单不存在");
        }
        List<Catalog.Goods> goods = c.goodsIn(store.id);
        if ("new".equals(ranking.sort)) {
            goods.removeIf(g -> !g.isNew);
        }
        goods.sort(Comparator.comparingInt((Catalog.Goods g) -> g.likecount).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Goods g : goods) {
            list.add(Reply.obj("goods_id", String.valueOf(g.id), "productId", String.valueOf(g.id), "storeId", store.id,
                    "name", g.name, "desc", g.desc, "price", g.price, "thumbUrl", req.abs(g.thumbUrl)));
        }
        return Reply.ok(Reply.arr(list));
    }
}
