/*
 * Shows one store's home page: a banner header, activity image, column grids, top and free-space
 * entries, sales lists and a paged recommendation grid. initData reads the store id and name from
 * the intent, inflates the banner header and attaches the adapters, then starts a refresh that
 * calls sendData. The HomeContract.View callbacks below then fill each section. The anchor field
 * carries the recommendation page between recommendLinked and requestRecommend, and getSalesImg
 * decides whether that section and load-more are on. A floating UnfoldImageView folds while the
 * page scrolls and unfolds again through ScrollerHandler, and camera scanning and a store-switch
 * prompt each depend on a permission or login check.
 */
package com.peltavio.newui.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.dialog.utils.MemberCodeDialog
import com.telvatix.preferences.UserPreferences
import com.telvatix.util.ActivtyTaskManager
import com.telvatix.wisdombookstore.AdvDetailActivity
import com.telvatix.wisdombookstore.GoodsBuyActivity
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.NewArrivalsActivity
import com.telvatix.wisdombookstore.R
import com.google.zxing.CaptureActivity
import com.peltavio.newui.adapter.BGABannerAdapter
import com.peltavio.newui.adapter.HomeAdapter
import com.peltavio.newui.adapter.HomeColumnAdapter
import com.peltavio.newui.adapter.RecommendAdapter
import com.peltavio.newui.adapter.StoreColumnAdapter
import com.peltavio.newui.base.BaseQuickActivity
import com.peltavio.newui.contract.HomeContract
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.listener.MyOnRefreshLoadMoreListener
import com.peltavio.newui.loginui.NewPhoneLoginActivty
import com.peltavio.newui.presenter.HomePresenter
import com.peltavio.newui.view.BaseRecyclerView
import com.peltavio.newui.view.UnfoldImageView
import com.peltavio.newui.loadDrawable
import com.peltavio.newui.loadImg
import com.peltavio.newui.storeIdAll
import com.peltavio.newui.startModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yzq.zxinglibrary.encode.CodeCreator

import org.greenrobot.eventbus.EventBus

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import android.view.ViewGroup
import com.dialog.utils.PopWindowUtils
import com.peltavio.newui.storeID
import com.dialog.utils.BasePopUpWindow

/**
 * Acts as the HomeContract.View for a single store, and as the EasyPermissions callback target for
 * the camera permission that scanImg needs.
 */
class StoreIdActivity : BaseQuickActivity<HomeContract.View, HomePresenter>(), HomeContract.View ,EasyPermissions.PermissionCallbacks{
    /**
     * Ad beans in the same order as the banner image URLs, because the banner delegate indexes
     * this list by the tapped position; it stays null until getHomeDatalist runs.
     */
    private var advList: List<HomeEntity.AdvBean>? = null
    private val bgaBannerAdapter: BGABannerAdapter = BGABannerAdapter()
    private val storeColumnAdapter = StoreColumnAdapter(this)
    private lateinit var homeAdapter: HomeAdapter
    private lateinit var recommendAdapter: RecommendAdapter
    /**
     * Header view inflated in initData and added to homeAdapter; the getters below use banner!!,
     * so they only work after initData.
     */
    private var banner: View? = null
    /**
     * Taken from the "id" extra in initData; several later calls use storeId!!, so launching
     * without that extra throws there.
     */
    var storeId:String? =null
    private var homeColumnAdapter: HomeColumnAdapter? = HomeColumnAdapter(this)
companion object{
    // Puts the id and name extras that initData reads back into storeId and the title text.
    fun start(activty: Activity, id: String?,name:String?) {
        val intent = Intent(activty, StoreIdActivity::class.java)
        intent.putExtra("id",id)
        intent.putExtra("name",name)
        activty.startActivity(intent)
    }

    // Same extras as start, but launched with request code 20, so the caller's onActivityResult
    // receives 20.
    fun startForResult(activty: Activity, id: String?,name:String?) {
        val intent = Intent(activty, StoreIdActivity::class.java)
        intent.putExtra("id",id)
        intent.putExtra("name",name)
        activty.startActivityForResult(intent, 20)
    }
}
    override fun getSwipeRefreshLayout(): SmartRefreshLayout {
        return findViewById(R.id.bsrl)
    }


    override fun getBGABanner(): BGABanner {
        return banner!!.findViewById(R.id.bgabanner)
    }

    override fun getActivityAppImg(): AppCompatImageView {
        return banner!!.findViewById(R.id.activity_Img)
    }

