/*
 * Builds the home screen by inflating a separate banner header, attaching the list adapters, and
 * sending refresh, load-more, scan, login and member-code taps to the presenter. The presenter
 * answers through the HomeContract.View methods below, which fill in the banner, navigation
 * columns, top and free-space cards, recommendations and the nearby store. Recommendation paging
 * is tracked in anchor: a refresh sets it to "1", recommendLinked replaces the list on "1" and
 * appends otherwise, then stores the returned page. The store id lives in a companion field shared
 * by every instance and is copied into storeIdAll and the recommend adapter.
 */
package com.peltavio.newui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.dialog.utils.MemberBarCodeIdDialog
import com.telvatix.preferences.UserPreferences
import com.telvatix.util.Utils
import com.telvatix.wisdombookstore.AdvDetailActivity
import com.telvatix.wisdombookstore.GoodsBuyActivity
import com.telvatix.wisdombookstore.MainActivity
import com.telvatix.wisdombookstore.NewArrivalsActivity
import com.telvatix.wisdombookstore.R
import com.google.zxing.CaptureActivity
import com.peltavio.newui.adapter.BGABannerAdapter
import com.peltavio.newui.adapter.HomeAdapter
import com.peltavio.newui.adapter.HomeColumnAdapter
import com.peltavio.newui.adapter.RecommendAdapter
import com.peltavio.newui.base.BaseQuickFragment
import com.peltavio.newui.contract.HomeContract
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.entity.ServiceEntity
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.listener.MyOnRefreshLoadMoreListener
import com.peltavio.newui.loginui.NewPhoneLoginActivty
import com.peltavio.newui.presenter.HomePresenter
import com.peltavio.newui.ui.NewMyMsgActivity
import com.peltavio.newui.ui.RankingActivity
import com.peltavio.newui.ui.StoreIdActivity
import com.peltavio.newui.view.BaseRecyclerView
import com.peltavio.newui.view.UnfoldImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yzq.zxinglibrary.encode.CodeCreator

import kotlinx.android.synthetic.main.banner.*
import kotlinx.android.synthetic.main.fragment_home.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import com.telvatix.util.ServiceUtils
import com.peltavio.newui.httpclient.Response

class NewHomeFragment : BaseQuickFragment<HomeContract.View, HomePresenter>(), HomeContract.View, EasyPermissions.PermissionCallbacks {

    /**
     * Attached to the BGABanner inside the header in initData; the images themselves arrive
     * through getHomeDatalist.
     */
    private val bgaBannerAdapter = BGABannerAdapter()

    override fun createPresenter() = HomePresenter(this)

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    /**
     * Header view shared by most callbacks; the getters below apply !! to it, so it must be
     * inflated before the presenter calls them.
     */
    private var banner: View? = null

    override fun initLayoutBeforeData() {
        // Inflated without a parent because it is added to homeAdapter as a header view rather
        // than to a layout here.
        banner = LayoutInflater.from(activity).inflate(R.layout.banner, null)
    }

    private var homeAdapter: HomeAdapter? = null

    private lateinit var  recommendAdapter: RecommendAdapter

    /**
     * Set by getHomeDatalist; the banner click delegate indexes into it by the tapped image
     * position.
     */
    private var advList:List<HomeEntity.AdvBean>?=null
    var memberCodeDialog: MemberBarCodeIdDialog? = null

    var storeName:String?=null

    /**
     * Page token for sendRecommend, where "1" is the first page. Example: a refresh sets "1", the
     * response reports page 2 and replaces the list, so the next load-more asks for "2" and
     * appends.
     */
    var anchor = "1"

    /**
     * Set by getSalesImg and passed to startModel from banner and free-space taps.
     */
    var urlImgs: String? = ""

