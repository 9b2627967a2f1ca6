/*
 * Declares the backend HTTP endpoints as a Retrofit service interface, read through its
 * annotations. Each method turns its arguments into form fields of a POST, or in one case a plain
 * GET, to an index.php route picked by the r query parameter. Every method returns an RxJava
 * Observable of Response<T>, where T is the entity parsed from the reply, and Retrofit's RxJava
 * adapter only sends the request when that Observable is subscribed. Several default arguments
 * read shared state at call time: the saved token from UserPreferences and the user_id held in
 * NewHomeFragment.mServiceEntity. The companion exposes HOST, looked up through RequestUrl on
 * every read.
 */
package com.peltavio.newui.api

import com.telvatix.common.http.task.RequestUrl
import com.telvatix.entity.PayTrafficBankModel
import com.telvatix.preferences.UserPreferences
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.base.AdvBean
import com.telvatix.wisdombookstore.base.DatasBean
import com.telvatix.wisdombookstore.base.LogisticsBean
import com.peltavio.newui.NewHomeFragment
import com.peltavio.newui.entity.ActivityBean
import com.peltavio.newui.entity.ActivitySysTlBean
import com.peltavio.newui.entity.ClickEntity
import com.peltavio.newui.entity.GiftBeanEntity
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.LoginEntity
import com.peltavio.newui.entity.LogoUpEntity
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.entity.RankingDataEntity
import com.peltavio.newui.entity.RankingEntity
import com.peltavio.newui.entity.RobGoodsEntity
import com.peltavio.newui.entity.ServiceEntity
import com.peltavio.newui.entity.TradeLogisticsBean
import com.peltavio.newui.entity.UpAdpk
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.model.AccountBeanModel
import com.peltavio.newui.model.ActiveBeanModel
import com.peltavio.newui.model.GetCouponGoodsDetailBeanModel
import com.peltavio.newui.model.GetCouponListBeanModel
import com.peltavio.newui.model.GetCouponListByOrderBeanModel
import com.peltavio.newui.model.GetCouponStatusBeanModel
import com.peltavio.newui.model.GiftCardZoneBeanModel
import com.peltavio.newui.model.HomeOperatingPopBeanModel
import com.peltavio.newui.model.PersonInfoBeanEntity
import com.peltavio.newui.model.PresellActivityBeanModel
import com.peltavio.newui.model.VerfiyBeanModel
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths without a leading slash resolve relative to the Retrofit base URL, while those starting
 * with "/" resolve against the host root, so the two forms differ only when the base URL carries a
 * path segment.
 */
interface SendServiceImpl {
    /**
     * Both values go out as plain form fields exactly as passed; nothing is hashed or checked
     * here.
     */
    @FormUrlEncoded
    @POST("index.php?r=login/login")
    fun login(
            @Field("mobile") mobile: String,
            @Field("password") password: String): Observable<Response<LoginEntity>>

    //通过openId绑定手机号
    @FormUrlEncoded
    @POST("index.php?r=member/is-bind")
    fun bindPhone(@Field("openId") openId: String, @Field("type") type: String): Observable<Response<LoginEntity>>

    /**
     * Returns the same LoginEntity as login, so both sign-in paths can share one response handler.
     */
    @FormUrlEncoded
    @POST("index.php?r=login/login-by-code")
    //手机号验证码登录
    fun loginPhone(@Field("mobile") mobile: String, @Field("code") code: String): Observable<Response<LoginEntity>>

    //注册页申请验证码
    @FormUrlEncoded
    @POST("index.php?r=member/app-register-check")
    fun getRegCode(@Field("mobile") mobile: String, @Field("random") random: String): Observable<Response<VcCode>>

    /**
     * Sends password and qpassword unchanged; nothing in this declaration compares them.
     */
    @FormUrlEncoded
    @POST("/index.php?r=member/register")
    //提交注册
    fun registerUser(@Field("mobile") mobile: String,
                     @Field("validcode") validcode: String,
                     @Field("password") password: String,
                     @Field("qpassword") qpassword: String): Observable<Response<LoginEntity>>