    override fun getBannerRecyclerView(): BaseRecyclerView {
        return banner!!.findViewById(R.id.banner_rv)
    }

    /**
     * stringList supplies the banner images and advBeanList is stored for clicks, so both lists
     * must line up index for index.
     */
    override fun getHomeDatalist(advBeanList: List<HomeEntity.AdvBean>, stringList: List<String>) {
        this.advList = advBeanList
        banner?.findViewById<BGABanner>(R.id.bgabanner)?.setData(stringList,null)
    }

    /**
     * The click opens AdvDetailActivity with the area's name and url; a null activityImg passes
     * nulls instead of skipping.
     */
    override fun getActivityImg(activityImg: HomeEntity.BusinessBean.ActiveAreaBean?) {
        loadImg(activityImg?.getFace(), findViewById(R.id.activity_Img))
        banner?.findViewById<View>(R.id.activity_Img)?.setOnClickListener( object :View.OnClickListener{
            override fun onClick(p0: View?) {
                AdvDetailActivity.start(this@StoreIdActivity,activityImg?.getActive_name(),activityImg?.getUrl(),"")
            }

        })
    }

    /**
     * Unlike getActivityImg, the click goes through startModel, with numeric ids converted to
     * strings and an empty final string argument.
     */
    override fun getNewActivityImg(activityImg: HomeEntity.BusinessBean.ActiveEntryBean) {
        loadImg(activityImg.getFace(), findViewById(R.id.activity_Img))
        banner?.findViewById<View>(R.id.activity_Img)?.setOnClickListener( object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startModel(activityImg.getType(),activityImg.getUrl(),activityImg.getTargetName(),activityImg.getTargetId().toString(),
                    activityImg.getApp_page_id().toString(),activityImg.getImg(),activityImg.getStoreid().toString(),"",this@StoreIdActivity)
            }

        })
    }

    /**
     * The span count equals the list size, so every entry sits in one row; navigation must be
     * non-null (it is forced with !!) and non-empty, since GridLayoutManager rejects a span count
     * below 1.
     */
    override fun getClassStore(navigation: List<HomeEntity.BusinessBean.ActiveNavigationBean>?) {
        banner?.findViewById<BaseRecyclerView>(R.id.rlclass)?.layoutManager= GridLayoutManager(this,navigation!!.size)
        storeColumnAdapter.setNewData(navigation)
    }

    /**
     * Same one-row layout as getClassStore, applied to banner_rv and homeColumnAdapter, with the
     * same non-null, non-empty requirement.
     */
    override fun getDiscounts(navigation: List<HomeEntity.BusinessBean.ActiveNavigationBean>?) {
        banner?.findViewById<BaseRecyclerView>(R.id.banner_rv)?.layoutManager = GridLayoutManager(this, navigation!!.size)
        homeColumnAdapter?.setNewData(navigation)
    }

    /**
     * Each section is hidden when its bean is null; otherwise the if-block fills the text and
     * image as a side effect and then yields VISIBLE.
     */
    override fun top(bean: HomeEntity.TopBean?, space: HomeEntity.FreeSpaceBean?) {
        banner?.findViewById<ConstraintLayout>(R.id.c1)?.visibility =
            if (bean == null) View.GONE else {
                banner?.findViewById<AppCompatTextView>(R.id.tv1)?.text = bean.getTop_name()
                loadImg(bean.getTop_img(), banner?.findViewById<AppCompatImageView>(R.id.img1)!!)
                View.VISIBLE
            }

        banner?.findViewById<ConstraintLayout>(R.id.c2)?.visibility =
            if (space == null) View.GONE else {
                banner?.findViewById<AppCompatTextView>(R.id.tv2)?.text = space.getFree_name()
                loadDrawable(space.getFree_img(), banner?.findViewById<CardView>(R.id.img2)!!)
                // The listener reads urlImgs and store when it is clicked, so it uses the latest
                // values set by getSalesImg and defaultStoreInfo.
                findViewById<ConstraintLayout>(R.id.c2).setOnClickListener( object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        startModel(
                            space.getType(),
                            space.url,
                            space.getFree_name(),
                            space.getId().toString(),
                            space.app_page_id.toString(),urlImgs,store,activity = this@StoreIdActivity)

                    }

                })
                View.VISIBLE
            }
    }

    override fun setSalesAndSpecialAndTopical(sales: List<HomeEntity>) {
        homeAdapter.setNewData(sales)
    }

    /**
     * Recommendation page cursor, where "1" means the first page. Example: with anchor "1" the
     * first result replaces the list and page 2 sets anchor to "2", so the next load-more sends
     * "2" and appends.
     */
    var anchor="1"
    override fun recommendLinked(recommendLinked: List<HomeRecommend.DatasBean>, page: Int) {

        findViewById<ConstraintLayout>(R.id.love_cl).visibility =View.VISIBLE

        if(anchor=="1")recommendAdapter.setNewData(recommendLinked)
        else{
            recommendAdapter.addData(recommendLinked)
        }
        anchor= page.toString()
    }

    /**
     * Builds a new dialog on every call with a 400x400 QR code of the member id. Tapping the code
     * asks the presenter again, which can lead back here and open another dialog.
     */
    override fun setMemberCode(memBerCodeEntity: MemBerCodeEntity) {
        var dialog= MemberCodeDialog(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,this,this)
        dialog.codeImg.setImageBitmap(CodeCreator.createQRCode(memBerCodeEntity.getMemberId().toString(),400,400,null))
        dialog.showAtLocation(Gravity.CENTER, 0, 0, true)
        dialog.codeImg?.setOnClickListener{
            mPresenter?.requestCode()
        }
    }

    override fun setnearStore(near: HomeEntity.NearStoreInfoBean) {

    }

    /**
     * Delivers message 2, which unfolds the floating button after scrolling pauses.
     */
    var scrollerHandler: ScrollerHandler = ScrollerHandler()

    var urlImgs: String? =""
    /**
     * isLove "0" hides the recommendation section, resets paging, turns off load-more and clears
     * the data without notifying the adapter. Any other value turns load-more on and requests the
     * page held in anchor. Only isMemberCode "1" shows the member button.
     */
    override fun getSalesImg(urlImg: String?, isLove: String?, isMemberCode: String?, name: String?) {
        urlImgs = urlImg
        if (isLove == "0") {
            findViewById<ConstraintLayout>(R.id.love_cl).visibility = View.GONE
            anchor = "1"
            findViewById<SmartRefreshLayout>(R.id.bsrl).setEnableLoadMore(false)
            recommendAdapter.data.clear()
        } else {
            findViewById<SmartRefreshLayout>(R.id.bsrl).setEnableLoadMore(true)
            requestRecommend()
        }
        findViewById<ImageButton>(R.id.member_ib).visibility = if (isMemberCode == "1") View.VISIBLE else View.GONE
    }

    /**
     * Only what == 2 is handled: it restores the unfolded label, image and state flags; every
     * other message is ignored.
     */
    inner class ScrollerHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                2 ->{
                    findViewById<UnfoldImageView>(R.id.ui_storeid).isClose = true
                    findViewById<UnfoldImageView>(R.id.ui_storeid).isStart = 1
                    findViewById<UnfoldImageView>(R.id.ui_storeid).setText("返回首页")
                    findViewById<UnfoldImageView>(R.id.ui_storeid).setImg(R.mipmap.ydsc_unfoid)
                }
            }
        }
    }


    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_store
    }
    override fun initLayoutBeforeData() {
    }

