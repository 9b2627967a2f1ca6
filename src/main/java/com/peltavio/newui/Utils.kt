/*
 * Collects app-wide helpers for input checks, image loading, banner and store navigation, number
 * and countdown formatting, CODE_128 barcode bitmaps and two network calls. Most helpers stand
 * alone and only touch the views or Activity passed in. The image loaders go through Glide bound
 * to the application instance, so their loads are not tied to any Activity lifecycle. The network
 * helpers hand a request from HttpClient.mSendService to HttpClient.instance.setSubscribe and
 * react in its success, error and fail callbacks. The top-level vars are mutable, process-wide
 * state that any caller can read or overwrite.
 */
package com.peltavio.newui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telvatix.entity.Topic
import com.telvatix.preferences.UserPreferences
import com.telvatix.util.ConstDefine
import com.telvatix.util.ToastUtils
import com.telvatix.util.Utils
import com.telvatix.wisdombookstore.AdvDetailActivity
import com.telvatix.wisdombookstore.BookStoreListActivity
import com.telvatix.wisdombookstore.GiftCardActivity
import com.telvatix.wisdombookstore.GiftCardZoneActivity
import com.telvatix.wisdombookstore.GoodsBuyActivity
import com.telvatix.wisdombookstore.H5Activity
import com.telvatix.wisdombookstore.H5GroupActivity
import com.telvatix.wisdombookstore.HuodongZoneActivity
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.PresellGoodsWarehouseActivity
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.ShopownerActivity
import com.telvatix.wisdombookstore.ThemeDetailActivity
import com.telvatix.wisdombookstore.ThemeListActivity
import com.telvatix.wisdombookstore.ZhekouZoneActivity
import com.telvatix.wisdombookstore.ZhutiZoneActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.peltavio.newui.entity.GiftBeanEntity
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.impl.UpCartMessageImpl
import com.peltavio.newui.loginui.NewPhoneLoginActivty
import com.peltavio.newui.ui.PurchaseGoodsActivity
import com.peltavio.newui.ui.RankingActivity

import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * The same currency symbol that setMoneySymbol prepends to amounts.
 */
val money: String = "\u00a5"

val SHOPPING = "shopping"
val MONEY_OFF = "money_off"
val GET_COUPON = "get_coupon"
val GIFT_CARD = "gift_card"

var newHomeFragment: NewHomeFragment? = null

var storeIdAll: String = ""
var storeID: Int = 0

/**
 * ARGB colour ints written as signed values: WHITE is opaque white and BLACK is opaque black, as
 * the barcode builders write them into pixel arrays.
 */
private const val WHITE = -0x1
private const val BLACK = -0x1000000

/**
 * Any Context works despite the parameter name. The width comes from the default display's
 * metrics, so it is in pixels and follows the current orientation.
 */
fun defaultDisplayWidth(activity: Context): Int {
    val manager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    manager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.widthPixels
}

/**
 * [isPhoneUsable 校验输入手机号的合法性]
 * @return Boolean 是否合法
 */
fun isPhoneUsable(phone: String): Boolean {//验证输入手机号合法性方法
    // Each failed check shows its own toastLogin code: 1 for an empty number and 2 for a bad
    // format.
    if (phone.length == 0) {
        toastLogin(1)
        return false
    }
    return if (isMobileFormat(phone)) true
    else {
        toastLogin(2)
        false
    }
}

/*  判断str为空，为空时提示并返回false
* */
fun isEmptyStr(str: String, tag: Int = 3): Boolean {
    if (str.length == 0) {
        toastLogin(tag)
        return false
    }
    return true
}


/**
 * [isMobileFormat 验证手机号码合法性 - 通过正则表达式验证]
 * @param mobiles 待验证的手机号码字符串
 * @return Boolean 是否合法
 */
fun isMobileFormat(mobiles: String): Boolean {
    // The pattern is a 1, then any digit, then nine more digits: eleven digits in all. For example
    // "13812345678" matches, while a 10-digit string or one starting with 2 does not.
    val p = Pattern.compile("^(" + "1[0-9]" + ")\\d{9}$")
    val m = p.matcher(Utils.getReplace(mobiles))
    return m.matches()
}

