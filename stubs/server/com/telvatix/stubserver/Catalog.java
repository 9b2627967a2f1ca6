// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shop's data, read from shop-data.json: cities, stores, categories, goods, themes, topics, coupons, home blocks. */
final class Catalog {

    static final class City {
        String id;
        String name;
    }

    static final class Store {
        String id;
        String name;
        String address;
        String region;
        String cityId;
        double lat;
        double lng;
        String face;
        /** 店长推荐: goods ids */
        List<Integer> recommend = new ArrayList<>();
    }

    static final class Category {
        String id;
        String name;
    }

    static final class Goods {
        int id;
        String name;
        String author;
        String desc;
        String catId;
        double price;
        double marketPrice;
        String thumbUrl;
        boolean isNew;
        int likecount;
        /** copies sold */
        int sales;
        /** storeId -> stock; a store sells the goods it has an entry for */
        Map<String, Integer> stock = new LinkedHashMap<>();

        int stockIn(String storeId) {
            Integer n = stock.get(storeId);
            return n == null ? 0 : n;
        }

        boolean onSale() {
            return price < marketPrice;
        }
    }

    /** 专题 (special) */
    static final class Theme {
        int id;
        String name;
        String thumbUrl;
        long publishtime;
        int likecount;
        boolean isNew;
        List<Integer> goods = new ArrayList<>();
    }

    /** 主题 (topical) */
    static final class Topic {
        int id;
        String name;
        String thumbUrl;
        String faceUrl;
        boolean isNew;
        boolean showAdv;
        /** a ConstDefine.AdvType name */
        String advType;
        String advUrl;
        List<Integer> goods = new ArrayList<>();
    }

    static final class Coupon {
        String id;
        String name;
        /** a ConstDefine.CouponType name */
        String type;
        double value;
        double minAmount;
        String storeId;
        String beginDate;
        String endDate;
    }

    static final class Adv {
        int id;
        String name;
        String thumbUrl;
        /** a ConstDefine.AdType name */
        String type;
        String url;
        String targetId;
        boolean popup;
        String popupUrl;
    }

    /** 活动 */
    static final class Activity {
        int id;
        String name;
        String faceImg;
        String moreImg;
        String iconImg;
        List<Integer> goods = new ArrayList<>();
    }

    String defaultStoreId;
    List<City> cities = new ArrayList<>();
    List<Store> stores = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Theme> themes = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Adv> advs = new ArrayList<>();
    List<Activity> activities = new ArrayList<>();
    /** home page texts, images and blocks (top, free_space, navigation, h5 urls) */
    JsonObject home = new JsonObject();

    static Catalog load(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            throw new IOException("shop data not found: " + file.toAbsolutePath()
                    + " (run from the project root)");
        }
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return Reply.GSON.fromJson(in, Catalog.class);
        }
    }

    City city(String id) {
        for (City c : cities) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Store store(String id) {
        for (Store s : stores) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    Store defaultStore() {
        return store(defaultStoreId);
    }

    Goods goods(int id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** Goods a store has in stock, in data-file order. */
    List<Goods> goodsIn(String storeId) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (g.stockIn(storeId) > 0) {
                list.add(g);
            }
        }
        return list;
    }

    /** The given goods ids that the store has in stock. */
    List<Goods> goodsIn(String storeId, List<Integer> ids) {
        List<Goods> list = new ArrayList<>();
        for (Integer id : ids) {
            Goods g = goods(id);
            if (g != null && g.stockIn(storeId) > 0) {
                list.add(g);
            }
        }
        return list;
    }

    /** The store nearest to a point, leaving out the default (online) store; null if none within maxKm. */
    Store nearest(double lat, double lng, double maxKm) {
        Store best = null;
        double bestKm = maxKm;
        for (Store s : stores) {
            if (s.id.equals(defaultStoreId)) {
                continue;
            }
            double km = distanceKm(lat, lng, s.lat, s.lng);
            if (km <= bestKm) {
                best = s;
                bestKm = km;
            }
        }
        return best;
    }

    /** The first store in a city, leaving out the default (online) store. */
    Store firstInCity(String cityId) {
        for (Store s : stores) {
            if (!s.id.equals(defaultStoreId) && s.cityId.equals(cityId)) {
                return s;
            }
        }
        return null;
    }

    String homeText(String key) {
        return home.has(key) && !home.get(key).isJsonNull() ? home.get(key).getAsString() : "";
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
