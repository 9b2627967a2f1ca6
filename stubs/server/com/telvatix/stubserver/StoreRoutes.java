// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities, regions and stores, the member's store and adverts:
 * region/city-list, region/region-list, store/list-by-region, store/list, store/region-list, store/roaming,
 * adv/list and member/edit-member-info (which keeps every field its callers send on the member).
 */
final class StoreRoutes {

    /** A province, city or district of the seed's "regions" (pid "" for a province). */
    static final class Region {
        String id;
        String name;
        String pid;
    }

    /** The keys of shop-data.json this area reads besides {@link Catalog}. */
    static final class Data {
        List<Region> regions = new ArrayList<>();
    }

    private final Data data;

    private StoreRoutes(Data data) {
        this.data = data;
    }

    static void install(ShopServer s) {
        StoreRoutes r = new StoreRoutes(CatalogRoutes.load(Data.class));
        s.route("region/city-list", StoreRoutes::cityList);
        s.route("region/region-list", r::regionList);
        s.route("store/list-by-region", r::listByRegion);
        s.route("store/list", r::list);
        s.route("store/region-list", StoreRoutes::searchList);
        s.route("store/roaming", StoreRoutes::roaming);
        s.route("adv/list", StoreRoutes::advList);
        s.route("member/edit-member-info", StoreRoutes::editMemberInfo);
    }

    /** The stores of a city id or of a district id, leaving out the default (online) store. */
    private List<Catalog.Store> storesIn(Catalog c, String regionId) {
        Region district = null;
        for (Region r : data.regions) {
            if (r.id.equals(regionId)) {
                district = r;
            }
        }
        List<Catalog.Store> list = new ArrayList<>();
        for (Catalog.Store s : c.stores) {
            if (s.id.equals(c.defaultStoreId)) {
                continue;
            }
            if (s.cityId.equals(regionId)
                    || district != null && s.cityId.equals(district.pid) && s.region.equals(district.name)) {
                list.add(s);
            }
        }
        return list;
    }

    private static JsonObject store(Req req, Catalog.Store s) {
        Catalog.City city = req.server.catalog.city(s.cityId);
        return Reply.obj("id", s.id, "name", s.name, "address", s.address, "region", s.region, "cityId", s.cityId,
                "cityName", city == null ? "" : city.name, "lng", String.valueOf(s.lng), "lat", String.valueOf(s.lat),
                "face", req.abs(s.face));
    }

    private static int limit(Req req) {
        try {
            return Integer.parseInt(req.str("limit"));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    // -> [{id, name}]
    private static Reply cityList(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.City c : req.server.catalog.cities) {
            list.add(Reply.obj("id", c.id, "name", c.name));
        }
        return Reply.ok(Reply.arr(list));
    }

    // pid (none: the provinces) -> [{id, name}]
    private Reply regionList(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Region r : data.regions) {
            if (r.pid.equals(req.str("pid"))) {
                list.add(Reply.obj("id", r.id, "name", r.name));
            }
        }
        return Reply.ok(Reply.arr(list));
    }

    // regionId, limit -> {datas, hasMore, anchor}
    private Reply listByRegion(Req req) {
        List<Catalog.Store> stores = storesIn(req.server.catalog, req.str("regionId"));
        List<JsonObject> datas = new ArrayList<>();
        for (int i = 0; i < Math.min(limit(req), stores.size()); i++) {
            datas.add(store(req, stores.get(i)));
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", datas.size() < stores.size(), "anchor", ""));
    }

    // region -> [{id, name, address}]
    private Reply list(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Store s : storesIn(req.server.catalog, req.str("region"))) {
            list.add(store(req, s));
        }
        return Reply.ok(Reply.arr(list));
    }

    // keyword (optional), limit -> {datas}
    private static Reply searchList(Req req) {
        Catalog c = req.server.catalog;
        String keyword = req.str("keyword");
        List<JsonObject> datas = new ArrayList<>();
        for (Catalog.Store s : c.stores) {
            if (datas.size() < limit(req) && !s.id.equals(c.defaultStoreId)
                    && (s.name.contains(keyword) || s.address.contains(keyword))) {
                datas.add(store(req, s));
            }
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", false, "anchor", ""));
    }

    // adcode, lat, lng, storeId (optional) -> the store to shop in: the given one, else the nearest,
    // else the first of the adcode's city, else the default store
    private static Reply roaming(Req req) {
        Catalog c = req.server.catalog;
        Catalog.Store s = req.has("storeId") ? c.store(req.str("storeId")) : null;
        if (s == null) {
            try {
                s = c.nearest(Double.parseDouble(req.str("lat")), Double.parseDouble(req.str("lng")), HomeRoutes.NEAR_KM);
            } catch (NumberFormatException ignored) {
                // no location: try the area code
            }
        }
        if (s == null && req.str("adcode").length() == 6) {
            s = c.firstInCity(req.str("adcode").substring(0, 4) + "00");
        }
        return Reply.ok(store(req, s == null ? c.defaultStore() : s));
    }

    // position, storeId -> [{id, name, thumbUrl, url, type, targetId}]
    private static Reply advList(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Catalog.Adv a : req.server.catalog.advs) {
            list.add(Reply.obj("id", String.valueOf(a.id), "name", a.name, "thumbUrl", req.abs(a.thumbUrl),
                    "url", a.url, "type", a.type, "targetId", a.targetId));
        }
        return Reply.ok(Reply.arr(list));
    }

    // token; any of nickname, sex, birthday, storeId: each one sent is kept on the member
    private static Reply editMemberInfo(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        if (req.has("storeId") && req.server.catalog.store(req.str("storeId")) == null) {
            return Reply.fail("门店不存在");
        }
        try {
            int sex = req.has("sex") ? Integer.parseInt(req.str("sex")) : m.sex;
            long birthday = req.has("birthday") ? Long.parseLong(req.str("birthday")) : m.birthday;
            m.sex = sex;
            m.birthday = birthday;
        } catch (NumberFormatException e) {
            return Reply.fail("参数错误");
        }
        if (req.has("nickname")) {
            m.nickname = req.str("nickname");
        }
        if (req.has("storeId")) {
            m.storeId = req.str("storeId");
        }
        return Reply.ok("修改成功", null);
    }
}
