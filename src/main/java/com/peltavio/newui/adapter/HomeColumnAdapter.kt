/*
 * Renders home-page navigation entries with their name and icon, and routes each tap by the
 * entry's app_page. Logged-in users go to the purchase page, the coupon web page or the gift card
 * flow. Logged-out users can open only the coupon page directly, and any other entry opens phone
 * login for a result.
 */
package com.peltavio.newui.adapter

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.preferences.UserPreferences
import com.telvatix.wisdombookstore.H5GroupActivity
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.GET_COUPON
import com.peltavio.newui.GIFT_CARD
import com.peltavio.newui.MONEY_OFF
import com.peltavio.newui.SHOPPING
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.isShowGiftCard
import com.peltavio.newui.loadImg
import com.peltavio.newui.loginui.NewPhoneLoginActivty
import com.peltavio.newui.storeIdAll
import com.peltavio.newui.ui.PurchaseGoodsActivity

class HomeColumnAdapter (var activity: Activity)
    : BaseQuickAdapter<HomeEntity.BusinessBean.ActiveNavigationBean,BaseViewHolder>(R.layout.item_home_column) {
    /**
     * A new click listener is set on every bind, so the item captured by the listener always
     * matches the row currently shown.
     */
    override fun convert(helper: BaseViewHolder, item: HomeEntity.BusinessBean.ActiveNavigationBean?) {
        helper.getView<AppCompatTextView>(R.id.item_actv)
                .text = item?.navigation_name
        loadImg(item?.navigation_icon, helper.getView<AppCompatImageView>(R.id.item_aciv))
        helper.getView<ConstraintLayout>(R.id.itemcl)
                .setOnClickListener (object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Login state is checked at tap time, not at bind time, so logging in
                        // takes effect without rebinding the list.
                        if (UserPreferences.isHasLogin()){
                            val app_page = item?.app_page
                            // Any app_page value that matches none of the four constants falls
                            // through, and the tap does nothing.
                            when(app_page){
                                SHOPPING -> {//购物
                                    // Passes the entry's rob_id together with the string form of
                                    // storeIdAll.
                                    PurchaseGoodsActivity.start(item!!.rob_id, storeIdAll.toString(), activity)
                                }
                                MONEY_OFF ->{//消减
                                }
                                GET_COUPON ->{//优惠券页面
                                    Log.d("TAG","====")
                                    // The token is read on each tap and placed in the coupon URL's
                                    // query string.
                                    H5GroupActivity.startH5Activity(activity,"https://h5.bookshop.example/newCoupon?h5_source=Android&token=${UserPreferences.getToken()}","领券中心")
                                }
                                GIFT_CARD ->{//礼品卡
                                   isShowGiftCard(activity, false)
                                }
                            }
                        }else{
                            // The coupon page is the only destination open without login, and its
                            // URL is built the same way as in the logged-in branch.
                            if (item?.app_page ==GET_COUPON){
                                H5GroupActivity.startH5Activity(activity,"https://h5.bookshop.example/newCoupon?h5_source=Android&token=${UserPreferences.getToken()}","领券中心")
                            }else{
                                // Opens phone login with request code 10, so the result comes back
                                // to this activity.
                                NewPhoneLoginActivty.startResult(activity,10)
                            }
                        }
                    }
                })

    }
}