fun Logd(msg: String) {
    if (LogcatShow.isLogcat) Log.d("ydsc", msg)
}

/*设置输入框为明文 密文*/
fun isEditPassCheck(isShow: Boolean, editText: EditText) {
    if (isShow) {
        editText.transformationMethod = HideReturnsTransformationMethod.getInstance()//密码可见
    } else {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()//密码不可见
    }
    // Puts the cursor back at the end of the text once the transformation method has been swapped.
    editText.setSelection(editText.text.length)
}

/**
 * 加载图片
 */
fun loadImg(url: String?, imageView: AppCompatImageView) {
    // Glide uses the fallback drawable when url is null, the error drawable when the load fails,
    // and the placeholder while it is loading.
    Glide.with(MmApplication.getInstance())
            .load(url)
            .apply(RequestOptions().dontAnimate()
                    .placeholder(R.drawable.friends_sends_pictures_no)
                    .error(R.drawable.friends_sends_pictures_no)
                    .fallback(R.drawable.friends_sends_pictures_no))
            .into(imageView)
}

fun loadImgDrawable(url: String?, imageView: RelativeLayout) {
    // A custom SimpleTarget only overrides onResourceReady. The placeholder, error and fallback
    // drawables are therefore never put on the layout; only a loaded image becomes its background.
    Glide.with(MmApplication.getInstance())
            .load(url)
            .apply(RequestOptions().dontAnimate().fitCenter()
                    .placeholder(R.drawable.friends_sends_pictures_no)
                    .error(R.drawable.friends_sends_pictures_no)
                    .fallback(R.drawable.friends_sends_pictures_no))
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    imageView.setBackgroundDrawable(resource)
                }
            })
}

fun loadDrawable(url: String?, imageView: CardView) {
    Glide.with(MmApplication.getInstance())
            .load(url)
            .apply(RequestOptions().dontAnimate()
                    .placeholder(R.drawable.friends_sends_pictures_no)
                    .error(R.drawable.friends_sends_pictures_no)
                    .fallback(R.drawable.friends_sends_pictures_no))
            .into(object : SimpleTarget<Drawable>() {
                // Unlike loadImgDrawable, the image is set as the CardView's foreground, so it
                // draws over the card's children.
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    imageView.setForeground(resource)
                }
            })
}

/**
 * 加载图片
 */
fun loadBitmap(drawable: Drawable, imageView: ImageView) {
    Glide.with(MmApplication.getInstance())
            .load(drawable)
            .into(imageView)
}


fun textViewFlags(tv: TextView?) {
    // Assigns the whole flag set rather than OR-ing, so any other paint flags already on the
    // TextView are cleared and only strike-through remains.
    tv?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
}


/**
 * Opens the screen that matches a banner or entry type. It returns false only for app page ids "1"
 * and "2", and true for every other case, including unknown types and ids, which open nothing.
 */
