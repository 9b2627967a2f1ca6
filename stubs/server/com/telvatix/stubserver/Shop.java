// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the shop keeps while the server runs, per member: carts, addresses, coupons taken, orders, gift cards and
 * member (vip) cards. Stock lives in the catalog's goods ({@link Catalog.Goods#stock}) and falls as orders are made.
 * Seeded from the data file's keys freight, customerService, deliveryKm, giftCards, vipCards, memberOrders.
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
        boolean commented;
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
        // after checkout (MyOrdersRoutes, RefundRoutes)
        /** the carrier and its waybill number, or the courier and their phone (METHOD_LOCAL) */
        String shippingName = "";
        String shippingNo = "";
        long shipTime;
        List<Track> track = new ArrayList<>();
        boolean delayed;
        boolean deleted;
        String cancelReason = "";
        /** 0 none, 1 personal, 2 company (order/invoice) */
        int receiptType;
        String receiptTitle = "";
        String receiptTaxnum = "";
        String receiptEmail = "";
        String receiptMobile = "";
    }

    /** One event of an order's delivery. */
    static final class Track {
        long time;
        String text;
        /** in the data file: how many days ago */
        double daysAgo;
    }

    /** An after-sale request: a return (order/return), or a refund of a paid order delivered at once (order/cancel). */
    static final class Refund {
        int id;
        String sn;
        Order order;
        boolean returnGoods;
        String reason = "";
        double money;
        long time;
        /** 0 under review, 1 refused, 2 refunded, 3 agreed: the goods go back first, 4 refund failed */
        int state;
        String adminRemark = "";
        long refundTime;
        /** the goods sent back (order/logistics): 1 to the store, 2 by a carrier */
        int returnType;
        String carrier = "";
        String waybill = "";
    }

    /** A member's comment on a goods of an order (order/comment-goods). */
    static final class Comment {
        int goodsId;
        String mobile;
        boolean anonymous;
        int rate;
        int logisticsGrade;
        int packagingGrade;
        String content;
        String picture;
        long time;
    }

    /** An order of the data file's memberOrders: goods by id and num, times in days ago. */
    static final class SeedOrder {
        String status;
        String storeId;
        String shippingMethod;
        String paymentType;
        String payMethod = "";
        String shippingName = "";
        String shippingNo = "";
        List<Item> items = new ArrayList<>();
        Address address;
        double createdDaysAgo;
        double shippedDaysAgo;
        List<Track> track = new ArrayList<>();
        Refund refund;
    }

    /** memberOrders: each of these members finds these orders (their own copy) when first asking for orders. */
    static final class MemberOrders {
        List<String> mobiles = new ArrayList<>();
        List<SeedOrder> orders = new ArrayList<>();
        /** the carriers a return can go back by (order/logistics-list) */
        List<Map<String, Object>> carriers = new ArrayList<>();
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
        MemberOrders memberOrders = new MemberOrders();
    }

    private static final Map<ShopServer, Shop> SHOPS = new WeakHashMap<>();

    final Seed seed;
    final Map<Integer, List<CartLine>> carts = new HashMap<>();
    final Map<Integer, List<Address>> addresses = new HashMap<>();
    final Map<Integer, List<Held>> coupons = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Refund> refunds = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    private final Set<Integer> seeded = new HashSet<>();
    private int nextId = 1;
    private int nextSn = 1;

    private Shop(Seed seed) {
        this.seed = seed;
    }

    static synchronized Shop of(ShopServer server) {
        return SHOPS.computeIfAbsent(server, s -> new Shop(CatalogRoutes.load(Seed.class)));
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

    private static long daysAgo(long now, double days) {
        return now - (long) (days * 24 * 3600 * 1000);
    }

    /** Gives a member listed in memberOrders their own copy of the seeded orders and refunds, once. */
    void claimSeeded(Req req, Members.Member m) {
        if (!seed.memberOrders.mobiles.contains(m.mobile) || !seeded.add(m.id)) {
            return;
        }
        Catalog c = req.server.catalog;
        long now = System.currentTimeMillis();
        for (SeedOrder s : seed.memberOrders.orders) {
            Order o = new Order();
            o.sn = nextSn();
            o.memberId = m.id;
            o.storeId = s.storeId;
            o.storeName = c.store(s.storeId).name;
            for (Item t : s.items) {
                Catalog.Goods g = c.goods(t.goodsId);
                Item it = new Item();
                it.goodsId = g.id;
                it.name = g.name;
                it.thumbUrl = req.abs(g.thumbUrl);
                it.price = g.price;
                it.marketPrice = g.marketPrice;
                it.num = t.num;
                it.commented = t.commented;
                o.items.add(it);
                o.goodsAmount = OrderRoutes.r2(o.goodsAmount + it.price * it.num);
            }
            o.shippingMethod = s.shippingMethod;
            o.paymentType = s.paymentType;
            o.freight = OrderRoutes.freight(this, s.shippingMethod, o.goodsAmount, null);
            o.total = OrderRoutes.r2(o.goodsAmount + o.freight);
            o.status = s.status;
            o.address = s.address;
            o.createTime = daysAgo(now, s.createdDaysAgo);
            o.payMethod = s.payMethod;
            o.payTime = s.payMethod.isEmpty() ? 0 : o.createTime + 60_000;
            o.shippingName = s.shippingName;
            o.shippingNo = s.shippingNo;
            o.shipTime = s.shippedDaysAgo > 0 ? daysAgo(now, s.shippedDaysAgo) : 0;
            for (Track t : s.track) {
                Track e = new Track();
                e.time = daysAgo(now, t.daysAgo);
                e.text = t.text;
                o.track.add(e);
            }
            orders.add(o);
            if (s.refund != null) {
                Refund r = refund(o, s.refund.returnGoods, s.refund.reason);
                r.state = s.refund.state;
                r.adminRemark = s.refund.adminRemark;
                r.time = o.createTime + 3600_000;
                r.refundTime = r.state == 2 ? r.time + 3600_000 : 0;
            }
        }
    }

    /** A new after-sale request for the order: a return gives back what was paid less the freight. */
    Refund refund(Order o, boolean returnGoods, String reason) {
        Refund r = new Refund();
        r.id = nextId();
        r.sn = "T" + o.sn;
        r.order = o;
        r.returnGoods = returnGoods;
        r.reason = reason;
        r.money = returnGoods ? OrderRoutes.r2(o.total - o.freight) : o.total;
        r.time = System.currentTimeMillis();
        refunds.add(r);
        return r;
    }
}
