// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The member's orders after checkout: the list by status and the counts on Mine (order/list, order/count), an order's
 * detail and delivery (order/detail, order/track), what the member may do in each status (order/cancel, confirm, delay,
 * delete, invoice) and the goods comments (order/goods-list, order/comment-goods). Statuses are ConstDefine's names;
 * the to-comment list (STATUS_COMPLETE) holds the completed orders with goods not yet commented. An order's id is its sn.
 * Members listed in the data file's memberOrders find their seeded orders here first.
 */
final class MyOrdersRoutes {

    private MyOrdersRoutes() {
    }

    static final String SHIPPING = "STATUS_SHIPPING";
    static final String COMPLETE = "STATUS_COMPLETE";
    static final String CANCEL = "STATUS_CANCEL";
    static final String WAITING = "STATUS_WAITING";
    private static final int PAGE = 6;
    private static final long DAY = 24 * 3600 * 1000L;

    static void install(ShopServer s) {
        s.route("order/list", MyOrdersRoutes::list);
        s.route("order/count", MyOrdersRoutes::count);
        s.route("order/detail", req -> withOrder(req, "sn", MyOrdersRoutes::detail));
        s.route("order/track", req -> withOrder(req, "sn", MyOrdersRoutes::track));
        s.route("order/cancel", req -> withOrder(req, "sn", MyOrdersRoutes::cancel));
        s.route("order/confirm", req -> withOrder(req, "sn", MyOrdersRoutes::confirm));
        s.route("order/delay", req -> withOrder(req, "sn", MyOrdersRoutes::delay));
        s.route("order/delete", req -> withOrder(req, "sn", MyOrdersRoutes::delete));
        s.route("order/invoice", req -> withOrder(req, "order_id", MyOrdersRoutes::invoice));
        s.route("order/goods-list", req -> withOrder(req, "orderId", MyOrdersRoutes::goodsList));
        s.route("order/comment-goods", req -> {
            MemberRoutes.upload(req);
            return withOrder(req, "orderId", MyOrdersRoutes::comment);
        });
    }

    /** The member of the token, who now holds their seeded orders; null if none. */
    static Members.Member member(Req req) {
        Members.Member m = req.member();
        if (m != null) {
            Shop.of(req.server).claimSeeded(req, m);
        }
        return m;
    }

    /** The member's order (not deleted) with this sn, or null. */
    static Shop.Order order(Req req, Members.Member m, String sn) {
        Shop.Order o = Shop.of(req.server).order(m, sn);
        return o == null || o.deleted ? null : o;
    }

    /** Answers with the action on the member's order that this parameter names, or why there is none. */
    private static Reply withOrder(Req req, String param, OrderAction action) {
        Members.Member m = member(req);
        if (m == null) {
            return Reply.notLogin();
        }
        Shop.Order o = order(req, m, req.str(param));
        return o == null ? Reply.fail("订单不存在") : action.apply(req, m, o);
    }

    private interface OrderAction {
        Reply apply(Req req, Members.Member m, Shop.Order o);
    }