    /**
     * Both parameters have defaults, so a bare call is legal; the token default calls
     * UserPreferences.getToken() on each call rather than once.
     */
    @FormUrlEncoded
    @POST("index.php?r=member/edit-member-info")
    //修改用户资料
    fun requestStoreidInfo(@Field("storeId") storeId: String = "", @Field("token") token: String = UserPreferences.getToken()): Observable<Response<MemBerCodeEntity>>

    /**
     * The Kotlin parameter storeId is sent under the form key "id"; the server only sees the key.
     */
    @FormUrlEncoded
    @POST("index.php?r=member/member-code")
    //获取用户码
    fun requestMemeberCode(@Field("id") storeId: String = "", @Field("token") token: String = UserPreferences.getToken()): Observable<Response<MemBerCodeEntity>>

    /**
     * In the cart routes, %2F is the percent-encoded form of "/" inside the r value.
     */
    @FormUrlEncoded
    @POST("index.php?r=cart%2Fadd")
    //加入购物车
    fun addCart(@Field("id") id: String, @Field("num") num: String, @Field("storeId") storeId: String, @Field("token") token: String = UserPreferences.getToken()): Observable<Response<MemBerCodeEntity>>

    /**
     * Same get-member-info route as requestPersonNes, but the reply is parsed as
     * PersonInfoBeanEntity.
     */
    @FormUrlEncoded
    @POST("index.php?r=member/get-member-info")
    //获取个人信息
    fun requestPersonInfoHttp(@Field("token") token: String): Observable<Response<PersonInfoBeanEntity>>

    /**
     * The only GET here and it has no fields, since Retrofit allows form encoding only on methods
     * with a request body.
     */
    @GET("index.php?r=home/giftcard-status")
    //是否展示礼品卡入口
    fun isShowGiftCard(): Observable<Response<GiftBeanEntity>>

    @FormUrlEncoded
    @POST("/index.php?r=adv/list")
    //获取广告位列表
    fun requestAdv(@Field("position") position: String): Observable<Response<AdvBean>>

    /**
     * Neither argument has a default, so the caller must pass the token explicitly.
     */
    @FormUrlEncoded
    @POST("index.php?r=customer/index")
    //获取客服电话信息
    fun requestService(@Field("token") token: String, @Field("storeId") storeId: String): Observable<Response<ServiceEntity>>

    /**
     * Hits the same route as requestPersonInfoHttp, but the same reply is parsed as ServiceEntity
     * instead.
     */
    @FormUrlEncoded
    @POST("/index.php?r=member/get-member-info")
    //个人中心获取二维码信息
    fun requestPersonNes(@Field("token") token: String): Observable<Response<ServiceEntity>>

    @FormUrlEncoded
    @POST("index.php?r=coupons/list")
    //获取首页优惠券模块
    fun getCouponListHttp(@Field("token") token: String, @Field("storeId") storeId: String, @Field("channel") channel: String): Observable<Response<GetCouponListBeanModel>>

    @FormUrlEncoded
    @POST("index.php?r=coupons/get-coupons")
    //点击领取优惠券
    fun getCouponStatusHttp(@Field("token") token: String, @Field("id") id: String): Observable<Response<GetCouponStatusBeanModel>>

    /**
     * The data is a list, and paramData is one string field, so any structured payload must
     * already be serialized by the caller.
     */
    @FormUrlEncoded
    @POST("index.php?r=coupons/get-coupons-by-order")
    //商品结算页优惠券模块
    fun getCouponListByOrderHttp(@Field("token") token: String, @Field("paramData") paramData: String): Observable<Response<List<GetCouponListByOrderBeanModel>>>


    @FormUrlEncoded
    @POST("index.php?r=index-pop/info")
    //首页登录后弹新人专享
    fun getHomeOperatingPopWindowHttp(@Field("token") token: String): Observable<Response<HomeOperatingPopBeanModel>>