fun startModel(type: String? = "", url: String? = "", name: String? = "", serverId: String? = "", appPageId: String? = "", faceUrl: String? = "", storeId: String? = "", rob_id: String = "", activity: Activity): Boolean {
    var hintName = name
    // A null or empty name becomes "", so the contains check below never sees null.
    if (hintName.isNullOrEmpty()) {
        hintName = ""
    }
    when (type) {
        "TYPE_RICH_TEXT", "COVER_VIDEO", "TYPE_URL", "COVER_IMG" -> {//网页地址H5界面  url name
            // Names with this marker open an H5 page with the token, storeId and a source tag
            // appended as query parameters. All other rich-text, URL and cover types go to
            // AdvDetailActivity.
            if (hintName.contains("红色阅读")) {
                Log.d("TAG", url)
                H5Activity.startH5Activity(activity, url + "?token=" + UserPreferences.getToken() + "&storeId=" + storeId + "&h5_source=Android", hintName)
            } else
                activity.startActivity(Intent(activity, AdvDetailActivity::class.java).putExtra("url", url.toString()).putExtra("name", hintName).putExtra("type", type))
        }
        "TYPE_GOODS" -> activity.startActivity(Intent(activity, GoodsBuyActivity::class.java).putExtra("id", serverId).putExtra("storeId", UserPreferences.getCurrentStoreId()))

        "TYPE_SPECIAL" -> activity.startActivity(Intent(activity, ThemeDetailActivity::class.java).putExtra("id", serverId))

        //跳转主题界面 下面类型使用到id url img storeid name
        "TYPE_TOPICAL" -> {
            // faceUrl fills both faceUrl and advUrl, and url becomes the thumbnail.
            val topic = Topic()
            topic.advType = ConstDefine.AdvType.TYPE_OTHER
            topic.thumbUrl = url
            topic.isShowAdv = true
            topic.serverId = serverId
            topic.storeId = storeId
            topic.faceUrl = faceUrl
            topic.advUrl = faceUrl
            topic.name = hintName
            activity.startActivity(Intent(activity, ZhutiZoneActivity::class.java).putExtra("topic", topic))
        }
        //跳入多分类列表（多活动展示） id storeID name url img
        "TYPE_ACTIVITY" -> HuodongZoneActivity.startHuodongZone(activity, hintName, storeId, serverId, url, faceUrl)
        "TYPE_APP_PAGE" -> when (appPageId) {
            "1" -> {
                // The "1", "5", "11" and "12" branches assert storeId with !!, so a null storeId
                // throws a NullPointerException there.
                PurchaseGoodsActivity.start(rob_id, storeId!!, activity)
                return false
            }
            //    EVENT_CALENDAR,//2 活动日历
            "2" -> {
                toast("暂无此活动")
                return false
            }
            //    COUPON_CENTER,//3 优惠券中心
            "3" -> H5GroupActivity.startH5Activity(activity, "https://h5.shop.example/newCoupon?h5_source=Android&token=" + UserPreferences.getToken(), "领券中心")
            //    CARD_CENTER,  //4 礼卡中心
            "4" -> {
                // Logged-in users get the gift-card check. Others go to login with request code
                // 10, which the calling Activity receives in its result callback.
                if (UserPreferences.isHasLogin()) isShowGiftCard(activity, false)
                else NewPhoneLoginActivty.startResult(activity, 10)
            }
            //    RANKING,  //5 排行榜
            "5" -> RankingActivity.start(activity, storeId!!)
            //    ONE_UNIT_SALE,  //6 今日好价
            "6" -> ZhekouZoneActivity.satrt(activity, "今日好价", faceUrl)
            //    SPECIAL_ZONE,  //7 专题专区
            "7" -> ThemeListActivity.start(activity, storeId)
            //    BRAND_SPECIAL, //8 品牌专区
            "8" -> {
                val intent = Intent(activity, ShopownerActivity::class.java)
                intent.putExtra("storeId", storeId)
                activity.startActivity(intent)
            }
            // 领取礼包
            "10" -> {
            }
            //11 礼卡专区
            "11" -> GiftCardZoneActivity.start(activity, storeId!!)
            //    PRE_SELL//12（预售专区）
            "12" -> PresellGoodsWarehouseActivity.start(activity, storeId!!, hintName)
        }
    }
    return true
}

/**
 * With a null storeInfo, the store and regionId extras become the text "null" through toString,
 * while cityName is put as null.
 */
fun startStore(activity: Activity, storeInfo: HomeEntity.NearStoreInfoBean?) {
    val intent = Intent(activity, BookStoreListActivity::class.java)
    Logd(storeInfo?.region.toString())
    intent.putExtra("store", storeInfo?.storeId.toString())
    intent.putExtra("title", activity.getString(R.string.str_myinfo_morestore))
    intent.putExtra("regionId", storeInfo?.cityId.toString())
    intent.putExtra("cityName", storeInfo?.cityName)
    intent.putExtra("hideCity", "湖南")
    activity.startActivity(intent)
}

/**
 * 设置人民币符号
 *
 * @param tv
 * @param money
 */
fun setMoneySymbol(tv: TextView, money: String) {
    tv.text = ("\u00a5$money")
}


/**
 * [keepTwoDecimals 如果Double类型型数据不足两位的补零操作]
 * @param a
 * @return a 字符串类型
 */
