/*
 * Opens customer-service chat sessions through the Unicorn SDK, builds product cards for them,
 * sends the current user's profile to the SDK, and offers a phone-call dialog and a server lookup
 * of service data. All state sits in the companion object. Each startService overload sets
 * isGoodsDetail, and the event callback registered by the goodsId overload reads it later. setUser
 * fills uiCustomization from NewHomeFragment.mServiceEntity and stores it in DemoCache.ysfOptions.
 * callPhone shows the call dialog only once CALL_PHONE is granted.
 */
package com.telvatix.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.telvatix.impl.OnGoBackServiceImpl
import com.telvatix.preferences.UserPreferences
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.NewHomeFragment
import com.peltavio.newui.entity.ServiceEntity
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import com.qiyukf.unicorn.api.event.EventProcessFactory
import com.qiyukf.unicorn.api.msg.MessageService
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 电商客服工具类
 * */
class ServiceUtils {
    companion object{
        //默认分流组ID
        val HQ: Long = 399189974
        val TITLE = "蓝鲸商城客服"
        /**
         * The event callback registered by the goodsId overload stays in DemoCache after that
         * session opens, so a later session opened through another overload sets this to true and
         * stops that callback from sending its goods message.
         */
        var isGoodsDetail = false
        var uiCustomization = UICustomization()

        /**
         * Opens a session whose ConsultSource carries productDetail and asks the SDK to send it to
         * the robot first. An empty title falls back to TITLE.
         */
        fun startService(activity: Activity, title: String = "", content: String = "", contentTitle: String = "", productDetail: ProductDetail, staffId: String, groupId: String) {
            isGoodsDetail = true
            val source = ConsultSource(
                content,
                contentTitle,
                null
            ) //sourceUrl 如果是咨询商品，此处应设置商品的url。

            source.robotFirst = true //优先接入机器人
            // An empty groupId gives 399189974 and "12" gives 12. A non-numeric value such as
            // "abc" throws NumberFormatException from toLong before the chat opens.
            source.groupId = if (groupId.isNullOrEmpty()) HQ else groupId.toLong() //分流组ID
            source.isSendProductonRobot = true //是否向机器人发送商品信息
            source.productDetail = productDetail //productDetail为商品详情信息
            //启动聊天页面

            Unicorn.openServiceActivity(
                activity,  //上下文
                if (title.isNullOrEmpty()) TITLE else title,  //聊天窗口的标题。通常产品为聊天窗口标明一个主题。
                source //会话来源，包括页面组、URL、标题、描述等
            )
        }

        /**
         * Same as the product overload without a product card; it still sets isGoodsDetail to
         * true, which silences any goods-message callback already registered.
         */
        fun startService(activity: Activity, title: String, content: String, contentTitle: String, staffId: String, groupId: String) {
            isGoodsDetail = true
            val source = ConsultSource(
                content,
                contentTitle,
                null
            ) //sourceUrl 如果是咨询商品，此处应设置商品的url。
            source.robotFirst = true //优先接入机器人
            source.groupId = if (groupId.isNullOrEmpty()) HQ else groupId.toLong() //分流组ID
            Unicorn.openServiceActivity(
                activity,  //上下文
                if (title.isNullOrEmpty()) TITLE else title,  //聊天窗口的标题。通常产品为聊天窗口标明一个主题。
                source //会话来源，包括页面组、URL、标题、描述等
            )
        }

        /**
         * The chat is opened first and the event factory is assigned afterwards, replacing any
         * factory set earlier.
         */
        fun startService(activity: Activity, title: String = "", content: String = "", contentTitle: String = "", staffId: String, groupId: String, goodsId: String) {
            isGoodsDetail = false
            val source = ConsultSource(content, contentTitle, null)
            source.robotFirst = true //优先接入机器人
            source.groupId = if (groupId.isNullOrEmpty()) HQ else groupId.toLong() //分流组ID
            //启动聊天页面
            Unicorn.openServiceActivity(
                activity,  //上下文
                if (title.isNullOrEmpty()) TITLE else title,  //聊天窗口的标题。通常产品为聊天窗口标明一个主题。
                source //会话来源，包括页面组、URL、标题、描述等
            )
            // 进入会话后发送商品消息
            DemoCache.ysfOptions.sdkEvents.eventProcessFactory = EventProcessFactory { eventType ->
                if (eventType == 1) {
                    // Only event type 1 triggers a send, and only if no other overload has opened
                    // a session since. The text message goes to staffId or, when that is empty, to
                    // the group id, and carries goodsId.
                    if (!isGoodsDetail) {
                        MessageService.sendMessage(UnicornMessageBuilder
                            .buildTextMessage(if (staffId.isNullOrEmpty()) {
                                // Passing through toLong normalises the id, so "007" becomes "7".
                                // An empty groupId yields "399189974".
                                if (groupId.isNullOrEmpty()) HQ.toString() else groupId.toLong().toString()
                            } else staffId, goodsId))
                    }
                }
                // Every event type gets null back, so the lambda works only through its side
                // effect and hands no processor to the SDK.
                null
            }
        }

        /**
         * Builds the card shown in the chat. The price string is stored as the card's note, and
         * setShow(1) is always applied.
         */
        fun getGoodsDetial(name : String, price : String, img : String, url : String, desc : String): ProductDetail {
            val builder = ProductDetail.Builder()
            builder.setTitle(name) //商品标题
            builder.setNote(price)
            builder.setPicture(img) //商品图片
            builder.setUrl(url) //商品页面的url
            builder.setDesc(desc) //描述
            builder.setShow(1)
            return builder.create()
        }

        // 转义用户资料中的特殊字符，保证拼出的JSON有效
        private fun escapeJson(value: String?): String =
            value.toString().replace("\\", "\\\\").replace("\"", "\\\"")

        fun setUser(){
            uiCustomization.rightAvatar = NewHomeFragment.mServiceEntity?.face
            // Builds an android.resource URI from the package name and the numeric id of the kefu
            // drawable.
            uiCustomization.leftAvatar = "android.resource://" + MmApplication.sInstance.packageName + "/${R.drawable.kefu}"
            uiCustomization.avatarShape = 0
            uiCustomization.tipsTextColor = -0x897C71
            uiCustomization.titleCenter = true
            // The same uiCustomization instance is reused across calls, so settings from earlier
            // calls persist.
            DemoCache.ysfOptions.uiCustomization = uiCustomization
            //设置客服用户信息
            val info = YSFUserInfo()
            info.userId = NewHomeFragment.mServiceEntity?.user_id //用户ID
            info.authToken = UserPreferences.getToken()
            // Backslashes are doubled before quotes are escaped, so a"b becomes a\"b. Escaping
            // quotes first would let the backslash pass double the added escapes. A null field
            // becomes the text "null" because escapeJson calls toString on the nullable value. The
            // email entry has no value and is marked hidden.
            info.data = "[{\"key\":\"real_name\",\"value\":\"${escapeJson(NewHomeFragment.mServiceEntity?.nickname)}\"},\n" +
                    "{\"key\":\"mobile_phone\",\"value\":\"${escapeJson(NewHomeFragment.mServiceEntity?.mobile)}\"},\n" +
                    "{\"key\":\"avatar\",\"value\":\"${escapeJson(NewHomeFragment.mServiceEntity?.face)}\"},\n" +
                    "{\"key\":\"email\",\"hidden\":\"true\"}]"

            Unicorn.setUserInfo(info)
        }

        var perms = arrayOf(
            Manifest.permission.CALL_PHONE
        )

        /**
         * Request code 100 matches the one passed to requestPermissions below.
         */
        @AfterPermissionGranted(100)
        fun callPhone(context: Activity, servicePhone: String) {
            var servicePhone = servicePhone
            // An empty number is replaced by a fixed fallback string before the dialog shows it.
            if (servicePhone.isEmpty()) {
                servicePhone = "400"
            }
            // Without the permission, the user is asked for it and no dialog appears during this
            // call.
            if (EasyPermissions.hasPermissions(context, *perms)) {
                showConfirmDialog(context, servicePhone)
            } else {
                // Ask for one permission
                EasyPermissions.requestPermissions(context, "程序需要开启拨打电话权限,不然无法使用部分功能", 100, *perms)
            }
        }



        /**
         * Shows the number with a call button and a cancel button; both buttons dismiss the
         * dialog.
         */
        private fun showConfirmDialog(activity: Activity, phone: String) {
            val view: View = View.inflate(activity, R.layout.message_dialog, null)
            val dialog: Dialog = Dialog(activity, R.style.Theme_CustomDialog1)
            dialog.setContentView(view)
            ActivityUtil.setDialogWidth(activity, dialog)
            val msgTV: TextView = view.findViewById(R.id.msg_dialog_detail)
            msgTV.text = phone
            val positiveBTN: Button = view.findViewById(R.id.positiveButton)
            positiveBTN.text = "呼叫"
            positiveBTN.setOnClickListener(View.OnClickListener {
                dialog.dismiss()

                // ACTION_CALL starts the call without the dialer's confirmation step, which needs
                // the CALL_PHONE permission checked in callPhone.
                val intent: Intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${phone}"))
                activity.startActivity(intent)
            })

            val negativeBTN: Button = view.findViewById(R.id.negativeButton)
            negativeBTN.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog?.show()
        }

        /**
         * Fetches service data for storeId using the stored token. The !! on the service call
         * throws if mSendService is null.
         */
        fun requestService(storeId : String, impl: OnGoBackServiceImpl){
            HttpClient.getInstance().setSubscribe(HttpClient.mSendService?.requestService(UserPreferences.getToken(), storeId)!!, object : HttpClient.RequsetData<Response<ServiceEntity>>(){

                override fun onSuccess(t: Response<ServiceEntity>) {
                    // The !! throws NullPointerException when a successful response has no data.
                    impl.onGoBackDatas(t.data!!)
                }

                override fun onFail(t: Response<ServiceEntity>) {
                    // A failed response is shown as a long toast of its errorMsg.
                    ToastUtils.longToast(t.errorMsg)
                }

                // Errors raised by the call are dropped here, so the caller's implementation is
                // not notified.
                override fun onError(throwable: Throwable) {

                }
            })
        }
    }
}
