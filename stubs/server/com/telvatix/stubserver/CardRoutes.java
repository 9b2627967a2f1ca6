// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift cards (the Java server's member cards, whose balances {@link Shop} keeps per member; the card list is
 * {@link PayRoutes}' vipCard!myCards): binding a card of the data file's cardStock by number and password
 * (vipCard!bind), a card's details (vipCard!myCardDetail), the cards on sale (vipCard!recommendList, the data file's
 * cardProducts) and buying them (vipCardOrder!create: an unpaid order, paid like any other).
 */
final class CardRoutes {

    /** A card not yet bound to a member. */
    static final class StockCard {
        String cardNo;
        String password;
        double balance;
        String expiredDate;
    }

    /** A card on sale. */
    static final class Product {
        String productId;
        String productName;
        String imageUrl;
        double cardPrice;
        double salePrice;
    }

    static final class Data {
        List<StockCard> cardStock = new ArrayList<>();
        List<Product> cardProducts = new ArrayList<>();
    }

    private final Data data;

    private CardRoutes(Data data) {
        this.data = data;
    }

    static void install(ShopServer s) {
        CardRoutes r = new CardRoutes(CatalogRoutes.load(Data.class));
        s.route("/api/shop/vipCard!bind.do", r::bind);
        s.route("/api/shop/vipCard!myCardDetail.do", CardRoutes::detail);
        s.route("/api/shop/vipCard!recommendList.do", r::recommendList);
        s.route("/api/shop/vipCardOrder!create.do", r::createOrder);
    }

    // token, cardNo, cardPwd: the card becomes the member's, with its balance
    private Reply bind(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        StockCard card = null;
        for (StockCard c : data.cardStock) {
            if (c.cardNo.equalsIgnoreCase(req.str("cardNo"))) {
                card = c;
            }
        }
        if (card == null) {
            return Reply.fail("卡号不存在");
        }
        for (Shop.VipCard v : Shop.of(req.server).seed.vipCards) {
            if (v.cardNo.equals(card.cardNo)) {
                return Reply.fail("该卡已被绑定");
            }
        }
        if (!card.password.equals(req.raw("cardPwd"))) {
            return Reply.fail("卡密码错误");
        }
        Shop.VipCard v = new Shop.VipCard();
        v.mobile = m.mobile;
        v.cardNo = card.cardNo;
        v.balance = card.balance;
        v.expiredDate = card.expiredDate;
        Shop.of(req.server).seed.vipCards.add(v);
        return Reply.ok("绑定成功", null);
    }

    // token, cardNo -> {cardNo, balance, expiredDate} of one of the member's cards
    private static Reply detail(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        for (Shop.VipCard v : Shop.of(req.server).vipCards(m)) {
            if (v.cardNo.equals(req.str("cardNo"))) {
                return Reply.ok(Reply.obj("cardNo", v.cardNo, "balance", HomeRoutes.money(v.balance),
                        "expiredDate", v.expiredDate));
            }
        }
        return Reply.fail("卡不存在");
    }

    // -> [{productId, productName, imageUrl, cardPrice, salePrice}]
    private Reply recommendList(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (Product p : data.cardProducts) {
            list.add(Reply.obj("productId", p.productId, "productName", p.productName, "imageUrl", req.abs(p.imageUrl),
                    "cardPrice", HomeRoutes.money(p.cardPrice), "salePrice", HomeRoutes.money(p.salePrice)));
        }
        return Reply.ok(Reply.arr(list));
    }

    private Product product(String id) {
        for (Product p : data.cardProducts) {
            if (p.productId.equals(id)) {
                return p;
            }
        }
        return null;
    }

    // token, data [{productId, num}] -> [sn]: one unpaid order for the cards
    private Reply createOrder(Req req) {
        Members.Member m = req.member();
        if (m == null) {
            return Reply.notLogin();
        }
        Shop shop = Shop.of(req.server);
        Shop.Order o = new Shop.Order();
        try {
            JsonArray lines = JsonParser.parseString(req.str("data")).getAsJsonArray();
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                Product p = product(line.get("productId").getAsString());
                int num = line.get("num").getAsInt();
                if (p == null || num < 1) {
                    return Reply.fail("礼品卡不存在");
                }
                Shop.Item it = new Shop.Item();
                it.name = p.productName;
                it.thumbUrl = req.abs(p.imageUrl);
                it.price = p.salePrice;
                it.marketPrice = p.cardPrice;
                it.num = num;
                o.items.add(it);
                o.goodsAmount = OrderRoutes.r2(o.goodsAmount + p.salePrice * num);
            }
        } catch (RuntimeException e) {
            return Reply.fail("参数错误");
        }
        if (o.items.isEmpty()) {
            return Reply.fail("请选择礼品卡");
        }
        Catalog.Store store = req.server.catalog.defaultStore();
        o.memberId = m.id;
        o.storeId = store.id;
        o.storeName = store.name;
        o.total = o.goodsAmount;
        o.shippingMethod = "METHOD_SELF";
        o.paymentType = "online";
        o.status = Shop.NOT_PAY;
        o.sn = shop.nextSn();
        o.createTime = System.currentTimeMillis();
        shop.orders.add(o);
        List<String> sns = new ArrayList<>();
        sns.add(o.sn);
        return Reply.ok("下单成功", sns);
    }
}