/**
 * Does nothing while there is no presenter; storeId!! assumes initData has already set the id.
 */
fun sendData(){
    if(null!=mPresenter)mPresenter!!.senStoridData(storeId!!)
}
    /**
     * Default store value from defaultStoreInfo, passed on to startModel for banner and free-space
     * clicks.
     */
    private var store:String = ""
    override fun initData() {

        // The adapters are created here, before the banner is inflated and attached to them,
        // because the construction happens in initData rather than at field initialisation.
        homeAdapter= HomeAdapter(this)
        recommendAdapter = RecommendAdapter(this)
        banner= LayoutInflater.from(MmApplication.getInstance()).inflate(R.layout.banner, null)
        storeId=intent.getStringExtra("id")
        // Copies the id into the shared storeIdAll; a missing extra becomes the string "null"
        // here.
        storeIdAll = storeId.toString()
        recommendAdapter.storeId = storeId!!
        //actitle
        findViewById<AppCompatTextView>(R.id.actitle).text=intent.getStringExtra("name")
//scan
        findViewById<ImageButton>(R.id.scan).setImageResource(R.drawable.titlebar_back_pressed)
        findViewById<ImageButton>(R.id.scan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        })
        //二维码监听
        findViewById<ImageButton>(R.id.ibbtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
               scanImg()
            }
        })
        findViewById<BaseRecyclerView>(R.id.brlv).setLayoutManager(LinearLayoutManager(this))
        findViewById<BaseRecyclerView>(R.id.rv_bottom).setLayoutManager(GridLayoutManager(this,2))
        // The banner is added as the list header before the adapter is set, so the header scrolls
        // with the sales list.
        homeAdapter.addHeaderView(banner)
        findViewById<BaseRecyclerView>(R.id.brlv).adapter = homeAdapter
        findViewById<BaseRecyclerView>(R.id.rv_bottom).adapter = recommendAdapter
        banner?.findViewById<BGABanner>(R.id.bgabanner)?.setAdapter(bgaBannerAdapter)


        banner?.findViewById<BaseRecyclerView>(R.id.rlclass)?.adapter = storeColumnAdapter

        banner?.findViewById<BaseRecyclerView>(R.id.banner_rv)?.adapter = homeColumnAdapter

    homeAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.brlv))

        // Starts the first load; the listener registered next resets paging and calls sendData on
        // refresh.
        findViewById<SmartRefreshLayout>(R.id.bsrl).autoRefresh()

        findViewById<SmartRefreshLayout>(R.id.bsrl)
        .setOnRefreshLoadMoreListener(object : MyOnRefreshLoadMoreListener{
            override fun onRefreshData(refreshlayout: RefreshLayout) {
                // A refresh always restarts paging at "1" and empties the recommendations before
                // the store data is requested again.
                anchor="1"
                recommendAdapter.data.clear()
                recommendAdapter.notifyDataSetChanged()
                sendData()

            }

            override fun onLoadMoreData(refreshlayout: RefreshLayout) {
                // Cancels any pending unfold so it does not fire during paging.
                scrollerHandler.removeMessages(2)
             requestRecommend()
            }

        })

        banner?.findViewById<ConstraintLayout>(R.id.c1)?.setOnClickListener( object : View.OnClickListener {
            override fun onClick(p0: View?) {

                RankingActivity.start(this@StoreIdActivity,storeId!!)
            }

        })


    // With exactly one ad, any tap opens NewArrivalsActivity for this store; otherwise the bean at
    // the tapped position is used, and advList!! and getType()!! must not be null.
    banner?.findViewById<BGABanner>(R.id.bgabanner)?.setDelegate { banner, itemView, model, position ->
        if(advList!=null&&advList!!.size==1){
            NewArrivalsActivity.start(this,storeId)
            return@setDelegate
        }
        val bean=advList!![position]
        val type = bean.getType()!!
        val url = bean.getUrl()
        val name = bean.getName()
        val id = bean.getTargetId()
        val appPageId: String = bean.getApp_page_id()



        startModel(type,url,name,id,appPageId,urlImgs,store,activity = this)
    }


        // pink_iv reports a click with the item's operation id and this store; bag_btn opens the
        // purchase screen with the item's id, name, price and thumbnail.
        recommendAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.getId()) {
                R.id.pink_iv -> {
                    if(null!=mPresenter) mPresenter?.startClickNumber(recommendAdapter.getData()[position].you_like_operationid,storeId.toString())
                }
                R.id.bag_btn -> {
                    GoodsBuyActivity.start(
                        this@StoreIdActivity,
                        GoodsBuyActivity.getGoodsDetails(
                            recommendAdapter
                                .getData()[position]
                                .getId(),
                            recommendAdapter.getData()[position].getName(),
                            recommendAdapter.getData()[position].getPrice(),
                            recommendAdapter
                                .getData()[position]
                                .getThumbUrl()
                        ),
                        storeId
                    )


                }
            }
        }

        // The member code needs a login; without one, the login screen opens with request code 10.
        findViewById<ImageButton>(R.id.member_ib).setOnClickListener (object :View.OnClickListener{
            override fun onClick(p0: View?) {
                 if (UserPreferences.isHasLogin())mPresenter?.requestCode()
                else NewPhoneLoginActivty.startResult(this@StoreIdActivity,10)
            }

        })
        // Shows the store-switch prompt 500 ms after setup, and only for logged-in users.
        if(UserPreferences.isHasLogin()) Handler().postDelayed(StoreSwitchPrompt(this),500)
        // Every scroll event folds the button and reschedules the unfold. Example: with events at
        // 0 ms and 1500 ms, the message from 0 ms is removed and the unfold runs at 3500 ms.
        findViewById<NestedScrollView>(R.id.nsll_store).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                p0: NestedScrollView?,
                p1: Int,
                p2: Int,
                p3: Int,
                p4: Int
            ) {

                findViewById<UnfoldImageView>(R.id.ui_storeid).setText("")
                findViewById<UnfoldImageView>(R.id.ui_storeid).setImg(R.mipmap.ydsc_close)
                findViewById<UnfoldImageView>(R.id.ui_storeid).isStart = 0
              scrollerHandler.removeMessages(2)
                scrollerHandler.sendEmptyMessageDelayed(2, 2000)

            }


        });
        findViewById<UnfoldImageView>(R.id.ui_storeid).setImg(R.mipmap.ydsc_unfoid)
        findViewById<UnfoldImageView>(R.id.ui_storeid).setText("返回首页")
        // Starts unfolded, with isStart 1 matching the state ScrollerHandler restores;
        // isStartHandle false is set on the view before its callbacks are assigned.
        findViewById<UnfoldImageView>(R.id.ui_storeid).margin = 80
        findViewById<UnfoldImageView>(R.id.ui_storeid).isStart = 1
        findViewById<UnfoldImageView>(R.id.ui_storeid).isStartHandle = false
        findViewById<UnfoldImageView>(R.id.ui_storeid).onclickStore = object : UnfoldImageView.OnclickStore {
            override fun unfoldImg() {
                findViewById<UnfoldImageView>(R.id.ui_storeid).setText("返回首页")
                findViewById<UnfoldImageView>(R.id.ui_storeid).setImg(R.mipmap.ydsc_unfoid)
            }

            override fun closeImg() {
                findViewById<UnfoldImageView>(R.id.ui_storeid).setText("")
                findViewById<UnfoldImageView>(R.id.ui_storeid).setImg(R.mipmap.ydsc_close)
            }

            // Clears the task manager's activities, posts "home_position" on EventBus and closes
            // this screen.
            override fun startActivitys() {
                ActivtyTaskManager.clear()
                EventBus.getDefault().post("home_position")
                finish()
            }

        }
    }
    /**
     * Sends the current anchor, which recommendLinked has already moved to the last page it
     * received.
     */
    fun requestRecommend() {
        if (null != mPresenter) mPresenter!!.sendRecommend(anchor,storeId)
    }

    override fun defaultStoreInfo(defaul: String) {
     store=defaul
    }
