// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * After sale: a return asked for on a completed order (order/return) becomes a {@link Shop.Refund} under review, and
 * its order waits (STATUS_WAITING); the member's requests (refund/list, refund/detail); once the shop agrees to a
 * return (refund_state 3), the member tells how the goods go back (order/logistics-list, order/logistics).
 * Refund states: 0 under review, 1 refused, 2 refunded, 3 agreed, 4 refund failed; the list's status is the matching
 * ConstDefine.RefundStatus name.
 */
final class RefundRoutes {

    private RefundRoutes() {
    }

    private static final int PAGE = 10;
    private static final String[] STATUS = {"STATUS_WAITING", "STATUS_RTNREFUSE", "STATUS_SUCCESS", "STATUS_AFTER_SALES",
            "STATUS_FAIL"};

    static void install(ShopServer s) {
        s.route("order/return", RefundRoutes::ask);
        s.route("refund/list", RefundRoutes::list);
        s.route("refund/detail", RefundRoutes::detail);
        s.route("order/logistics-list", RefundRoutes::carriers);
        s.route("order/logistics", RefundRoutes::sendBack);
    }

    private static String stateText(Shop.Refund r) {
        switch (r.state) {
            case 1:
                return "退款被拒绝";
            case 2:
                return "退款成功";
            case 3:
                return r.returnType == 0 ? "同意退货，请寄回商品" : "商品已寄回，等待退款";
            case 4:
                return "退款失败";
            default:
                return "审核中";
        }
    }

    private static List<Shop.Refund> refunds(Req req, Members.Member m) {
        List<Shop.Refund> list = new ArrayList<>();
        for (Shop.Refund r : Shop.of(req.server).refunds) {
            if (r.order.memberId == m.id) {
                list.add(0, r);
            }
        }
        return list;
    }

    private static Shop.Refund refund(Req req, Members.Member m, String id, String sn) {
        for (Shop.Refund r : refunds(req, m)) {
            if (String.valueOf(r.id).equals(id) || r.sn.equals(sn)) {
                return r;
            }
        }
        return null;
    }

    // token, sn, reason: a completed order's goods go back for a refund of what was paid less the freight
    private static Reply ask(Req req) {
        Members.Member m = MyOrdersRoutes.member(req);
        if (m == null) {
            return Reply.notLogin();
        }
        Shop.Order o = MyOrdersRoutes.order(req, m, req.str("sn"));
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (!MyOrdersRoutes.COMPLETE.equals(o.status)) {
            return Reply.fail("订单" + MyOrdersRoutes.statusName(o.status) + "，不能申请退货");
        }
        Shop.of(req.server).refund(o, true, req.str("reason"));
        o.status = MyOrdersRoutes.WAITING;
        return Reply.ok("退货申请已提交", new JsonObject());
    }

    // token, anchor (offset) -> {datas: [request with its order's goods], hasMore, anchor}, newest first
    private static Reply list(Req req) {
        Members.Member m = MyOrdersRoutes.member(req);
        if (m == null) {
            return Reply.notLogin();
        }
        List<Shop.Refund> all = refunds(req, m);
        int from = Math.min(Math.max(0, CartRoutes.intOf(req.str("anchor"), 0)), all.size());
        int to = Math.min(from + PAGE, all.size());
        List<JsonObject> datas = new ArrayList<>();
        for (Shop.Refund r : all.subList(from, to)) {
            List<JsonObject> items = new ArrayList<>();
            for (Shop.Item it : r.order.items) {
                items.add(Reply.obj("goodsId", String.valueOf(it.goodsId), "productId", String.valueOf(it.goodsId),
                        "num", it.num, "name", it.name, "price", it.price, "image", it.thumbUrl));
            }
            datas.add(Reply.obj("id", String.valueOf(r.id), "storeName", r.order.storeName,
                    "storeId", CartRoutes.intOf(r.order.storeId, 0), "payMoney", r.order.total, "refundMoney", r.money,
                    "status", STATUS[r.state], "refundOrder_state_text", stateText(r), "items", Reply.arr(items),
                    "refund_state", r.state, "salesreturn_state", r.returnType == 0 ? 0 : 1, "afterSalesSn", r.sn));
        }
        return Reply.ok(Reply.obj("datas", Reply.arr(datas), "hasMore", to < all.size(),
                "anchor", to < all.size() ? String.valueOf(to) : ""));
    }

