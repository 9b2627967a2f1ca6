/*
 * Holds the API host, the host for web pages, the salt for hashed codes and the relative route
 * paths of the shop API. getHttpServer prefers the first server stored in BasePreferences and
 * falls back to the built-in default. Every path constant starts with /index.php?r= followed by
 * controller/action, the same form the task classes pass to their superclass constructor.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.preferences.BasePreferences;

import java.util.List;

/**
 * 服务器地址与接口路径
 */
public class RequestUrl {
    //默认服务器地址，可由BasePreferences.setHttpServer设置
    public static final String HTTP_SERVER = "https://api.shop.example";
    /**
     * Host for web pages. getH5HttpServer returns it unchanged, with no preference override as
     * there is for the API host.
     */
    public static final String H5_HTTP_SERVER = "https://h5.shop.example";
    //验证码、签名校验密钥：MD5(value + secretKey)
    public static final String secretKey = "YOUR_CODE_SALT";

    /**
     * The context argument is not read. With an empty stored list the default HTTP_SERVER is used;
     * with two stored servers the first wins and the second is never returned.
     */
    public static String getHttpServer(Context context) {
        List<String> servers = BasePreferences.getHttpServer();
        return servers.isEmpty() ? HTTP_SERVER : servers.get(0);
    }

    public static String getH5HttpServer() {
        return H5_HTTP_SERVER;
    }