    companion object {
        /**
         * Shared by all instances and written by PersonNewsCallback after a successful
         * personal-info request.
         */
        var mServiceEntity: ServiceEntity? = null

        /**
         * Empty until defaultStoreInfo runs; onResume falls back to "47" only for storeIdAll, not
         * for this field.
         */
        var storeid = ""

    }
    private var homeColumnAdapter:HomeColumnAdapter?=null
    @SuppressLint("CheckResult")
    override fun initData() {
        newHomeFragment = this

        // Must be created before the refresh and child-click listeners below, since they use this
        // lateinit field.
        recommendAdapter= RecommendAdapter(activity!!)

        memberCodeDialog = MemberBarCodeIdDialog(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            context,
            activity
        )
        homeColumnAdapter= HomeColumnAdapter(activity!!)
        brlv.layoutManager = LinearLayoutManager(activity)//竖直方向的列表
        rv_bottom.layoutManager = GridLayoutManager(activity,2)//竖直方向的列表
        scan.setOnClickListener {
            scanImg()
        }
        // Both branches use request code 10, but onActivityResult reloads on result code 10, so
        // the reload depends on what the started screen returns.
        ibbtn.setOnClickListener {
            if (UserPreferences.isHasLogin()) {
                startActivityForResult(Intent(activity,NewMyMsgActivity::class.java),10)
            } else {
                NewPhoneLoginActivty.startResult(activity!!, 10)
            }
        }

        member_store.setImageResource(R.mipmap.home_store)
        member_store.setOnClickListener {
            StoreIdActivity.start(activity!!,"${storeID}","$storeName")
        }
        member_ib.setOnClickListener {
            if (UserPreferences.isHasLogin()) {
                // The presenter answers with setMemberCode, which builds and shows the member-code
                // dialog.
                mPresenter?.requestCode()
            } else {
                NewPhoneLoginActivty.startResult(activity!!, 10)
            }
        }
        Utils.isTest()
        homeAdapter = HomeAdapter(activity!!)

        // The header is added before the adapter is set on brlv, so it shows as the first row of
        // the list.
        homeAdapter?.addHeaderView(banner)
        brlv.adapter = homeAdapter
        rv_bottom.adapter = recommendAdapter
        banner?.let {
            it.findViewById<BGABanner>(R.id.banner_guide_content)?.let {
                it.setAdapter(bgaBannerAdapter)
            }

        }
        banner?.let {
            it.findViewById<BaseRecyclerView>(R.id.banner_rv)?.let {
                it.adapter=homeColumnAdapter
            }
        }
        homeAdapter?.disableLoadMoreIfNotFullPage(brlv)
        bsrl.setOnRefreshLoadMoreListener(object : MyOnRefreshLoadMoreListener {

            // Resets paging and empties the recommendations before reloading; the follow-up
            // getSalesImg call then decides whether recommendations are requested again.
            override fun onRefreshData(refreshlayout: RefreshLayout) {
                anchor= "1"
                recommendAdapter.data?.clear()
                recommendAdapter.notifyDataSetChanged()
                sendData()
            }

            // Sends the current anchor, which recommendLinked advanced to the last page returned.
            override fun onLoadMoreData(refreshlayout: RefreshLayout) {
                requestRecommend()
            }
        })
        banner?.let {
            // The fourth argument is the tapped position. With exactly one ad, any tap opens the
            // new-arrivals screen; otherwise the ad at that position is handed to startModel, and
            // its type is unwrapped with !!, so advList must be set first.
            it.findViewById<BGABanner>(R.id.banner_guide_content)?.setDelegate { _, _, _, p3 ->
                if (advList != null && advList?.size == 1) {
                    startActivity(Intent(activity,NewArrivalsActivity::class.java))
                } else {
                    val advBean = advList?.get(p3)
                    startModel(
                        advBean?.type!!, advBean?.url, advBean?.name,
                        advBean?.targetId, advBean?.app_page_id, urlImgs, storeid, activity = activity!!
                    )
                }
            }
        }

        // Purchase taps open the buy screen with the current store id; the add icon reports the
        // item's operation id to the presenter.
        recommendAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.buy_tv->{
                    var datasBean= recommendAdapter.data[position] as HomeRecommend.DatasBean
                    GoodsBuyActivity.start(activity,datasBean, storeid)
                }

                R.id.jia_iv->{
                    mPresenter?.let {
                        var datasBean= recommendAdapter.data[position] as HomeRecommend.DatasBean
                        it.startClickNumber(datasBean.you_like_operationid,"$storeid")
                    }
                }
            }
        }
        aciv_storeid.setImg(R.mipmap.store)

        // Callbacks from the floating store button: unfolding shows the label and expanded image,
        // closing clears them, and a tap opens the store page with the nearby store's id and name.
        aciv_storeid.onclickStore = object : UnfoldImageView.OnclickStore {
            override fun unfoldImg() {
                aciv_storeid.setText("去本地店")
                aciv_storeid.setImg(R.mipmap.store_unfold)
            }

            override fun closeImg() {
                aciv_storeid.setText("")
                aciv_storeid.setImg(R.mipmap.store)
            }

            override fun startActivitys() {
                StoreIdActivity.start(activity!!,"${storeID}","$storeName")
            }
        }
        // The threshold is the banner height plus the heights of the two adapter header rows,
        // counting a missing row as 0. Example: 600 + 120 + 0 = 720, so scrollY 721 unfolds the
        // button and 720 folds it.
        nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->

            // Unfold the store button once the scroll passes the header sections
            val index = banner?.height!! +
                    (if (homeAdapter?.itemrl == null) 0 else homeAdapter?.itemrl?.height!!) +
                    (if (homeAdapter?.itemrlStoreId == null) 0 else homeAdapter?.itemrlStoreId?.height!!)


            if (scrollY > (index)) {


                // Grows on every scroll callback past the threshold, not once per crossing.
                aciv_storeid.isStart = aciv_storeid.isStart+1

                    aciv_storeid.isStartHandle = false

                    aciv_storeid.setText("去本地店")
                aciv_storeid.setImg(R.mipmap.store_unfold)

            } else {

                    // Below the threshold the counter and flags are reset, so the next crossing
                    // starts from a clean state.
                    aciv_storeid.isStart = 0
                    aciv_storeid.isClose = true
                    aciv_storeid.isStartHandle = true
                aciv_storeid.setText("")
                aciv_storeid.setImg(R.mipmap.store)

            }
        })


    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    override fun onResume() {
        super.onResume()
        Log.d("TAG","onResume: "+UserPreferences.isHasLogin())
        // Unread count and personal info are fetched only for a logged-in user, each time the
        // fragment resumes.
        if (UserPreferences.isHasLogin()) {
            mPresenter?.requestMsgCount()
            getPersonNews()
        }
        storeIdAll = storeid.ifEmpty { "47" }
    }

    private fun getPersonNews(){
        // The request is built with the stored token; its result is handled by PersonNewsCallback,
        // which does not touch the views.
        HttpClient.instance.setSubscribe(
            HttpClient.mSendService?.requestPersonNes(UserPreferences.getToken())!!,
            PersonNewsCallback()
        )
    }
    /**
     * Default arguments are read from MainActivity each time the method is called, so a call with
     * no arguments uses the latest location values.
     */
    fun sendData(
        lat: String = MainActivity.lat,
        lng: String = MainActivity.lng,
        adCode: String = MainActivity.adCode
    ) {
        mPresenter?.sendHomeData(lat, lng, adCode)
        if (UserPreferences.isHasLogin()) {
            mPresenter?.requestMsgCount()
        }
    }

    fun requestRecommend() {
        mPresenter?.sendRecommend(anchor)
    }

    override fun getSwipeRefreshLayout(): SmartRefreshLayout = bsrl
    /**
     * This getter and the two header getters below use !!, so they throw if the header or the view
     * is missing.
     */
    override fun getBGABanner() = banner?.findViewById<BGABanner>(R.id.banner_guide_content)!!
    override fun getActivityAppImg() = banner?.findViewById<AppCompatImageView>(R.id.aciv_act)!!
    /**
     * Loads the face image into activity_Img and makes the header activity image open a detail
     * page; a later getNewActivityImg call replaces this click listener.
     */
    override fun getActivityImg(activityimg: HomeEntity.BusinessBean.ActiveAreaBean?) {
        loadImg(activityimg?.face, activity_Img)
        banner?.let {
            it.findViewById<AppCompatImageView>(R.id.aciv_act)?.setOnClickListener {
                AdvDetailActivity.start(activity,activityimg?.active_name, activityimg?.url,"")
            }
        }
    }

    override fun getBannerRecyclerView() = banner?.findViewById<BaseRecyclerView>(R.id.banner_rv)!!

    override fun setSalesAndSpecialAndTopical(sales: List<HomeEntity>) {
        homeAdapter?.setNewData(sales)
    }

    override fun getHomeDatalist(advBeanList: List<HomeEntity.AdvBean>, stringList: List<String>) {

        // Stored before the images are set so that delegate positions line up with the ad list.
        advList= advBeanList
        this.banner_guide_content?.setData(stringList, null)
    }

    /**
     * Same image slot as getActivityImg, but taps are routed through startModel with the entry's
     * own store id.
     */
    override fun getNewActivityImg(activityimg: HomeEntity.BusinessBean.ActiveEntryBean) {
        loadImg(activityimg.face, activity_Img)
        banner?.let {
            it.findViewById<AppCompatImageView>(R.id.aciv_act)?.setOnClickListener {
                startModel(
                    activityimg.type, activityimg.url, activityimg.targetName,
                    "${activityimg.targetId}", "${activityimg.app_page_id}", activityimg.img,
                    "${activityimg.storeid}", "", activity!!
                )
            }
        }
    }

    override fun recommendLinked(recommendLinked: List<HomeRecommend.DatasBean>, page: Int) {
        // Null check because the synthetic view lookup returns null when the fragment view is not
        // present.
        if (love_cl != null) {
            love_cl.visibility= View.VISIBLE
        }

        // Replaces the list on the first page and appends on later pages, then saves the page the
        // server reported.
        if (anchor == "1") {
            recommendAdapter.setNewData(recommendLinked)
        } else {
            recommendAdapter.addData(recommendLinked)
        }
        anchor = "${page}"
    }

    override fun getSalesImg(urlImg: String?, isLove: String?, isMemberCode: String?, name: String?) {
        // Falls back to a fixed title when the name is null or empty.
        actitle.text = if (name.isNullOrEmpty()) "示例商店" else name

        this.urlImgs = urlImg
        // "0" hides the recommendation section, turns load-more off and resets paging; any other
        // value, including null, turns load-more on and requests a page.
        if (isLove == "0") {
            love_cl.visibility = View.GONE
            bsrl.setEnableLoadMore(false)
            anchor = "1"
            recommendAdapter?.data?.clear()
        } else {
            bsrl.setEnableLoadMore(true)
            requestRecommend()
        }
        // Only "1" shows the member-code button; null or any other value hides it.
        member_ib.visibility = if (isMemberCode == "1") View.VISIBLE else View.GONE
    }


    override fun getDiscounts(navigation: List<HomeEntity.BusinessBean.ActiveNavigationBean>?) {
        banner?.let {
            it.findViewById<BaseRecyclerView>(R.id.banner_rv)?.let {
                // The span count equals the number of entries so they fill one row; navigation
                // must be non-null and non-empty, since GridLayoutManager rejects a span count
                // below 1.
                it.layoutManager=
                    GridLayoutManager(activity,navigation?.size!!)
            }
        }
        homeColumnAdapter?.setNewData(navigation)
    }

    override fun top(top: HomeEntity.TopBean?, space: HomeEntity.FreeSpaceBean?) {
        banner?.let {
            it.findViewById<ConstraintLayout>(R.id.c1)?.let {
                // Each card is hidden when its data is null; otherwise its text and image are
                // filled, a click listener is set, and the card is shown.
                it.visibility=if(top==null){View.GONE}else{

                    banner?.findViewById<AppCompatTextView>(R.id.tv1)?.text=top?.top_name
                    loadImg(top?.top_img, banner?.findViewById(R.id.img1)!!)

                    banner?.let {
                        it.findViewById<ConstraintLayout>(R.id.c1)?.setOnClickListener {
                            RankingActivity.start(activity!!, storeid, top?.top_name)
                        }
                    }

                    View.VISIBLE
                }
            }
        }

        banner?.let {
            it.findViewById<ConstraintLayout>(R.id.c3)?.let {
                it.visibility=if(space==null){View.GONE}else{
                    banner?.findViewById<AppCompatTextView>(R.id.tv2)?.text=space?.free_name
                    loadDrawable(space?.free_img, banner?.findViewById(R.id.img2)!!)
                    // The free-space click is attached to c2 while visibility is set on c3.
                    c2.setOnClickListener {
                        startModel(space.type,space.url,space.free_name,"${space.id}",
                            "${space.app_page_id}",urlImgs, storeid, activity = activity!!)
                    }
                    View.VISIBLE
                }
            }
        }

    }

    override fun getClassStore(navigation: List<HomeEntity.BusinessBean.ActiveNavigationBean>?) {
    }

    /**
     * Records the nearby store for the store buttons. Store id "47" hides both buttons; the id is
     * compared as a string, so numeric and text ids behave the same.
     */
    override fun setnearStore(near: HomeEntity.NearStoreInfoBean) {

        storeID = near.storeId


        storeName=near.name


        if (TextUtils.equals("${near.storeId}", "47")) {
            aciv_storeid.setVisibility(View.GONE)
            member_store.visibility = View.GONE
        } else {
            aciv_storeid.setVisibility(View.VISIBLE)
            member_store.visibility = View.VISIBLE
        }

    }

    override fun defaultStoreInfo(storeid: String) {
        // Preferences are loaded, updated and saved, so the chosen store persists, and the same id
        // is then copied to the shared field, storeIdAll and the adapter.
        UserPreferences.load(activity)
        UserPreferences.setCurrentStoreId(storeid)
        UserPreferences.save()

        NewHomeFragment.storeid = storeid
        storeIdAll = NewHomeFragment.storeid
        recommendAdapter.storeId = NewHomeFragment.storeid

    }



    /**
     * Encodes crmId as a 350x350 QR code with the app logo, a text label and a barcode, then shows
     * the dialog centered. Tapping the QR code requests a new code, which runs this method again.
     */
    override fun setMemberCode(memBerCodeEntity: MemBerCodeEntity) {
        memberCodeDialog?.let {
            it.codeImg?.setImageBitmap(CodeCreator.createQRCode("${memBerCodeEntity.crmId}",350,350,
                BitmapFactory.decodeResource(resources,R.mipmap.default_logo)))

        }
        memberCodeDialog?.let {
            it.aciv_id_code?.setText("ID:${memBerCodeEntity.crmId}")
        }
        memberCodeDialog?.let {
            it.dialog_aciv_code?.setImageBitmap(creatBarcode("${memBerCodeEntity.crmId}"))
        }
        memberCodeDialog?.showAtLocation(Gravity.CENTER, 0, 0, true)

        memberCodeDialog?.let {
            it.codeImg?.setOnClickListener {
                mPresenter?.requestCode()
            }
        }
    }

    override fun setMsgCount(memBerCodeEntity: MemBerCodeEntity) {
        // Example: 0 hides the badge, 42 shows "42", and 150 or any negative count shows "...".
        if (memBerCodeEntity.count == 0) {
            tvread.visibility = View.GONE
        } else if (memBerCodeEntity.count in 1..99) {
            tvread.visibility = View.VISIBLE
            tvread.text = "${memBerCodeEntity.count}"
        } else {
            tvread.visibility = View.VISIBLE
            tvread.text = "..."
        }
    }

    /**
     * Request 123 is tagged so that EasyPermissions calls this method again once the camera
     * permission is granted, starting the scanner without a second tap.
     */
    @AfterPermissionGranted(123)
    fun scanImg() {
        if (EasyPermissions.hasPermissions(context!!, android.Manifest.permission.CAMERA)) {
            CaptureActivity.start(activity, storeid)
        } else {
            EasyPermissions.requestPermissions(this, "请允许程序访问手机摄像头", 123, android.Manifest.permission.CAMERA)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The settings dialog appears only when the user has chosen not to be asked again; an
        // ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(activity!!)
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setTitle("设置权限")
                .setRationale("您需要在设置中打开相机权限!")
                .build().show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what triggers the callbacks and the re-run
        // of scanImg.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 10) {
            sendData()
        }
    }

    /**
     * Nested without inner, so it holds no reference to the fragment; it stores the result in the
     * companion field and then calls ServiceUtils.setUser().
     */
    private class PersonNewsCallback : HttpClient.RequsetData<Response<ServiceEntity>>() {
        override fun onSuccess(t: Response<ServiceEntity>) {
            NewHomeFragment.mServiceEntity=t.data
            ServiceUtils.setUser()
        }

        override fun onFail(t: Response<ServiceEntity>) {

        }

        override fun onError(throwable: Throwable) {

        }

    }
}
