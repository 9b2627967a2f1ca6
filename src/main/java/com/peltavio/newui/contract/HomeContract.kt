/*
 * Contract between the home screen and its presenter. The View exposes the banner, refresh layout
 * and ad image widgets for the presenter to drive. It also receives the home data pieces: banners,
 * the sales image, store navigation, activity images, recommendations with a page number, the
 * member code and message counts. Model only inherits BaseModel.
 */
package com.peltavio.newui.contract

import androidx.appcompat.widget.AppCompatImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.api.BaseView
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.view.BaseRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

interface HomeContract {


    interface View : BaseView {
        fun getBannerRecyclerView(): BaseRecyclerView

        fun getBGABanner(): BGABanner

        fun getHomeDatalist(advBeanList: List<HomeEntity.AdvBean>, stringList: List<String>)

        //销售热点图
        fun getSalesImg(urlImg: String?,isLove : String?,isMemberCode : String?,name : String?)
        //分类店铺
        fun getClassStore(navigation: List<HomeEntity.BusinessBean.ActiveNavigationBean>?)
        //优惠券
        fun getDiscounts(navigation: List<HomeEntity.BusinessBean.ActiveNavigationBean>?)
        //分类商品的图片
        fun getActivityImg(activityimg: HomeEntity.BusinessBean.ActiveAreaBean?)
        //分类商品的图片
        fun getNewActivityImg(activityimg: HomeEntity.BusinessBean.ActiveEntryBean)


        /**
         * Each batch arrives with its page so the view can tell which page of recommendations it
         * received.
         */
        fun recommendLinked(recommendLinked: List<HomeRecommend.DatasBean>, page: Int)
        fun getSwipeRefreshLayout(): SmartRefreshLayout
        /**
         * Takes the same MemBerCodeEntity type as setMsgCount below.
         */
        fun setMemberCode(memBerCodeEntity: MemBerCodeEntity)

        fun defaultStoreInfo(id: String)

        //广告图片
        fun getActivityAppImg(): AppCompatImageView

        fun setnearStore(near: HomeEntity.NearStoreInfoBean)

        /*
* 设置顶部统计数
* */
        fun setSalesAndSpecialAndTopical(sales: List<HomeEntity>)

        //消息数
        fun setMsgCount(memBerCodeEntity: MemBerCodeEntity)

        /**
         * Both arguments are nullable, so the view must cope with either block being absent.
         */
        fun top(top: HomeEntity.TopBean?, space: HomeEntity.FreeSpaceBean?)
    }

    interface Model<T> : BaseModel<T>
}