    //登录注册
    public static final String login = "/index.php?r=login/login";
    public static final String loginByVerifycode = "/index.php?r=login/login-by-code";
    /**
     * Registration has three separate routes here: member/app-register-check, member/validate-code
     * and member/register.
     */
    public static final String getRegisterVerifycode = "/index.php?r=member/app-register-check";
    public static final String validateCode = "/index.php?r=member/validate-code";
    public static final String submitRegisterInfo = "/index.php?r=member/register";
    public static final String checkBindPhone = "/index.php?r=member/is-bind";
    public static final String bindPhone = "/index.php?r=member/bind-phone";
    public static final String checkPwdEmpty = "/index.php?r=member/check-pwd-empty";
    public static final String setPwd = "/index.php?r=member/set-pwd";
    public static final String checkToken = "/index.php?r=member/check-token";
    /**
     * Changing the mobile number has its own code route for the old number, apart from the
     * registration and recovery code routes.
     */
    public static final String getOldMobileVerifycode = "/index.php?r=member/old-mobile-code";
    public static final String changeMobile = "/index.php?r=member/change-mobile";
    //会员信息
    public static final String getUserInfo = "/index.php?r=member/get-member-info";
    public static final String modifyMyInfo = "/index.php?r=member/edit-member-info";
    public static final String bindSuperior = "/index.php?r=member/bind-superior";
    public static final String feedback = "/index.php?r=member/feedback";
    //收货地址
    public static final String getAddressList = "/index.php?r=address/list";
    public static final String addAddress = "/index.php?r=address/add";
    public static final String modifyAddress = "/index.php?r=address/edit";
    public static final String deleteAddress = "/index.php?r=address/delete";
    public static final String setAddressAsDefault = "/index.php?r=address/set-default";
    //门店、城市
    public static final String getCityList = "/index.php?r=region/city-list";
    public static final String getStoreList = "/index.php?r=store/list";
    /**
     * The suffix on getStoreList1 does not mark a copy: it points at store/region-list, a
     * different route from store/list. Pick by route, not by name.
     */
    public static final String getStoreList1 = "/index.php?r=store/region-list";
    public static final String getStoreListByRegionId = "/index.php?r=store/list-by-region";
    public static final String storeRoaming = "/index.php?r=store/roaming";
    /**
     * checkServiceRadius maps to store/nearest; use the name as it stands and check the route when
     * choosing it.
     */
    public static final String checkServiceRadius = "/index.php?r=store/nearest";
    //首页、广告、专题
    public static final String getMainpageData = "/index.php?r=home/mainpage";
    public static final String mainpageRecommend = "/index.php?r=goods/mainpage-recommend";
    public static final String getAdsList = "/index.php?r=adv/list";
    public static final String gettopiclist = "/index.php?r=topic/list";
    public static final String gettopicgoods = "/index.php?r=topic/goods";
    /**
     * getzhuanti and getThemetype both use the special controller (list and type), while topics
     * use the separate topic controller above.
     */
    public static final String getzhuanti = "/index.php?r=special/list";
    public static final String getThemetype = "/index.php?r=special/type";
    public static final String getHuodong = "/index.php?r=activity/goods";
    public static final String getHuodongTags = "/index.php?r=activity/tags";
    public static final String getZhekou = "/index.php?r=goods/discount";
    public static final String getNewArrival = "/index.php?r=goods/new-arrival";
    public static final String getGexintuijian = "/index.php?r=goods/personal-recommend";
    //商品
    public static final String getGoodtype = "/index.php?r=goods/type";
    public static final String searchGoods = "/index.php?r=goods/search";
    public static final String getGoodsDetail = "/index.php?r=goods/detail";
    public static final String getGoodsMoreInfo = "/index.php?r=goods/more-info";
    public static final String getWapGoodsDetail = "/index.php?r=web-view/goods-detail";
    /**
     * Favourites come as like, unlike and is-like routes, one set for goods and one for themes,
     * plus a list route for each.
     */
    public static final String likegoods = "/index.php?r=favorite/like-goods";
    public static final String unlikegoods = "/index.php?r=favorite/unlike-goods";
    public static final String islikegoods = "/index.php?r=favorite/is-like-goods";
    public static final String liketheme = "/index.php?r=favorite/like-theme";
    public static final String unliketheme = "/index.php?r=favorite/unlike-theme";
    public static final String isliketheme = "/index.php?r=favorite/is-like-theme";
    public static final String getLikeSingleProductList = "/index.php?r=favorite/goods-list";
    public static final String getLikeThemeList = "/index.php?r=favorite/theme-list";
    //购物车
    public static final String addcart = "/index.php?r=cart/add";
    public static final String deletecart = "/index.php?r=cart/del";
    public static final String getcartcount = "/index.php?r=cart/count";
    public static final String getcartlist = "/index.php?r=cart/list";
    public static final String updatecartnum = "/index.php?r=cart/update-num";
    public static final String shoppingcartRecommend = "/index.php?r=cart/recommend";
    //订单
    public static final String directBuy = "/index.php?r=order/direct-buy";
    public static final String createorder = "/index.php?r=order/create";
    public static final String getorderlist = "/index.php?r=order/list";
    public static final String getordercount = "/index.php?r=order/count";
    public static final String getOrderDetail = "/index.php?r=order/detail";
    public static final String cancelorder = "/index.php?r=order/cancel";
    public static final String confirmorder = "/index.php?r=order/confirm";
    public static final String delayorder = "/index.php?r=order/delay";
    public static final String deleteorder = "/index.php?r=order/delete";
    /**
     * getTuiHuo maps to order/return, and getExpressInfo maps to order/track.
     */
    public static final String getTuiHuo = "/index.php?r=order/return";
    public static final String getExpressInfo = "/index.php?r=order/track";
    public static final String getUnCommentGoods = "/index.php?r=order/goods-list";
    public static final String addInvoiceInfo = "/index.php?r=order/invoice";
    /**
     * Freight has three routes: plain, by cart and by product. The last one's name begins with Get
     * twice, and it is referenced as spelled.
     */
    public static final String getFreight = "/index.php?r=order/freight";
    public static final String getFreightByCart = "/index.php?r=order/freight-by-cart";
    public static final String getGetFreightByProduct = "/index.php?r=order/freight-by-product";
    /**
     * After-sales list and detail use the refund controller, not order.
     */
    public static final String afterSalesList = "/index.php?r=refund/list";
    public static final String afterSalesDetail = "/index.php?r=refund/detail";
    //支付
    public static final String getAlipayInfo = "/index.php?r=pay/alipay";
    public static final String getWXpayInfo = "/index.php?r=pay/wxpay";
    public static final String getPaymentGiftcard = "/index.php?r=pay/giftcard";
    public static final String getGiftCardTotalMoney = "/index.php?r=gift-card/total-money";
    //优惠券
    public static final String getCouponsList = "/index.php?r=coupons/list";
    public static final String couponsObtain = "/index.php?r=coupons/get-coupons";
    /**
     * getCouponsByOrder is the order-specific coupon list, separate from the general list and from
     * the user's own coupons.
     */
    public static final String getCouponsByOrder = "/index.php?r=coupons/get-coupons-by-order";
    public static final String getMyCoupons = "/index.php?r=coupons/my-coupons";
    public static final String couponexchange = "/index.php?r=coupons/exchange";
    public static final String getExpiringCount = "/index.php?r=coupons/expiring-count";
    //消息推送
    public static final String getMsgCenter = "/index.php?r=msg/center";
    public static final String getLogiList = "/index.php?r=msg/logi-list";
    public static final String clearLogi = "/index.php?r=msg/clear-logi";
    public static final String delLogi = "/index.php?r=msg/del-logi";
    /**
     * Logistics messages and system notices each have list, clear-all and delete routes under msg.
     */
    public static final String getSysInformsList = "/index.php?r=msg/sys-list";
    public static final String clearSysInforms = "/index.php?r=msg/clear-sys";
    public static final String delSysInforms = "/index.php?r=msg/del-sys";
    /**
     * Push on/off and push parameters use the push controller, not msg.
     */
    public static final String pushOnOff = "/index.php?r=push/on-off";
    public static final String setPushParam = "/index.php?r=push/set-param";
}