    static String statusName(String status) {
        Map<String, String> names = new HashMap<>();
        names.put(Shop.NOT_PAY, "待付款");
        names.put(Shop.WAIT_SHIP, "待发货");
        names.put(Shop.NOT_CONFIRM, "待确认");
        names.put(SHIPPING, "待收货");
        names.put(COMPLETE, "已完成");
        names.put(CANCEL, "已取消");
        names.put(WAITING, "退款中");
        return names.getOrDefault(status, status);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static boolean allCommented(Shop.Order o) {
        return o.items.stream().allMatch(it -> it.commented);
    }

    /** In a status list: STATUS_COMPLETE is the to-comment list; no status is every order. */
    private static boolean inList(Shop.Order o, String status) {
        if (status.isEmpty()) {
            return true;
        }
        return status.equals(o.status) && (!COMPLETE.equals(status) || !allCommented(o));
    }

    static List<Shop.Order> orders(Req req, Members.Member m, String status) {
        List<Shop.Order> list = new ArrayList<>();
        for (Shop.Order o : Shop.of(req.server).orders) {
            if (o.memberId == m.id && !o.deleted && inList(o, status)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong((Shop.Order o) -> o.createTime).reversed());
        return list;
    }

    /** Self-pickup waits 10 days for the member; the last 3 of them, they may ask once for more time. */
    private static boolean inDelayTime(Shop.Order o) {
        return SHIPPING.equals(o.status) && System.currentTimeMillis() >= o.shipTime + 7 * DAY;
    }

    private static JsonObject item(Req req, Shop.Order o, Shop.Item it) {
        return Reply.obj("goodsId", String.valueOf(it.goodsId), "productId", String.valueOf(it.goodsId), "num", it.num,
                "name", it.name, "price", it.price, "image", it.thumbUrl, "originalPrice", it.marketPrice,
                "commented", it.commented ? 1 : 0, "rob_id", "", "rob_price", 0, "iscardarea_goods", 0,
                "is_presell", "0", "preshipping_time", "");
    }

    // token, status (optional), anchor (offset) -> {datas: [order with items], hasMore, anchor}, newest first
    private static Reply list(Req req) {
        Members.Member m = member(req);
        if (m == null) {
            return Reply.notLogin();
        }
        List<Shop.Order> all = orders(req, m, req.str("status"));
        int from = Math.min(Math.max(0, CartRoutes.intOf(req.str("anchor"), 0)), all.size());
        int to = Math.min(from + PAGE, all.size());
        List<JsonObject> datas = new ArrayList<>();
        for (Shop.Order o : all.subList(from, to)) {
            List<JsonObject> items = new ArrayList<>();
            o.items.forEach(it -> items.add(item(req, o, it)));
            datas.add(Reply.obj("id", o.sn, "sn", o.sn, "is_rob", "0", "storeName", o.storeName, "storeId", o.storeId,
                    "needPayMoney", o.total, "status", o.status, "commented", allCommented(o) ? 1 : 0,
                    "paymentType", o.paymentType, "use_gift_card", 0, "sale_category", 0, "items", Reply.arr(items),
                    "shippingMethod", o.shippingMethod, "isDelayRog", o.delayed, "inDelayRogTime", inDelayTime(o),
                    "if_allow_invoice", COMPLETE.equals(o.status) && o.receiptType == 0 ? 1 : 0));
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", to < all.size(),
                "anchor", to < all.size() ? String.valueOf(to) : ""));
    }

    // token -> {STATUS_NOT_PAY, STATUS_WAIT_SHIP, STATUS_SHIPPING, STATUS_COMPLETE (to comment)}: the Mine badges
    private static Reply count(Req req) {
        Members.Member m = member(req);
        if (m == null) {
            return Reply.notLogin();
        }
        JsonObject d = new JsonObject();
        for (String s : new String[]{Shop.NOT_PAY, Shop.WAIT_SHIP, SHIPPING, COMPLETE}) {
            d.addProperty(s, orders(req, m, s).size());
        }
        return Reply.ok(d);
    }

    private static String receiptContent(Shop.Order o) {
        if (o.receiptType == 0) {
            return "";
        }
        return (o.receiptType == 1 ? "个人电子发票" : "公司电子发票 税号" + o.receiptTaxnum) + "，发送至" + o.receiptEmail;
    }

    // token, sn -> the order with its goods, amounts, address, delivery and invoice
    private static Reply detail(Req req, Members.Member m, Shop.Order o) {
        List<JsonObject> items = new ArrayList<>();
        o.items.forEach(it -> items.add(item(req, o, it)));
        Shop.Address a = o.address;
        return Reply.ok(Reply.obj("id", o.sn, "status", o.status, "shippingId", o.shippingNo,
                "receiver", a == null ? "" : a.name, "receiverMobile", a == null ? "" : a.mobile,
                "receive_tel", a == null ? m.mobile : a.mobile,
                "receiverAddress", a == null ? "" : (a.region == null ? "" : a.region) + a.address,
                "needPayMoney", HomeRoutes.money(o.total), "paymentType", o.paymentType,
                "payStatus", o.payTime > 0 ? "1" : "0", "storeName", o.storeName, "storeId", o.storeId, "storePhone", "",
                "shippingMethod", o.shippingMethod, "receiptTitle", o.receiptTitle, "receiptContent", receiptContent(o),
                "remark", o.remark, "items", Reply.arr(items), "goodsAmount", HomeRoutes.money(o.goodsAmount),
                "shippingAmount", HomeRoutes.money(o.freight), "shippingAmountActual", HomeRoutes.money(o.freight),
                "couponAmount", HomeRoutes.money(o.discount), "orderAmount", HomeRoutes.money(o.total),
                "cardarea_dis_price", "0", "cardpay_dis_price", "0", "isDelayRog", o.delayed,
                "inDelayRogTime", inDelayTime(o)));
    }

    // token, sn -> {shippingMethod, shippingName, shippingNo, items: [{acceptStation, acceptTime}] oldest first}
    private static Reply track(Req req, Members.Member m, Shop.Order o) {
        List<JsonObject> items = new ArrayList<>();
        for (Shop.Track t : o.track) {
            items.add(Reply.obj("acceptStation", t.text, "acceptTime", time(t.time)));
        }
        return Reply.ok(Reply.obj("shippingMethod", o.shippingMethod, "shippingName", o.shippingName,
                "shippingNo", o.shippingNo, "items", Reply.arr(items)));
    }

    private static void addTrack(Shop.Order o, String text) {
        Shop.Track t = new Shop.Track();
        t.time = System.currentTimeMillis();
        t.text = text;
        o.track.add(t);
    }

    private static Reply refused(Shop.Order o, String action) {
        return Reply.fail("订单" + statusName(o.status) + "，不能" + action);
    }

    // token, sn, reason: an unpaid order (or one paid on delivery) is cancelled and its stock returns; a paid order
    // delivered at once asks for a refund instead
    private static Reply cancel(Req req, Members.Member m, Shop.Order o) {
        if (Shop.NOT_PAY.equals(o.status) || Shop.NOT_CONFIRM.equals(o.status)) {
            o.status = CANCEL;
            o.cancelReason = req.str("reason");
            for (Shop.Item it : o.items) {
                Catalog.Goods g = req.server.catalog.goods(it.goodsId);
                g.stock.put(o.storeId, g.stockIn(o.storeId) + it.num);
            }
            if (o.coupon != null) {
                o.coupon.usedBy = null;
            }
            return Reply.ok("订单已取消", new JsonObject());
        }
        if ((Shop.WAIT_SHIP.equals(o.status) || SHIPPING.equals(o.status)) && "METHOD_LOCAL".equals(o.shippingMethod)
                && o.payTime > 0) {
            Shop.of(req.server).refund(o, false, req.str("reason"));
            o.status = WAITING;
            return Reply.ok("退款申请已提交", new JsonObject());
        }
        return refused(o, "取消");
    }

    // token, sn: the member has the goods
    private static Reply confirm(Req req, Members.Member m, Shop.Order o) {
        if (!SHIPPING.equals(o.status)) {
            return refused(o, "确认收货");
        }
        o.status = COMPLETE;
        addTrack(o, "您已确认收货，交易完成");
        return Reply.ok("已确认收货", new JsonObject());
    }

    // token, sn: once per order, in the last 3 days of a self-pickup
    private static Reply delay(Req req, Members.Member m, Shop.Order o) {
        if (!SHIPPING.equals(o.status)) {
            return refused(o, "延长收货");
        }
        if (o.delayed) {
            return Reply.fail("每笔订单只能延长一次哦");
        }
        if (!inDelayTime(o)) {
            return Reply.fail("距离结束时间前3天才能申请哦");
        }
        o.delayed = true;
        return Reply.ok("延长收货成功", new JsonObject());
    }

    // token, sn: a completed or cancelled order leaves the member's lists
    private static Reply delete(Req req, Members.Member m, Shop.Order o) {
        if (!COMPLETE.equals(o.status) && !CANCEL.equals(o.status)) {
            return refused(o, "删除");
        }
        o.deleted = true;
        return Reply.ok("订单已删除", new JsonObject());
    }

    // token, order_id, receiptType (1 personal, 2 company), receiptTitle, receiptTaxnum, receiptEmail, receiptMobile:
    // one invoice for a completed order
    private static Reply invoice(Req req, Members.Member m, Shop.Order o) {
        if (!COMPLETE.equals(o.status)) {
            return refused(o, "开具发票");
        }
        if (o.receiptType != 0) {
            return Reply.fail("该订单已申请过发票");
        }
        int type = CartRoutes.intOf(req.str("receiptType"), 0);
        if (type < 1 || type > 2 || !req.has("receiptTitle") || type == 2 && !req.has("receiptTaxnum")
                || !req.str("receiptEmail").contains("@") || !req.str("receiptMobile").matches("^1\\d{10}$")) {
            return Reply.fail("请填写完整的发票信息");
        }
        o.receiptType = type;
        o.receiptTitle = req.str("receiptTitle");
        o.receiptTaxnum = type == 2 ? req.str("receiptTaxnum") : "";
        o.receiptEmail = req.str("receiptEmail");
        o.receiptMobile = req.str("receiptMobile");
        return Reply.ok("发票申请已提交", new JsonObject());
    }

    // token, orderId -> [{id, name, image, price, commented}]: the order's goods and which are commented
    private static Reply goodsList(Req req, Members.Member m, Shop.Order o) {
        List<JsonObject> list = new ArrayList<>();
        for (Shop.Item it : o.items) {
            list.add(Reply.obj("id", String.valueOf(it.goodsId), "name", it.name, "image", it.thumbUrl,
                    "price", it.price, "commented", it.commented ? 1 : 0));
        }
        return Reply.ok(list);
    }

    // token, orderId, goodId, content, rate, anonymous, logistics_grade, packaging_grade, [image]: form fields, or a
    // multipart body when a picture comes with it (its file name is kept)
    private static Reply comment(Req req, Members.Member m, Shop.Order o) {
        if (!COMPLETE.equals(o.status)) {
            return refused(o, "评价");
        }
        Shop.Item item = null;
        for (Shop.Item it : o.items) {
            if (String.valueOf(it.goodsId).equals(req.str("goodId"))) {
                item = it;
            }
        }
        if (item == null) {
            return Reply.fail("订单中没有该商品");
        }
        if (item.commented) {
            return Reply.fail("该商品已评价");
        }
        String content = req.str("content");
        int rate = CartRoutes.intOf(req.str("rate"), 0);
        if (content.isEmpty() || rate < 1 || rate > 5) {
            return Reply.fail("请填写评价内容并评分");
        }
        Shop.Comment c = new Shop.Comment();
        c.goodsId = item.goodsId;
        c.mobile = m.mobile;
        c.anonymous = "1".equals(req.str("anonymous"));
        c.rate = rate;
        c.logisticsGrade = CartRoutes.intOf(req.str("logistics_grade"), 0);
        c.packagingGrade = CartRoutes.intOf(req.str("packaging_grade"), 0);
        c.content = content;
        c.picture = req.str("image");
        c.time = System.currentTimeMillis();
        Shop.of(req.server).comments.add(c);
        item.commented = true;
        return Reply.ok("评价成功", new JsonObject());
    }
}
