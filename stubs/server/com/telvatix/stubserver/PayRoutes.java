// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Paying orders. The shop's own money is kept here: gift cards (gift-card/total-money, pay/giftcard) and member
 * cards (the Java server's vipCard!myCards / payment!vipCard) pay at once from the seeded balances. Alipay
 * (pay/alipay) and WeChat Pay (pay/wxpay) only get the order's payment parameters: those services are not here, so
 * nothing tells this server of a payment and the orders stay unpaid. The bank (order/get-bocompay) is a page of this
 * server standing in for the bank's, where nothing can be paid; order/query-pay-status answers what the server knows.
 */
final class PayRoutes {

    private PayRoutes() {
    }

    static void install(ShopServer s) {
        s.route("gift-card/total-money", PayRoutes::giftCardTotal);
        s.route("pay/giftcard", PayRoutes::payByGiftCard);
        s.route("/api/shop/vipCard!myCards.do", PayRoutes::vipCards);
        s.route("/api/shop/payment!vipCard.do", PayRoutes::payByVipCard);
        s.route("pay/alipay", PayRoutes::alipay);
        s.route("pay/wxpay", PayRoutes::wxpay);
        s.route("order/get-bocompay", PayRoutes::bocompay);
        s.route("pay/bocom-page", PayRoutes::bocomPage);
        s.route("order/query-pay-status", PayRoutes::queryPayStatus);
    }

    private static double sum(List<Double> balances) {
        double t = 0;
        for (double b : balances) {
            t += b;
        }
        return OrderRoutes.r2(t);
    }

    private static List<Double> giftBalances(Shop shop, Members.Member m) {
        List<Double> list = new ArrayList<>();
        shop.giftCards(m).forEach(c -> list.add(c.balance));
        return list;
    }

    // token -> {total}: the member's gift card balance
    private static Reply giftCardTotal(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        return Reply.ok(Reply.obj("total", sum(giftBalances(Shop.of(req.server), m))));
    }

    /** The member's unpaid orders named by the parameter, or a failure reply in {@code fail[0]}. */
    private static List<Shop.Order> unpaid(Req req, Members.Member m, String param, Reply[] fail) {
        List<Shop.Order> list = Shop.of(req.server).orders(req, m, param);
        if (list == null || list.isEmpty()) {
            fail[0] = Reply.fail("订单不存在");
        } else if (Shop.due(list) < 0) {
            fail[0] = Reply.fail("订单已支付或已关闭");
        }
        return list;
    }

    // token, sn (one comma-joined value), pay_passwd: pays from the member's gift cards
    private static Reply payByGiftCard(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Reply[] fail = new Reply[1];
        List<Shop.Order> orders = unpaid(req, m, "sn", fail);
        if (fail[0] != null) {
            return fail[0];
        }
        List<Shop.GiftCard> cards = Shop.of(req.server).giftCards(m);
        if (cards.isEmpty()) {
            return Reply.fail("您还没有礼品卡");
        }
        if (!cards.get(0).password.equals(req.raw("pay_passwd"))) {
            return Reply.fail("支付密码错误");
        }
        double due = Shop.due(orders);
        if (sum(giftBalances(Shop.of(req.server), m)) < due) {
            return Reply.fail("礼品卡余额不足");
        }
        for (Shop.GiftCard c : cards) {
            double take = Math.min(c.balance, due);
            c.balance = OrderRoutes.r2(c.balance - take);
            due = OrderRoutes.r2(due - take);
        }
        Shop.paid(orders, "giftcard");
        return Reply.ok("支付成功", new JsonObject());
    }

    // token -> {totalAmount, cards: [{cardNo, cardBalance, cardPicUrl, cardExpiredDate}]}
    private static Reply vipCards(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<JsonObject> cards = new ArrayList<>();
        List<Double> balances = new ArrayList<>();
        for (Shop.VipCard c : Shop.of(req.server).vipCards(m)) {
            cards.add(Reply.obj("cardNo", c.cardNo, "cardBalance", HomeRoutes.money(c.balance),
                    "cardPicUrl", req.abs("img/vip-card.png"), "cardExpiredDate", c.expiredDate));
            balances.add(c.balance);
        }
        return Reply.ok(Reply.obj("totalAmount", HomeRoutes.money(sum(balances)), "cards", Reply.arr(cards)));
    }

    // token, sn (repeated): pays from the member's cards
    private static Reply payByVipCard(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Reply[] fail = new Reply[1];
        List<Shop.Order> orders = unpaid(req, m, "sn", fail);
        if (fail[0] != null) {
            return fail[0];
        }
        List<Shop.VipCard> cards = Shop.of(req.server).vipCards(m);
        double due = Shop.due(orders);
        double total = 0;
        for (Shop.VipCard c : cards) {
            total += c.balance;
        }
        if (OrderRoutes.r2(total) < due) {
            return Reply.fail("会员卡余额不足");
        }
        for (Shop.VipCard c : cards) {
            double take = Math.min(c.balance, due);
            c.balance = OrderRoutes.r2(c.balance - take);
            due = OrderRoutes.r2(due - take);
        }
        Shop.paid(orders, "card");
        return Reply.ok("支付成功", new JsonObject());
    }

    // token, sn -> {payInfo}: the order string the Alipay SDK is given
    private static Reply alipay(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Reply[] fail = new Reply[1];
        List<Shop.Order> orders = unpaid(req, m, "sn", fail);
        if (fail[0] != null) {
            return fail[0];
        }
        String biz = Reply.obj("out_trade_no", String.join(",", sns(orders)), "total_amount",
                HomeRoutes.money(Shop.due(orders)), "subject", "书城订单").toString();
        return Reply.ok(Reply.obj("payInfo", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&sign=" + Codes.md5(biz + Codes.SECRETS.get(0))));
    }

    private static List<String> sns(List<Shop.Order> orders) {
        List<String> list = new ArrayList<>();
        orders.forEach(o -> list.add(o.sn));
        return list;
    }

    // token, sn -> the WeChat PayReq fields
    private static Reply wxpay(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Reply[] fail = new Reply[1];
        List<Shop.Order> orders = unpaid(req, m, "sn", fail);
        if (fail[0] != null) {
            return fail[0];
        }
        String prepay = "wx" + Members.randomHex(12);
        String nonce = Members.randomHex(8);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        return Reply.ok(Reply.obj("appid", "YOUR_WX_APP_ID", "partnerid", "1900000000", "prepayid", prepay,
                "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay",
                "sign", Codes.md5(prepay + nonce + ts + Codes.SECRETS.get(0)).toUpperCase()));
    }

    // front_notify_url, order_from, sn (comma-joined), token -> {redirect_url}: the bank's payment page
    private static Reply bocompay(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Reply[] fail = new Reply[1];
        List<Shop.Order> orders = unpaid(req, m, "sn", fail);
        if (fail[0] != null) {
            return fail[0];
        }
        return Reply.ok(Reply.obj("redirect_url", req.abs("index.php?r=pay/bocom-page&sn="
                + URLEncoder.encode(String.join(",", sns(orders)), StandardCharsets.UTF_8)
                + "&amount=" + HomeRoutes.money(Shop.due(orders))
                + "&notify=" + URLEncoder.encode(req.str("front_notify_url"), StandardCharsets.UTF_8))));
    }

    // sn, amount, notify: stands in for the bank's page; nothing can be paid here, it only leads back to the shop
    private static Reply bocomPage(Req req) {
        String notify = req.str("notify");
        return Reply.page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>交通银行</title></head><body>"
                + "<h2>交通银行网上支付</h2><p>订单 " + req.str("sn").replaceAll("[^0-9,]", "") + "，金额 ¥"
                + req.str("amount").replaceAll("[^0-9.]", "") + "</p><p>银行支付在此不可用。</p>"
                + "<p><a href=\"" + notify.replace("\"", "%22") + "\">返回商户</a></p></body></html>");
    }

    // token, order_sn (comma-joined), channel -> {pay_result: 1 paid / 0 not, pay_message}
    private static Reply queryPayStatus(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        List<Shop.Order> orders = Shop.of(req.server).orders(req, m, "order_sn");
        if (orders == null || orders.isEmpty()) {
            return Reply.fail("订单不存在");
        }
        for (Shop.Order o : orders) {
            if (o.payTime == 0) {
                return Reply.ok(Reply.obj("pay_result", 0, "pay_message", "订单尚未支付"));
            }
        }
        return Reply.ok(Reply.obj("pay_result", 1, "pay_message", "支付成功"));
    }
}
