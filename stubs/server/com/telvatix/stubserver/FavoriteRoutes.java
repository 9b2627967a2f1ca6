// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each member's liked goods and themes (favorite/*), newest first: the goods page's GoodsisLikeTask / GoodsLikeTask /
 * GoodsUnLikeTask (goodsId), the theme page's ThemeisLikeTask / ThemeLikeTask / ThemeUnLikeTask (specialId), and
 * My likes' MyLikesGoodsListGetTask / MyLikesThemeListGetTask (anchor). Signed out, every route answers "not logged in".
 */
final class FavoriteRoutes {

    /** member id -> liked id -> when it was liked */
    private final Map<Integer, Map<Integer, Long>> goods = new HashMap<>();
    private final Map<Integer, Map<Integer, Long>> themes = new HashMap<>();

    private FavoriteRoutes() {
    }

    static void install(ShopServer s) {
        FavoriteRoutes r = new FavoriteRoutes();
        s.route("favorite/is-like-goods", req -> r.isLike(req, r.goods, "goodsId"));
        s.route("favorite/like-goods", req -> r.like(req, r.goods, "goodsId", true));
        s.route("favorite/unlike-goods", req -> r.like(req, r.goods, "goodsId", false));
        s.route("favorite/goods-list", req -> r.list(req, r.goods));
        s.route("favorite/is-like-theme", req -> r.isLike(req, r.themes, "specialId"));
        s.route("favorite/like-theme", req -> r.like(req, r.themes, "specialId", true));
        s.route("favorite/unlike-theme", req -> r.like(req, r.themes, "specialId", false));
        s.route("favorite/theme-list", req -> r.list(req, r.themes));
    }

    private static Catalog.Theme theme(Catalog c, int id) {
        for (Catalog.Theme t : c.themes) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** The goods (goodsId) or theme (specialId) the parameter names, or null. */
    private static Object target(Req req, String param) {
        try {
            int id = Integer.parseInt(req.str(param));
            return param.equals("goodsId") ? req.server.catalog.goods(id) : theme(req.server.catalog, id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Reply isLike(Req req, Map<Integer, Map<Integer, Long>> kind, String param) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        if (target(req, param) == null) {
            return Reply.fail("不存在");
        }
        boolean liked = kind.getOrDefault(m.id, Collections.emptyMap()).containsKey(Integer.parseInt(req.str(param)));
        return Reply.ok(Reply.obj("isLike", liked ? 1 : 0));
    }

    private Reply like(Req req, Map<Integer, Map<Integer, Long>> kind, String param, boolean like) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        if (target(req, param) == null) {
            return Reply.fail("不存在");
        }
        Map<Integer, Long> mine = kind.computeIfAbsent(m.id, x -> new LinkedHashMap<>());
        int id = Integer.parseInt(req.str(param));
        if (like) {
            mine.remove(id);
            mine.put(id, System.currentTimeMillis());
        } else {
            mine.remove(id);
        }
        return Reply.ok(like ? "收藏成功" : "已取消收藏", null);
    }

    private Reply list(Req req, Map<Integer, Map<Integer, Long>> kind) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<Map.Entry<Integer, Long>> liked = new ArrayList<>(kind.getOrDefault(m.id, Collections.emptyMap()).entrySet());
        Collections.reverse(liked);
        Catalog c = req.server.catalog;
        return Reply.ok(CatalogRoutes.page(req, liked, e -> {
            JsonObject o = kind == goods ? CatalogRoutes.goods(req, c.goods(e.getKey()))
                    : CatalogRoutes.theme(req, theme(c, e.getKey()));
            o.addProperty("likeTime", e.getValue());
            return o;
        }));
    }
}
