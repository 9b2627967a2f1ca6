// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * The category tab, search and scan, themes (专题) and topics (主题), for the older layer's tasks:
 * GoodGetTypeTask, SearchGoodsTask, HotSearchGetListTask, ThemeListTask, TopicListTask, TopicGoodsListTask.
 * Paged answers are {datas, hasMore, anchor = next page}.
 */
final class CatalogRoutes {

    /** The keys of shop-data.json this area reads besides {@link Catalog}. */
    static final class Data {
        List<String> hotWords = new ArrayList<>();
        /** goods id -> bar code (ISBN); goods sold as a set share one code */
        Map<String, String> isbn = new LinkedHashMap<>();
    }

    private final Data data;

    private CatalogRoutes(Data data) {
        this.data = data;
    }

    static void install(ShopServer s) {
        CatalogRoutes r = new CatalogRoutes(load(Data.class));
        s.route("goods/type", CatalogRoutes::types);
        s.route("goods/search", r::search);
        s.route("/api/shop/hotsearch!getHotsearchList.do", r::hotWords);
        s.route("special/list", CatalogRoutes::themes);
        s.route("topic/list", CatalogRoutes::topics);
        s.route("topic/goods", CatalogRoutes::topicGoods);
    }

    /** An area's own keys of the data file. */
    static <T> T load(Class<T> type) {
        try (Reader in = Files.newBufferedReader(Paths.get(ShopServer.DATA_FILE), StandardCharsets.UTF_8)) {
            return Reply.GSON.fromJson(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + ShopServer.DATA_FILE, e);
        }
    }

    /** A goods as the older tasks read it. */
    static JsonObject goods(Req req, Catalog.Goods g) {
        return Reply.obj("id", String.valueOf(g.id), "name", g.name, "author", g.author, "desc", g.desc,
                "price", HomeRoutes.money(g.price), "marketPrice", HomeRoutes.money(g.marketPrice),
                "thumbUrl", req.abs(g.thumbUrl), "isNew", g.isNew, "likecount", g.likecount);
    }

    static JsonObject theme(Req req, Catalog.Theme t) {
        return Reply.obj("id", String.valueOf(t.id), "name", t.name, "publishtime", t.publishtime,
                "thumbUrl", req.abs(t.thumbUrl), "likecount", t.likecount, "isNew", t.isNew);
    }

    /** One page (anchor = page number from 1) of a list: {datas, hasMore, anchor = next page}. */
    static <T> JsonObject page(Req req, List<T> all, Function<T, JsonObject> json) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(req.str("anchor")));
        } catch (NumberFormatException ignored) {
            // first page
        }
        int end = Math.min(all.size(), page * HomeRoutes.PAGE_SIZE);
        List<JsonObject> datas = new ArrayList<>();
        for (int i = (page - 1) * HomeRoutes.PAGE_SIZE; i < end; i++) {
            datas.add(json.apply(all.get(i)));
        }
        return Reply.obj("datas", Reply.arr(datas), "hasMore", end < all.size(), "anchor", String.valueOf(page + 1));
    }

    private static boolean has(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static Reply types(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Category c : req.server.catalog.categories) {
            list.add(Reply.obj("id", c.id, "name", c.name));
        }
        return Reply.ok(Reply.arr(list));
    }

    // catId, keyword (name, author or bar code), anchor, storeId, sort, isAsc: the store's goods in stock;
    // no filter and no sort = newest first
    private Reply search(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        if (store == null) {
            return Reply.fail("门店不存在");
        }
        String catId = req.str("catId");
        String word = req.str("keyword");
        List<Catalog.Goods> found = new ArrayList<>();
        for (Catalog.Goods g : req.server.catalog.goodsIn(store.id)) {
            if ((catId.isEmpty() || catId.equals(g.catId)) && (word.isEmpty() || has(g.name, word)
                    || has(g.author, word) || has(data.isbn.get(String.valueOf(g.id)), word))) {
                found.add(g);
            }
        }
        // sort (ConstDefine.SortType) and isAsc: by price or by copies sold
        Comparator<Catalog.Goods> by = "SORT_PRICE".equals(req.str("sort")) ? Comparator.comparingDouble(g -> g.price)
                : "SORT_SALES".equals(req.str("sort")) ? Comparator.comparingInt(g -> g.sales) : null;
        if (by != null) {
            found.sort("true".equals(req.str("isAsc")) ? by : by.reversed());
        } else if (catId.isEmpty() && word.isEmpty()) {
            found.sort(Comparator.comparing((Catalog.Goods g) -> !g.isNew).thenComparing(g -> -g.id));
        }
        return Reply.ok(page(req, found, g -> goods(req, g)));
    }

    private Reply hotWords(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (String w : data.hotWords) {
            list.add(Reply.obj("keyword", w));
        }
        return Reply.ok(Reply.arr(list));
    }

    // storeId, anchor, keyword (the theme's name or its goods' names)
    private static Reply themes(Req req) {
        Catalog c = req.server.catalog;
        String word = req.str("keyword");
        List<Catalog.Theme> found = new ArrayList<>();
        for (Catalog.Theme t : c.themes) {
            boolean match = word.isEmpty() || has(t.name, word);
            for (Integer id : t.goods) {
                match |= c.goods(id) != null && has(c.goods(id).name, word);
            }
            if (match) {
                found.add(t);
            }
        }
        return Reply.ok(page(req, found, t -> theme(req, t)));
    }

    // storeId -> every topic
    private static Reply topics(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Topic t : req.server.catalog.topics) {
            list.add(Reply.obj("id", String.valueOf(t.id), "name", t.name, "thumbUrl", req.abs(t.thumbUrl),
                    "faceUrl", req.abs(t.faceUrl), "isNew", t.isNew, "showAdv", t.showAdv, "advType", t.advType,
                    "advUrl", t.advUrl));
        }
        return Reply.ok(Reply.arr(list));
    }

    // storeId, topicalId, anchor -> the topic's goods the store has
    private static Reply topicGoods(Req req) {
        Catalog.Store store = HomeRoutes.storeFor(req, req.str("storeId"));
        Catalog.Topic topic = null;
        for (Catalog.Topic t : req.server.catalog.topics) {
            if (String.valueOf(t.id).equals(req.str("topicalId"))) {
                topic = t;
            }
        }
        if (store == null || topic == null) {
            return Reply.fail("主题不存在");
        }
        return Reply.ok(page(req, req.server.catalog.goodsIn(store.id, topic.goods), g -> goods(req, g)));
    }
}