    /**
     * token has a default but comes before goodinfo, which has none, so keeping the default needs
     * a named argument, e.g. deletGoods(goodinfo = ids); goodinfo is sent as "cartIds".
     */
    @FormUrlEncoded
    @POST("index.php?r=cart%2Fdel")
    //删除购物车列表商品
    fun deletGoods(@Field("token") token: String = UserPreferences.getToken(), @Field("cartIds") goodinfo: String): Observable<Response<TradeLogisticsBean>>

    /**
     * Parsed as GiftCardZoneBeanModel, the same type used by getPayResult and getGiftCardZoneHttp.
     */
    @FormUrlEncoded
    @POST("index.php?r=cart%2Fcount")
    //获取购物车个数
    fun getGiftnumber(@Field("token") token: String): Observable<Response<GiftCardZoneBeanModel>>

    /**
     * Returns a list of coupons for one goods_id within a storeId.
     */
    @FormUrlEncoded
    @POST("index.php?r=coupons/goods-coupons-list")
    //单个商品下的优惠券
    fun getCouponGoodsShoppingDetailHttp(@Field("token") token: String, @Field("goods_id") goods_id: String, @Field("storeId") storeId: String): Observable<Response<List<GetCouponGoodsDetailBeanModel>>>


    /**
     * Parsed as UpAdpk, the same type upApk uses.
     */
    @FormUrlEncoded
    @POST("/index.php?r=region/region-list")
    //获取省市区
    fun requestArea(@Field("pid") pid: String): Observable<Response<UpAdpk>>


    @FormUrlEncoded
    @POST("/index.php?r=order/logistics-list")
    //物流
    fun requestLogisticsName(@Field("token") token: String): Observable<Response<LogisticsBean>>


    /**
     * All five fields are required strings; none has a default.
     */
    @FormUrlEncoded
    @POST("/index.php?r=order/logistics")
    //物流 2
    fun requestLogistics(@Field("token") token: String, @Field("refund_sn") refund_sn: String,
                         @Field("return_type") return_type: String,
                         @Field("logistics_single") logistics_single: String,
                         @Field("logicid") logicid: String): Observable<Response<DatasBean>>


    @FormUrlEncoded
    @POST("index.php?r=order/query-pay-status")
    //支付查询接口
    fun getPayResult(@Field("token") token: String, @Field("order_sn") order_sn: String, @Field("channel") channel: String): Observable<Response<GiftCardZoneBeanModel>>


    /**
     * front_notify_url is forwarded as given.
     */
    @FormUrlEncoded
    @POST("index.php?r=order/get-bocompay")
    //交通银行支付
    fun getPayTrafficBankHttp(@Field("front_notify_url") front_notify_url: String, @Field("order_from") order_from: String,
                              @Field("sn") sn: String, @Field("token") token: String): Observable<Response<PayTrafficBankModel>>


    /**
     * Uses the same PayTrafficBankModel as getPayTrafficBankHttp, so both replies share one
     * parsing path.
     */
    @FormUrlEncoded
    @POST("index.php?r=order/get-pay-result")
    //交通银行支付 QUERY
    fun getPayResultHttp(@Field("sn") sn: String, @Field("token") token: String): Observable<Response<PayTrafficBankModel>>

    /**
     * anchor is a String here, while the message-list calls take an Int anchor that Retrofit sends
     * as its decimal text.
     */
    @FormUrlEncoded
    @POST("index.php?r=gift-card/giftcard-area-goods")
    //首页获取礼品卡专区
    fun getGiftCardZoneHttp(@Field("storeid") storeid: String, @Field("anchor") anchor: String, @Field("scene") scene: String): Observable<Response<GiftCardZoneBeanModel>>

    @FormUrlEncoded
    @POST("index.php?r=presell/presell-goods")
    //首页获取抢购专区
    fun getPresellActivityHttp(@Field("storeid") storeid: String, @Field("anchor") anchor: String): Observable<Response<PresellActivityBeanModel>>