override fun setMsgCount(memBerCodeEntity: MemBerCodeEntity) {

    }
/**
 * 扫描
 */
    @AfterPermissionGranted(100)
    fun scanImg() {
        // @AfterPermissionGranted(100) reruns this method after request 100 is granted, so the
        // scanner opens without a second tap.
        if (EasyPermissions.hasPermissions(
                applicationContext,
                Manifest.permission.CAMERA
            )
        ) {
            CaptureActivity.start(this, storeId)
        } else {
            EasyPermissions.requestPermissions(
                this,
                "请允许程序访问手机摄像头",
                100,
                Manifest.permission.CAMERA
            )
        }
    }


    /**
     * Only a permanent denial opens the settings dialog; an ordinary denial does nothing more.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setNegativeButton("取消").setPositiveButton("确定")
                .setTitle("设置权限").setRationale("您需要在设置中打开相机权限!").build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Nested, non-inner Runnable that holds the activity explicitly. It shows the switch popup
     * only when this screen's storeId differs from the shared storeID string.
     */
    private class StoreSwitchPrompt (
        val activity : StoreIdActivity): Runnable {

        override fun run() {
            if (activity.storeId != storeID.toString()) {
                val popUpWindowUtils = PopWindowUtils(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    activity,activity)
                popUpWindowUtils.showAtLocation(Gravity.CENTER,0,0,true)
                popUpWindowUtils.setOnCickListener(StoreIdPopListener(this))
            }
        }

    }

    private class StoreIdPopListener (
        private val runnable: StoreSwitchPrompt
    ) : BasePopUpWindow.OnCickListener {

        override fun onLeftClickListener(edittext: String?) {
        }

        /**
         * The right button asks the presenter to set this screen's store as the shop; the left and
         * cancel buttons do nothing.
         */
        override fun onRightClickListener(edittext: String?) {
            runnable.activity.mPresenter?.settingShop(runnable.activity.storeId)
        }

        override fun onCancelClickLietener() {
        }

    }
}