fun keepTwoDecimals(a: Double): String {
    // DecimalFormat rounds half-even and uses the default locale's decimal separator: 2.5 gives
    // "2.50", 1.005 gives "1.00" or "1.01" depending on its binary value.
    return DecimalFormat("0.00").format(a)
}

/**
 * [keepTwo 如果Double类型型数据不足两位的补零操作]
 * @param a
 * @return a 字符串类型
 */
fun keepTwo(a: String): String {
    if (a.length == 0) {
        return "0.00"
    } else {
        return DecimalFormat("0.00").format(a.toDouble())
    }

}


fun getVersionName(): String {
    val packageManager = MmApplication.sInstance.packageManager
    return packageManager.getPackageInfo(MmApplication.sInstance.packageName, 0).versionName
}

fun getVersionCode(): Int {
    val packageManager = MmApplication.sInstance.packageManager
    return packageManager.getPackageInfo(MmApplication.sInstance.packageName, 0).versionCode
}

/**
 * Asks the server which gift-card page to use. is_new equal to 1 opens the H5 gift-card page,
 * passing isCenter through, and any other value opens GiftCardActivity with the stored gift-card
 * URL.
 */
fun isShowGiftCard(activity: Activity, isCenter: Boolean) {
    // Both !! asserts throw at once: here if mSendService is null, and inside onSuccess if the
    // response data or is_new is null.
    HttpClient.instance.setSubscribe(HttpClient.mSendService?.isShowGiftCard()!!, object : HttpClient.RequsetData<Response<GiftBeanEntity>>() {
        override fun onSuccess(giftCard: Response<GiftBeanEntity>) {
            if (giftCard.data?.is_new!! == 1)// 1 新版
                H5Activity.startIsLoginH5Activity(activity, "https://h5.shop.example//giftcard/?token=" + UserPreferences.getToken(), "", isCenter)
            else
                activity.startActivity(Intent(activity, GiftCardActivity::class.java).putExtra("url", UserPreferences.getGiftCardUrl()))
        }

        // A network error falls back to the native GiftCardActivity, while a server-side failure
        // in onFail does nothing.
        override fun onError(throwable: Throwable) {
            activity.startActivity(Intent(activity, GiftCardActivity::class.java).putExtra("url", UserPreferences.getGiftCardUrl()))
        }

        override fun onFail(response: Response<GiftBeanEntity>) {}

    })
}


private val barcodeFormat = BarcodeFormat.CODE_128


/**
 * The encoder's size is a hint. Width and height are read back from the matrix, and encode errors
 * propagate to the caller.
 */
@Throws(Exception::class)
fun createBarcodeBitmap(contents: String, img: AppCompatImageView): Bitmap {
    val barcodeWriter = MultiFormatWriter()
    val matrix = barcodeWriter.encode(contents, barcodeFormat, 2000, 300)
    val imgWidth = matrix.width
    val imgHeight = matrix.height
    val pixels = IntArray(imgWidth * imgHeight)
    for (y in 0 until imgHeight) {
        for (x in 0 until imgWidth) {
            // Only bar modules are written. The other entries stay 0, which is fully transparent
            // in ARGB_8888, so the view's background shows between the bars.
            if (matrix.get(x, y)) {
                pixels[y * imgWidth + x] = BLACK
            }

        }
    }

    val bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
            Bitmap.Config.ARGB_8888)
    // Pixels are stored row by row at y * width + x, so the stride passed here equals the width.
    bitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight)
    return bitmap
}


fun creatBarcode(contents: String): Bitmap? {
    val barcodeWriter = MultiFormatWriter()
    var matrix: BitMatrix? = null
    try {
        // A WriterException is only printed. The null check below then turns it into a
        // NullPointerException for the caller.
        matrix = barcodeWriter.encode(contents, barcodeFormat, 1000, 200)
    } catch (e: WriterException) {
        e.printStackTrace()
    }

    if (matrix == null) throw NullPointerException()
    val imgWidth = matrix.width
    val imgHeight = matrix.height
    var offset = 0
    val pixels = IntArray(imgWidth * imgHeight)
    for (y in 0 until imgHeight) {
        offset = y * imgWidth
        for (x in 0 until imgWidth) {
            // Unlike createBarcodeBitmap, every pixel is set, giving opaque white gaps between
            // black bars.
            pixels[offset + x] = if (matrix.get(x, y)) BLACK else WHITE
        }

    }
    val bitmap = Bitmap.createBitmap(imgWidth, imgHeight,
            Bitmap.Config.ARGB_8888)
    bitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight)
    return bitmap
}