    /**
     * Callable with no arguments; the token is read at call time.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/get-msg-count")
    //获取未读消息/购物车id个数
    fun requestMsgCount(@Field("token") token: String = UserPreferences.getToken()): Observable<Response<MemBerCodeEntity>>

    /**
     * The memberId default evaluates NewHomeFragment.mServiceEntity?.user_id!! at call time, so a
     * null entity or user_id throws NullPointerException in the caller before any Observable
     * exists. Since anchor has no default, keeping that default means passing anchor by name.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/osmsg-list")
    //系统消息
    fun requestSystemNews(@Field("memberId") memberId: String = NewHomeFragment.mServiceEntity?.user_id!!, @Field("anchor") anchor: Int): Observable<Response<TradeLogisticsBean>>

    /**
     * storeId is sent as "id".
     */
    @FormUrlEncoded
    @POST("index.php?r=storefront/store-index")
    //获取商店信息
    fun storeListData(@Field("id") storeId: String
    ): Observable<Response<HomeEntity>>

    @FormUrlEncoded
    @POST("index.php?r=home/index")
    //广告版本首页
    fun homeListData(@Field("adcode") adcode: String, @Field("lng") lng: String, @Field("lat") lat: String, @Field("token") token: String)
            : Observable<Response<HomeEntity>>

    /**
     * anchor comes first and storeId falls back to a fixed value, so homeRecommend(anchor) works
     * positionally.
     */
    @FormUrlEncoded
    @POST("index.php?r=goods/recommend-list")
    //广告版本分页
    fun homeRecommend(
            @Field("anchor") anchor: String,
            @Field("storeId") storeId: String = "47"
    )
            : Observable<Response<HomeRecommend>>


    /**
     * The parameter id is sent under the key "storeId", and the reply is a list of rankings.
     */
    @FormUrlEncoded
    @POST("index.php?r=top/index")
    //获取排行榜榜单
    fun requestRankingList(@Field("storeId") id: String
    ): Observable<Response<List<RankingEntity>>>


    /**
     * topid is sent as "top_id".
     */
    @FormUrlEncoded
    @POST("index.php?r=top/goods-list")
    //获取排行榜榜单数据
    fun requestRankingListData(@Field("id") id: String,
                               @Field("top_id") topid: String
    ): Observable<Response<List<RankingDataEntity>>>

    /**
     * The Int position is sent as its decimal text under "you_like_operationid".
     */
    @FormUrlEncoded
    @POST("/index.php?r=home/you-like-operation-click")
    //猜你喜欢的官方配置的点击次数
    fun requestClickNumber(@Field("you_like_operationid") position: Int, @Field("storeId") storeId: String)
            : Observable<Response<ClickEntity>>


    /**
     * Same memberId default and null rule as requestSystemNews.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/atvmsg-list")
    //活动\待处理
    fun requestActivity(@Field("memberId") memberId: String = NewHomeFragment.mServiceEntity?.user_id!!, @Field("anchor") anchor: Int): Observable<Response<ActivityBean>>


    /**
     * Unlike the other member-msg calls, memberId has no default here and must be supplied.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/logic-list")
    //物流通知
    fun requestTradelogistics(@Field("memberId") memberId: String, @Field("anchor") anchor: Int): Observable<Response<TradeLogisticsBean>>


    /**
     * Marks one activity message read by atv_msgid; memberId follows the same default and null
     * rule.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/atvmsg-click")
    //活动/待处理点击已读
    fun requestNewMyNewsRead(@Field("memberId") memberId: String = NewHomeFragment.mServiceEntity?.user_id!!, @Field("atv_msgid") atv_msgid: String): Observable<Response<VcCode>>

    /**
     * Marks one system message read by os_msgid, with the same memberId default.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/osmsg-click")
    //系统通知p已读
    fun requestSystemRead(@Field("memberId") memberId: String = NewHomeFragment.mServiceEntity?.user_id!!, @Field("os_msgid") os_msgid: String): Observable<Response<VcCode>>


    /**
     * Every parameter is defaulted, so a bare call compiles, yet it still throws when
     * mServiceEntity or its user_id is null.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/get-unread")
    //活动\待处理\系统\物流是否有未读
    fun requestSystemAndTlNoRead(@Field("memberId") memberId: String = NewHomeFragment.mServiceEntity?.user_id!!): Observable<Response<ActivitySysTlBean>>


    /**
     * Marks one logistics notice read by its id.
     */
    @FormUrlEncoded
    @POST("index.php?r=member-msg/logic-msg-click")
    //物流通知点击已读
    fun requestTlRead(@Field("memberId") memberId: String = NewHomeFragment.mServiceEntity?.user_id!!, @Field("id") id: String): Observable<Response<VcCode>>


