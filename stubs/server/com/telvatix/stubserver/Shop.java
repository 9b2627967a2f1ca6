// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the shop keeps while the server runs, per member: carts, addresses, coupons taken, orders, gift cards and
 * member (vip) cards. Stock lives in the catalog's goods ({@link Catalog.Goods#stock}) and falls as orders are made.
 * Seeded from the data file's keys freight, customerService, deliveryKm, giftCards, vipCards.
 * Used by {@link CartRoutes}, {@link OrderRoutes}, {@link PayRoutes}; get it with {@link #of(ShopServer)}.
 */
final class Shop {

    /** Order statuses: the names of the app's ConstDefine.OrderStatusEnum. */
    static final String NOT_PAY = "STATUS_NOT_PAY";
    static final String WAIT_SHIP = "STATUS_WAIT_SHIP";
    static final String NOT_CONFIRM = "STATUS_NOT_CONFIRM";

    static final class CartLine {
        int id;
        int goodsId;
        String storeId;
        int num;
        /** the flash sale the goods was put in the cart at ("" for none) */
        String robId = "";
    }

    static final class Address {
        int id;
        String name;
        String mobile;
        String region;
        String address;
        String village;
        double lng;
        double lat;
        boolean isDefault;
    }

    /** A coupon a member has taken (id: the member's own; couponId: the catalog coupon). */
    static final class Held {
        int id;
        Catalog.Coupon coupon;
        String usedBy;
    }

    static final class Item {
        int goodsId;
        String name;
        String thumbUrl;
        double price;
        double marketPrice;
        int num;
    }

    /** One order per store of a checkout; its sn is what the app calls snlist. */
    static final class Order {
        String sn;
        int memberId;
        String storeId;
        String storeName;
        List<Item> items = new ArrayList<>();
        double goodsAmount;
        double freight;
        double discount;
        Held coupon;
        double total;
        /** a ConstDefine.OrderStatusEnum name */
        String status;
        /** ConstDefine.ShippingMethod / PaymentType names */
        String shippingMethod;
        String paymentType;
        Address address;
        String remark = "";
        long createTime;
        /** alipay, wx_app, giftcard, card or bocompay once paid */
        String payMethod = "";
        long payTime;
    }

    static final class GiftCard {
        String mobile;
        String cardNo;
        double balance;
        String password;
    }

    static final class VipCard {
        String mobile;
        String cardNo;
        double balance;
        String expiredDate;
    }

    /** The data file's keys for this class. */
    static final class Seed {
        Map<String, Double> freight = new HashMap<>();
        Map<String, String> customerService = new HashMap<>();
        double deliveryKm;
        List<GiftCard> giftCards = new ArrayList<>();
        List<VipCard> vipCards = new ArrayList<>();
    }

    private static final Map<ShopServer, Shop> SHOPS = new WeakHashMap<>();

    final Seed seed;
    final Map<Integer, List<CartLine>> carts = new HashMap<>();
    final Map<Integer, List<Address>> addresses = new HashMap<>();
    final Map<Integer, List<Held>> coupons = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    private int nextId = 1;
    private int nextSn = 1;

    private Shop(Seed seed) {
        this.seed = seed;
    }

    static synchronized Shop of(ShopServer server) {
        return SHOPS.computeIfAbsent(server, s -> {
            try (Reader in = Files.newBufferedReader(Paths.get(ShopServer.DATA_FILE), StandardCharsets.UTF_8)) {
                return new Shop(Reply.GSON.fromJson(in, Seed.class));
            } catch (IOException e) {
                throw new IllegalStateException("shop data not readable", e);
            }
        });
    }

    int nextId() {
        return nextId++;
    }

    /** e.g. 20261211000001: the day, then a running number. */
    String nextSn() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", nextSn++);
    }

    static <T> List<T> listOf(Map<Integer, List<T>> map, Members.Member m) {
        return map.computeIfAbsent(m.id, k -> new ArrayList<>());
    }

    Order order(Members.Member m, String sn) {
        for (Order o : orders) {
            if (o.sn.equals(sn) && o.memberId == m.id) {
                return o;
            }
        }
        return null;
    }

    /** The member's orders named in the sn parameters (repeated, or one comma-joined value); null if one is not theirs. */
    List<Order> orders(Req req, Members.Member m, String param) {
        List<Order> list = new ArrayList<>();
        for (String joined : req.all(param)) {
            for (String sn : joined.split(",")) {
                if (sn.trim().isEmpty()) {
                    continue;
                }
                Order o = order(m, sn.trim());
                if (o == null) {
                    return null;
                }
                list.add(o);
            }
        }
        return list;
    }

    List<GiftCard> giftCards(Members.Member m) {
        List<GiftCard> list = new ArrayList<>();
        for (GiftCard c : seed.giftCards) {
            if (c.mobile.equals(m.mobile)) {
                list.add(c);
            }
        }
        return list;
    }

    List<VipCard> vipCards(Members.Member m) {
        List<VipCard> list = new ArrayList<>();
        for (VipCard c : seed.vipCards) {
            if (c.mobile.equals(m.mobile)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Marks unpaid orders paid (waiting for shipping). */
    static void paid(List<Order> list, String method) {
        for (Order o : list) {
            o.status = WAIT_SHIP;
            o.payMethod = method;
            o.payTime = System.currentTimeMillis();
        }
    }

    /** The sum to pay for orders, or -1 when one of them is not waiting for payment. */
    static double due(List<Order> list) {
        double sum = 0;
        for (Order o : list) {
            if (!NOT_PAY.equals(o.status)) {
                return -1;
            }
            sum += o.total;
        }
        return Math.round(sum * 100) / 100.0;
    }
}