    private static String refundType(String payMethod) {
        switch (payMethod) {
            case "alipay":
                return "TYPE_ZFB";
            case "wx_app":
                return "TYPE_WX";
            case "giftcard":
                return "TYPE_GIFTCARD";
            default:
                return "";
        }
    }

    // token, id -> the request: amounts, reason, state, and where the money went once refunded
    private static Reply detail(Req req) {
        Members.Member m = MyOrdersRoutes.member(req);
        if (m == null) {
            return Reply.notLogin();
        }
        Shop.Refund r = refund(req, m, req.str("id"), null);
        if (r == null) {
            return Reply.fail("售后单不存在");
        }
        Shop.Order o = r.order;
        boolean done = r.state == 2;
        return Reply.ok(Reply.obj("id", String.valueOf(r.id), "status", STATUS[r.state], "money", r.money,
                "time", done ? r.refundTime : r.time, "storeName", o.storeName,
                "reason", r.returnGoods ? "REASON_MODIFY" : "REASON_CANCEL", "remark", r.reason, "afterSalesSn", r.sn,
                "orderSn", o.sn, "refundType", done ? refundType(o.payMethod) : "",
                "buyerLogonId", done && "alipay".equals(o.payMethod) ? m.mobile.substring(0, 3) + "****"
                        + m.mobile.substring(7) : "",
                "refundId", done ? "RF" + o.sn : "", "refundStatus", done ? "success" : "",
                "refundTime", r.refundTime, "goodsAmount", HomeRoutes.money(o.goodsAmount),
                "shippingAmount", HomeRoutes.money(r.returnGoods ? 0 : o.freight),
                "couponAmount", HomeRoutes.money(o.discount), "refund_title", r.returnGoods ? "退货" : "退款",
                "refund_sort", r.returnGoods ? "退货退款" : "仅退款", "admin_remark", r.adminRemark,
                "refund_state", r.state, "refund_state_text", stateText(r)));
    }

    // token -> {list: [{id, name}]}: the carriers a return may go back by
    private static Reply carriers(Req req) {
        if (MyOrdersRoutes.member(req) == null) {
            return Reply.notLogin();
        }
        return Reply.ok(Reply.obj("list", Shop.of(req.server).seed.memberOrders.carriers));
    }

    // token, refund_sn, return_type (1 to the store, 2 by a carrier), logistics_single (waybill), logicid (carrier)
    private static Reply sendBack(Req req) {
        Members.Member m = MyOrdersRoutes.member(req);
        if (m == null) {
            return Reply.notLogin();
        }
        Shop.Refund r = refund(req, m, null, req.str("refund_sn"));
        if (r == null) {
            return Reply.fail("售后单不存在");
        }
        if (r.state != 3 || r.returnType != 0) {
            return Reply.fail("该售后单" + stateText(r) + "，无需寄回商品");
        }
        int type = CartRoutes.intOf(req.str("return_type"), 0);
        String carrier = null;
        for (Map<String, Object> c : Shop.of(req.server).seed.memberOrders.carriers) {
            if (String.valueOf(((Number) c.get("id")).intValue()).equals(req.str("logicid"))) {
                carrier = (String) c.get("name");
            }
        }
        if (type == 2 && (carrier == null || !req.has("logistics_single"))) {
            return Reply.fail("请选择物流公司并填写物流单号");
        }
        if (type != 1 && type != 2) {
            return Reply.fail("请选择退货方式");
        }
        r.returnType = type;
        r.carrier = type == 2 ? carrier : "";
        r.waybill = type == 2 ? req.str("logistics_single") : "";
        return Reply.ok("提交成功", new JsonObject());
    }
}