/**
 * The layout must contain empty_actv_news_text. It is inflated against viewGroup without
 * attaching, so its layout params resolve before the adapter takes it as the empty view.
 */
fun BaseQuickAdapter<*, *>.setEmptyViews(layout: Int, viewGroup: ViewGroup, text: String) {
    val mActivity = MmApplication.sInstance
    val actvNewsText: AppCompatTextView
    val emptyView = LayoutInflater.from(mActivity).inflate(layout, viewGroup, false)

    actvNewsText = emptyView.findViewById(R.id.empty_actv_news_text)
    actvNewsText.text = text
    this.setEmptyView(emptyView)
}

fun longToString(data: Long): String {
    // Days are folded into the hour count, so the hours can go past 24. For example 90061000 ms is
    // 1 day, 1 h, 1 min and 1 s, which gives "25 : 01 : 01".
    val day = (data / (60 * 60 * 24 * 1000))

    var hour = (data % (60 * 60 * 24 * 1000) / (1000 * 60 * 60)) + day * 24
    // Values shorter than two characters get a leading zero. The hour field grows to three digits
    // after 99 hours.
    val hourS = if (hour.toString().length > 1) hour else "0$hour"

    val minute = (data % (60 * 60 * 24 * 1000) % (1000 * 60 * 60) / (1000 * 60))
    val minuteS = if (minute.toString().length > 1) minute else "0$minute"

    val second = (data % (60 * 60 * 24 * 1000) % (1000 * 60 * 60) % (1000 * 60) / 1000)
    val secondS = if (second.toString().length > 1) second else "0$second"

    return "$hourS : $minuteS : $secondS"
}

fun longToStringH(data: Long): String {
    val day = (data / (60 * 60 * 24 * 1000))
    // Hours include whole days, as in longToString, so 90061000 ms gives "25".
    val hour = (data % (60 * 60 * 24 * 1000) / (1000 * 60 * 60)) + day * 24
    return if (hour.toString().length > 1) hour.toString() else "0$hour"
}


fun longToStringM(data: Long): String {
    // Only the minutes within the current hour count, so 90061000 ms gives "01".
    val minute = data % (60 * 60 * 24 * 1000) % (1000 * 60 * 60) / (1000 * 60)
    return if (minute.toString().length > 1) minute.toString() else "0$minute"
}


fun longToStringS(data: Long): String {

    // Only the seconds within the current minute count, so 90061000 ms gives "01".
    val second = data % (60 * 60 * 24 * 1000) % (1000 * 60 * 60) % (1000 * 60) / 1000
    return if (second.toString().length > 1) second.toString() else "0$second"
}

/**
 * Sends the goods info and reports the result through upCartMessageImpl. Success calls
 * upCartMessageSuccess, and error code 102 calls upCartMessageError with the server message, which
 * must be non-null. Other fail codes show the message as a centred toast, and network errors do
 * nothing.
 */
fun isShowRodIdGoodsShopping(activity: Activity, goodsinfo: String, upCartMessageImpl: UpCartMessageImpl) {
    HttpClient.instance.setSubscribe(HttpClient.mSendService?.requestRodIdGoodsShopping(goodinfo = goodsinfo)!!, object : HttpClient.RequsetData< Response<List<VcCode>>>() {
        override fun onSuccess(goods: Response<List<VcCode>>) {
            upCartMessageImpl.upCartMessageSuccess()
        }

        override fun onError(throwable: Throwable) {

        }

        override fun onFail(response: Response<List<VcCode>>) {
            if (response.errorCode == 102) upCartMessageImpl.upCartMessageError(response.errorMsg!!)
            else
                ToastUtils.makeTextCenter(response.errorMsg)
        }
    }, activity, true)
}