    /**
     * page is a String, and the defaulted token comes last, so a positional call of three
     * arguments is enough.
     */
    @FormUrlEncoded
    @POST("index.php?r=rob/rob_goods_list")
    //我的抢购抢购商品
    fun requestRobGoodsList(@Field("rob_id") rob_id: String, @Field("storeId") storeId: String, @Field("page") page: String, @Field("token") token: String = UserPreferences.getToken()): Observable<Response<RobGoodsEntity>>


    /**
     * The token default is last, so rob_id and goods_id can be passed positionally.
     */
    @FormUrlEncoded
    @POST("index.php?r=rob/remind_me")
    //我的抢购 提醒我
    fun requestRobGoodsremindme(@Field("rob_id") rob_id: String, @Field("goods_id") goods_id: String, @Field("token") token: String = UserPreferences.getToken()): Observable<Response<VcCode>>

    /**
     * token comes first with a default, so goodinfo needs a named argument to skip it; the reply
     * is a list.
     */
    @FormUrlEncoded
    @POST("index.php?r=cart/rob-confirm")
    //抢购前购物车结算共用
    fun requestRodIdGoodsShopping(@Field("token") token: String = UserPreferences.getToken(), @Field("goods_info") goodinfo: String): Observable<Response<List<VcCode>>>


    /**
     * Both mobile and is_not are sent as given strings.
     */
    @FormUrlEncoded
    @POST("index.php?r=login/res-check")
    //根据手机号获取激活时间
    fun getActiveHttp(@Field("mobile") mobile: String, @Field("is_not") is_not: String): Observable<Response<ActiveBeanModel>>


    /**
     * Sends mobile and phone as two separate fields.
     */
    @FormUrlEncoded
    @POST("index.php?r=login/res-check-ok")
    //登录验证激活码
    fun getVerfiyHttp(@Field("mobile") mobile: String, @Field("phone") phone: String): Observable<Response<VerfiyBeanModel>>


    /**
     * Only member_id is sent; no token goes with this call.
     */
    @FormUrlEncoded
    @POST("index.php?r=login/log-out")
    //退出登录
    fun getAccountHttp(@Field("member_id") member_id: String): Observable<Response<AccountBeanModel>>


    /**
     * The reply shares the UpAdpk type with requestArea.
     */
    @FormUrlEncoded
    @POST("index.php?r=app/check-version")
    //检查版本更新
    fun upApk(@Field("package_code") package_code: String, @Field("app_type") app_type: String): Observable<Response<UpAdpk>>


    @FormUrlEncoded
    @POST("index.php?r=home/get-logo")
    //检查logo更新
    fun upLogo(@Field("token") token: String): Observable<Response<LogoUpEntity>>


    /**
     * Unlike getRegCode, this call sends only mobile, with no random field.
     */
    @FormUrlEncoded
    @POST("index.php?r=member/get-validate-code")
    //发送验证码
    fun getCode(@Field("mobile") mobile: String): Observable<Response<VcCode>>

    /**
     * Lets callers read HOST as SendServiceImpl.HOST without an instance of the interface.
     */
    companion object {
        // A getter with no backing field, so each read calls RequestUrl.getHttpServer with
        // MmApplication.getInstance() again and reflects its current result.
        val HOST: String get() = RequestUrl.getHttpServer(MmApplication.getInstance())
    }
}
