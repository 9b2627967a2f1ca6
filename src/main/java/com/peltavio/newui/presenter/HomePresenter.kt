/*
 * Turns home-page and single-store responses from HomeModel into calls on the HomeContract.View.
 * sendHomeData and senStoridData each copy banner URLs into a reused list, pick banner autoplay,
 * and set the activity image and navigation strip. Each then builds an ordered list of HomeEntity
 * sections tagged with an ItemType and hands it to setSalesAndSpecialAndTopical. sendRecommend
 * tags each recommendation with a numeric typeId before passing it on. The remaining methods
 * forward member-code, message-count, store-setting and click-count requests and pass results back
 * or drop them.
 */
package com.peltavio.newui.presenter

import android.view.View
import com.telvatix.preferences.UserPreferences
import com.telvatix.util.Utils
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.base.BasePresenter
import com.peltavio.newui.contract.HomeContract
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.entity.ItemType
import com.peltavio.newui.model.HomeModel
import java.util.LinkedList
import com.peltavio.newui.newHomeFragment
import com.peltavio.newui.entity.ClickEntity

@Suppress("NAME_SHADOWING")
class HomePresenter(homeContractView: HomeContract.View) :
    BasePresenter<HomeContract.View>() {
    /**
     * Every callback reports through this view, so it must stay valid while requests are in
     * flight.
     */
    var homeContractView: HomeContract.View = homeContractView
    /**
     * Banner thumbnail URLs for sendHomeData, cleared at the start of each successful response so
     * repeated refreshes do not pile up old URLs.
     */
    var linkedList = LinkedList<String>()
    /**
     * Section list for the home response; it is cleared and rebuilt on each success and then
     * passed whole to the view.
     */
    var linkedListHomeEntity = LinkedList<HomeEntity>()
    /**
     * Section list for the single-store response, kept apart from linkedListHomeEntity so the two
     * flows do not overwrite each other's entries.
     */
    var linkedListStoreIdEntity = LinkedList<HomeEntity>()
    /**
     * Nullable, so every request below goes through ?. and silently does nothing if this is set to
     * null.
     */
    var homeModel: HomeModel? = HomeModel()
    /**
     * Banner URLs for senStoridData, the store-scoped counterpart of linkedList.
     */
    var linkedListStore = LinkedList<String>()
    /**
     * Holds the three fixed navigation entries built in senStoridData, cleared before each
     * rebuild.
     */
    var storeNavigations = LinkedList<HomeEntity.BusinessBean.ActiveNavigationBean>()

    /**
     * Requests home data for a location, passing lng before lat to requestStoreData. On success it
     * fills the banner, store id, activity entry, navigation strip, top area and section list in
     * the view, then sets the nearby-store card.
     */
    fun sendHomeData(lat: String, lng: String, adCode: String) {
        homeModel?.requestStoreData(lng, lat, adCode, onCallBackListener = object : BaseModel.OnCallBackListener<HomeEntity> {
            override fun onSuccess(t: HomeEntity?) {
                Utils.isTest()
                homeContractView.getSwipeRefreshLayout().finishRefresh()
                // A null response payload throws here, before any view state is changed beyond
                // ending the refresh.
                homeContractView.getSalesImg(t!!.salesImg, t.guess_you_like, t.member_qrcode, t.title)
                linkedList.clear()
                for (bean: HomeEntity.AdvBean in t.adv) {
                    linkedList.add(bean.thumbUrl)
                }
                // Autoplay is off only when exactly one banner exists: with 1 URL it is off, while
                // with 0 or 3 URLs it is on.
                val value: Boolean = linkedList.size == 1
                if (value) {
                    homeContractView.getBGABanner().setAutoPlayAble(false)
                } else if (!value) {
                    homeContractView.getBGABanner().setAutoPlayAble(true)
                }
                homeContractView.getHomeDatalist(t.adv, linkedList)
                // The store id shown prefers defaultStoreInfo.id, which is already a String, and
                // falls back to currentStore.storeId converted to text.
                if (t.defaultStoreInfo != null) {
                    homeContractView.defaultStoreInfo(t.defaultStoreInfo.id)
                } else {
                    homeContractView.defaultStoreInfo(t.currentStore.storeId.toString())
                }
                // When business or its activeEntry is null, the activity image is hidden instead
                // of filled.
                if (t.business?.activeEntry != null) {
                    homeContractView.getNewActivityImg(t.business?.activeEntry
                            ?: throw NullPointerException())
                    homeContractView.getActivityAppImg().visibility = View.VISIBLE
                } else {
                    homeContractView.getActivityAppImg().visibility = View.GONE
                }
                // A null or empty active_navigation list hides the banner RecyclerView, so
                // getDiscounts is only called with a non-empty list.
                if (t.business?.active_navigation.isNullOrEmpty()) {
                    homeContractView.getBannerRecyclerView().visibility = View.GONE
                } else {
                    homeContractView.getDiscounts(t.business?.active_navigation)
                    homeContractView.getBannerRecyclerView().visibility = View.VISIBLE
                }
                homeContractView.top(t.top, t.free_space)
                // Sections are added in a fixed order that fixes their display order: sales (ONE),
                // gift card (FIVE), store card (FOUR), operation location (SIX), choiceness
                // (SEVEN), special (TWO), topical (THREE). Except for the store card, each one
                // appears only when its data is present.
                linkedListHomeEntity.clear()
                if (!t.sales.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.sales = t.sales
                    entity.itrmType = ItemType.ONE
                    entity.linkImg = t.salesImg
                    entity.storeId = if (t.defaultStoreInfo != null) t.defaultStoreInfo.id else t.currentStore.storeId.toString()
                    linkedListHomeEntity.add(entity)
                }
                if (!t.giftcard.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.itrmType = ItemType.FIVE
                    entity.giftcard = t.giftcard
                    linkedListHomeEntity.add(entity)
                }
                // The store card (FOUR) is added on every success, even when all other sections
                // are absent.
                val entity = HomeEntity()

                // Without a nearby store, the card is filled from defaultStoreInfo, which this
                // branch reads with no null check; it therefore relies on defaultStoreInfo being
                // present whenever nearStoreInfo is null.
                if (t.nearStoreInfo == null) {
                    entity.name = t.defaultStoreInfo.name
                    entity.storeId = t.defaultStoreInfo.id.toString()
                    entity.face = t.defaultStoreInfo.face
                    entity.cityId = t.defaultStoreInfo.cityId
                    entity.cityName = t.defaultStoreInfo.cityName
                    entity.itrmType = ItemType.FOUR
                } else {
                    entity.itrmType = ItemType.FOUR
                    entity.name = t.nearStoreInfo.name
                    entity.storeId = t.nearStoreInfo.storeId.toString()
                    entity.face = t.nearStoreInfo.face
                    entity.cityId = t.nearStoreInfo.cityId
                    entity.cityName = t.nearStoreInfo.cityName
                    // Only the sales field of the nearby store is copied into a fresh
                    // NearStoreInfoBean; its other fields stay at their defaults.
                    val nearStoreInfoBean = HomeEntity.NearStoreInfoBean()
                    nearStoreInfoBean.sales = t.nearStoreInfo.sales
                    entity.nearStoreInfo = nearStoreInfoBean
                }

                linkedListHomeEntity.add(entity)
                if (!t.operation_location.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.itrmType = ItemType.SIX
                    entity.storeId = if (t.defaultStoreInfo != null) t.defaultStoreInfo.id else t.currentStore.storeId.toString()
                    entity.linkImg = t.salesImg
                    entity.operation_location = t.operation_location
                    linkedListHomeEntity.add(entity)
                }
                if (t.choiceness_activity != null) {
                    var entity = HomeEntity()
                    entity.itrmType = ItemType.SEVEN
                    entity.choiceness_activity = t.choiceness_activity
                    // Unlike senStoridData, this writes the store id into the response's own
                    // choiceness_activity object instead of a copy.
                    entity.choiceness_activity.storeId = if (t.defaultStoreInfo != null) t.defaultStoreInfo.id else t.currentStore.storeId.toString()
                    linkedListHomeEntity.add(entity)
                }
                if (!t.special.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.special = t.special
                    if (t.defaultStoreInfo == null) {
                        entity.storeId = t.currentStore.storeId.toString()
                    } else {
                        entity.storeId = t.defaultStoreInfo.id
                    }
                    entity.itrmType = ItemType.TWO
                    linkedListHomeEntity.add(entity)
                }
                if (!t.topical.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.topical = t.topical
                    entity.itrmType = ItemType.THREE
                    // An extra bean named "last" that carries moreTopical as its thumbnail is
                    // appended to the end of the topical list. For example, 4 topics from the
                    // server become 5 entries.
                    val topicalBean = HomeEntity.TopicalBean()
                    topicalBean.name = "last"
                    topicalBean.thumbUrl = t.moreTopical
                    entity.topical.add(topicalBean)
                    linkedListHomeEntity.add(entity)
                    // The first topic's storeId is saved as the current store; the isNullOrEmpty
                    // check above ensures index 0 exists.
                    val homeTopical = t.topical[0]
                    UserPreferences.setCurrentStoreId(homeTopical.storeId)
                    UserPreferences.save()
                }
                homeContractView.setSalesAndSpecialAndTopical(linkedListHomeEntity)
                // The nearby-store card again falls back to defaultStoreInfo. parseInt throws
                // NumberFormatException if that id is not a decimal integer.
                if (t.nearStoreInfo == null) {
                    val bean = HomeEntity.NearStoreInfoBean()
                    bean.name = t.defaultStoreInfo.name
                    bean.storeId = Integer.parseInt(t.defaultStoreInfo.id)
                    bean.face = t.defaultStoreInfo.face
                    bean.cityId = t.defaultStoreInfo.cityId
                    bean.cityName = t.defaultStoreInfo.cityName
                    homeContractView.setnearStore(bean)
                } else {
                    homeContractView.setnearStore(t.nearStoreInfo)
                }
            }

            // On failure only the refresh indicator is stopped, and the view keeps its previous
            // content.
            override fun onFail(code: Int, msg: String?) {
                homeContractView.getSwipeRefreshLayout().finishRefresh()
            }
        })
    }

    /**
     * Loads a page of recommendations; anchor and id are passed to the model unchanged.
     */
    fun sendRecommend(anchor: String?, id: String? = "47") {
        homeModel?.requestRecommend(anchor, id, object : BaseModel.OnCallBackListener<HomeRecommend> {
            override fun onSuccess(t: HomeRecommend?) {
                t?.datas?.let {
                    for (bean in it) {
                        // cover_type becomes typeId: "COVER_VIDEO" gives 1, "COVER_IMG" gives 2,
                        // and any other value, including null, gives 3.
                        when (bean.cover_type) {
                            "COVER_VIDEO" -> {
                                bean.typeId = 1
                            }
                            "COVER_IMG" -> {
                                bean.typeId = 2
                            }
                            else -> {
                                bean.typeId = 3
                            }
                        }
                    }
                }
                // When anchor is "1", the data is always delivered. For any other anchor it is
                // delivered only if isHasMore is true. A null response or null datas throws in
                // both cases.
                if (anchor == "1") {
                    homeContractView.recommendLinked(t?.datas ?: throw NullPointerException(), t.anchor)
                } else {
                    if (t?.isHasMore ?: throw NullPointerException()) {
                        homeContractView.recommendLinked(t.datas ?: throw NullPointerException(), t.anchor)
                    } else {
                        homeContractView.getSwipeRefreshLayout().finishLoadMore()
                    }
                }
                // This runs after either branch, so load-more always finishes on success, and in
                // the no-more case it is called twice.
                homeContractView.getSwipeRefreshLayout().finishLoadMore()
            }

            // A failed recommendation request makes no view call.
            override fun onFail(code: Int, msg: String?) {

            }

        })

    }

    /**
     * Loads data for one store id and throws at once if the id is null. It mirrors sendHomeData,
     * but every store id comes from currentStore and it adds fixed navigation entries instead of
     * the store card.
     */
    fun senStoridData(id: String?) {
        homeModel?.requestStoreData(id = id ?: throw NullPointerException(), onCallBackListener = object : BaseModel.OnCallBackListener<HomeEntity> {
            override fun onSuccess(t: HomeEntity?) {
                homeContractView.getSwipeRefreshLayout().finishRefresh()
                homeContractView.getSalesImg(t?.salesImg ?: throw NullPointerException(), t.guess_you_like,
                        t.member_qrcode, "")
                linkedListStore.clear()
                // A null adv list leaves linkedListStore empty, which turns autoplay on under the
                // single-banner rule below.
                t.adv?.let {
                    for (bean: HomeEntity.AdvBean in it) linkedListStore.add(bean.thumbUrl)
                }
                val value: Boolean = linkedListStore.size == 1
                if (value) {
                    homeContractView.getBGABanner().setAutoPlayAble(false)
                } else if (!value) {
                    homeContractView.getBGABanner().setAutoPlayAble(true)
                }
                homeContractView.getHomeDatalist(t.adv, linkedListStore)
                storeNavigations.clear()
                // Three navigation entries are built locally, each pointing at the current store
                // and using its name as the title; getClassStore receives them in the order
                // newbook, hotbook, allbook.
                val activeNavigationBean = HomeEntity.BusinessBean.ActiveNavigationBean()
                activeNavigationBean.img = R.drawable.newbook
                activeNavigationBean.navigation_name = "最新书籍"
                activeNavigationBean.storeId = t.currentStore.storeId
                activeNavigationBean.title = t.currentStore?.name

                val activeNavigationBean2 = HomeEntity.BusinessBean.ActiveNavigationBean()
                activeNavigationBean2.img = R.drawable.hotbook
                activeNavigationBean2.navigation_name = "畅销书籍"
                activeNavigationBean2.storeId = t.currentStore.storeId
                activeNavigationBean2.title = t.currentStore?.name

                val activeNavigationBean3 = HomeEntity.BusinessBean.ActiveNavigationBean()
                activeNavigationBean3.img = R.drawable.allbook
                activeNavigationBean3.navigation_name = "全部分类"
                activeNavigationBean3.storeId = t.currentStore.storeId
                activeNavigationBean3.title = t.currentStore?.name

                storeNavigations.add(activeNavigationBean)
                storeNavigations.add(activeNavigationBean2)
                storeNavigations.add(activeNavigationBean3)
                homeContractView.getClassStore(storeNavigations)
                if (t.defaultStoreInfo != null) {
                    homeContractView.defaultStoreInfo(t.defaultStoreInfo.id)
                } else {
                    homeContractView.defaultStoreInfo(t.currentStore.storeId.toString())
                }
                // When business is null, both the activity image and the banner strip keep
                // whatever visibility they had before.
                if (t.business != null) {
                    if (t.business?.activeEntry != null) {
                        homeContractView.getNewActivityImg(t.business?.activeEntry
                                ?: throw NullPointerException())
                        homeContractView.getActivityAppImg().visibility = View.VISIBLE
                    } else {
                        homeContractView.getActivityAppImg().visibility = View.GONE
                    }
                    if (t.business?.active_navigation.isNullOrEmpty()) {
                        homeContractView.getBannerRecyclerView().visibility = View.GONE
                    } else {
                        homeContractView.getDiscounts(t.business?.active_navigation)
                        homeContractView.getBannerRecyclerView().visibility = View.VISIBLE
                    }
                }
                // Same section order as sendHomeData minus the store card: ONE, FIVE, SIX, SEVEN,
                // TWO, THREE.
                linkedListStoreIdEntity.clear()
                if (!t.sales.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.sales = t.sales
                    entity.itrmType = ItemType.ONE
                    entity.linkImg = t.salesImg
                    entity.storeId = t.currentStore.storeId.toString()
                    linkedListStoreIdEntity.add(entity)
                }
                if (!t.giftcard.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.itrmType = ItemType.FIVE
                    entity.giftcard = t.giftcard
                    linkedListStoreIdEntity.add(entity)
                }
                if (!t.operation_location.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.itrmType = ItemType.SIX
                    entity.storeId = t.currentStore.storeId.toString()
                    entity.linkImg = t.salesImg
                    entity.operation_location = t.operation_location
                    linkedListStoreIdEntity.add(entity)
                }
                if (t.choiceness_activity != null) {
                    val entity = HomeEntity()
                    entity.itrmType = ItemType.SEVEN
                    // The choiceness data is copied into a new ChoicenessActivity, so the response
                    // object is not changed when the store id is set.
                    val choicenessActivity = HomeEntity.ChoicenessActivity()
                    choicenessActivity.id = t.choiceness_activity.id
                    choicenessActivity.name = t.choiceness_activity.name
                    choicenessActivity.storeId = t.currentStore.storeId.toString()
                    choicenessActivity.datas = t.choiceness_activity.datas
                    entity.choiceness_activity = choicenessActivity
                    linkedListStoreIdEntity.add(entity)
                }
                if (!t.special.isNullOrEmpty()) {
                    val specialEntity = HomeEntity()
                    specialEntity.special = t.special
                    specialEntity.storeId = t.currentStore.storeId.toString()
                    specialEntity.itrmType = ItemType.TWO
                    linkedListStoreIdEntity.add(specialEntity)
                }
                // Same "last" sentinel and saved store id as in sendHomeData.
                if (!t.topical.isNullOrEmpty()) {
                    val entity = HomeEntity()
                    entity.topical = t.topical
                    entity.itrmType = ItemType.THREE
                    val topicalBean = HomeEntity.TopicalBean()
                    topicalBean.name = "last"
                    topicalBean.thumbUrl = t.moreTopical
                    entity.topical.add(topicalBean)
                    linkedListStoreIdEntity.add(entity)
                    val homeTopical = t.topical[0]
                    UserPreferences.setCurrentStoreId(homeTopical.storeId)
                    UserPreferences.save()
                }
                homeContractView.setSalesAndSpecialAndTopical(linkedListStoreIdEntity)
                // top is called after the section list here, whereas sendHomeData calls it before
                // building the list.
                homeContractView.top(t.top, t.free_space)
            }

            // Failure makes no view call, not even finishRefresh.
            override fun onFail(code: Int, msg: String?) {

            }
        })
    }

    /**
     * Fetches the member code and passes it to the view; a null result throws.
     */
    fun requestCode() {
        homeModel?.reruestMemberCode(object : BaseModel.OnCallBackListener<MemBerCodeEntity> {
            override fun onSuccess(t: MemBerCodeEntity?) {
                homeContractView.setMemberCode(t ?: throw NullPointerException())
            }

            override fun onFail(code: Int, msg: String?) {

            }
        })
    }

    /**
     * Fetches the message count, which also arrives as MemBerCodeEntity, and passes it to
     * setMsgCount; a null result throws.
     */
    fun requestMsgCount() {
        homeModel?.reruestMsgCount(object : BaseModel.OnCallBackListener<MemBerCodeEntity> {
            override fun onSuccess(t: MemBerCodeEntity?) {
                homeContractView.setMsgCount(t ?: throw NullPointerException())
            }

            override fun onFail(code: Int, msg: String?) {

            }

        })
    }

    /**
     * Sends the store choice, which may be null, to the model; on success SettingShopListener
     * triggers a home reload.
     */
    fun settingShop(sto: String?) {
        homeModel?.requestStoridShop(sto, SettingShopListener())
    }

    /**
     * Reports a click for an id and store id; ClickNumberListener ignores both success and
     * failure.
     */
    fun startClickNumber(id: Int, storeID: String) {
        homeModel?.requestStartCilick(id, storeID, ClickNumberListener())
    }

    // 设置店铺成功后刷新首页数据
    private class SettingShopListener : BaseModel.OnCallBackListener<MemBerCodeEntity> {
        override fun onSuccess(t: MemBerCodeEntity?) {
            // sendData is only called when newHomeFragment is non-null; otherwise nothing happens.
            newHomeFragment?.sendData()
        }

        override fun onFail(code: Int, msg: String?) {

        }
    }

    /**
     * Accepts and drops the click-count response, so callers get no feedback.
     */
    private class ClickNumberListener : BaseModel.OnCallBackListener<ClickEntity> {
        override fun onSuccess(t: ClickEntity?) {

        }

        override fun onFail(code: Int, msg: String?) {

        }
    }
}
