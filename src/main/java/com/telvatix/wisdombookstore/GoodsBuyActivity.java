/*
 * Shows one store product in three pager tabs (goods page, details, comments) with bottom actions
 * for like, cart, buy now, share and customer service. The goods id comes from a serialized bean
 * or from intent extras, along with store, presale and rush-sale ids, and these ids go to the tab
 * fragments and to the network tasks. A GETINFO task that only sleeps keeps a loading spinner up
 * until the TopBottomListener callback getGoodsInfo cancels it and sets the like, cart, stock and
 * presale state. Add-to-cart and buy-now first ask the first tab's WebView, through JavaScript,
 * for product id, quantity and store. They then build a CartItem and run MyAsyncTask with the
 * matching command.
 */
package com.telvatix.wisdombookstore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CartAddItemTask;
import com.telvatix.common.http.task.GoodsDetailTask;
import com.telvatix.common.http.task.GoodsLikeTask;
import com.telvatix.common.http.task.GoodsUnLikeTask;
import com.telvatix.common.http.task.GoodsisLikeTask;
import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.customview.CustomViewPager;
import com.telvatix.customview.PagerSlidingTabStrip;
import com.telvatix.customview.TopBottomListener;
import com.telvatix.entity.CartItem;
import com.telvatix.impl.OnGoBackServiceImpl;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ServiceUtils;
import com.peltavio.newui.entity.HomeRecommend;
import com.peltavio.newui.entity.ServiceEntity;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.loginui.NewPhoneLoginActivty;
import com.peltavio.newui.model.GiftCardZoneBeanModel;
import com.qiyukf.unicorn.api.ProductDetail;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

public class GoodsBuyActivity extends FragmentActivity implements OnClickListener,
    TopBottomListener {
  private static final String TAG = "GoodsBuyActivity";
  private DisplayMetrics dm;
  private PagerSlidingTabStrip tabs;
  private CustomViewPager mViewPager;
  private TextView buyTitle, likeView, cartCountView;
  private String goodsName;
  /**
   * Current like state; onClick reads it to choose like or unlike, and the info callback, GETLIKE
   * and the like/unlike results write it.
   */
  private boolean hasLike;
  /**
   * Written by the info callback on the UI thread and by a successful ADDCART in the background,
   * then shown through setCartNumber.
   */
  private int cartCount;

  /**
   * Command codes select the branch taken in each of MyAsyncTask's onPreExecute, doInBackground
   * and onPostExecute switches.
   */
  public static final int COMMAND_DO_LIKE = 0;
  public static final int COMMAND_UNLIKE = 1;
  public static final int COMMAND_GETLIKE = 2;
  public static final int COMMAND_GETDETAIL = 3;
  public static final int COMMAND_ADDCART = 4;
  public static final int COMMAND_GETINFO = 5;

  private ImageButton sharebtn;
  private String storeId;
  private String goodsId;
  /**
   * After onCreate this is never null (empty string when absent); the confirm dialog clears it to
   * empty before retrying an order.
   */
  private String rob_id; //抢购id
  /**
   * Built from the WebView's info or from the addCart callback; ADDCART and GETDETAIL read it, and
   * while it is still null ADDCART ends with code -1.
   */
  private CartItem mCi;

  private HomeRecommend.DatasBean mDatas; //商品详情

  /**
   * Kept so the info callback can cancel the GETINFO task and end its sleep.
   */
  private MyAsyncTask task;
  private MyPagerAdapter mAdapter;

  private TextView addCartView, instantBuyView, nostockView;

  private String presellId;//预售id
  private boolean isPresale=false;//是否开启预售，默认是没开启；

  /**
   * Set to "addCart" or "addPurchase" just before the confirm dialog opens, so its positive button
   * knows which action to retry.
   */
  private String typeOperation="";//操作的状态

  /**
   * Filled asynchronously by requestService; until it arrives the service button passes empty
   * staff and group ids.
   */
  private ServiceEntity mServiceEntity;
  /**
   * Opens the page by goods id only; onCreate turns the missing rob_id into an empty string, while
   * presellId stays null.
   */
  public static void start(Context context, String id, String storeId) {
    Intent intent = new Intent(context, GoodsBuyActivity.class);
    intent.putExtra("id", id);
    intent.putExtra("storeId", storeId);
    context.startActivity(intent);
  }

  /**
   * Opens the page from a bean; onCreate derives goodsId from the bean's numeric id and reads
   * rob_id from the bean, not from extras.
   */
  public static void start(Context context, HomeRecommend.DatasBean datasBean, String storeId) {
    Intent intent = new Intent(context, GoodsBuyActivity.class);
    intent.putExtra("datas", datasBean);
    intent.putExtra("storeId", storeId);
    context.startActivity(intent);
  }

  //预售
  public static void start(Context context, String id, String storeId, String presell_id) {
    Intent intent = new Intent(context, GoodsBuyActivity.class);
    intent.putExtra("id", id);
    intent.putExtra("storeId", storeId);
    intent.putExtra("presell_id", presell_id);
    context.startActivity(intent);
  }

  //抢购
  public static void start(Context context, String id, String storeId, String presell_id,String robId) {
    Intent intent = new Intent(context, GoodsBuyActivity.class);
    intent.putExtra("id", id);
    intent.putExtra("storeId", storeId);
    intent.putExtra("presell_id", presell_id);
    intent.putExtra("rob_id", robId);
    context.startActivity(intent);
  }

  /**
   * Builds a bean with only id, name, price and thumbnail, which covers every bean field onCreate
   * and the service button read. For example, (42, "Book", 19.9, url) gives a bean whose id
   * becomes goodsId "42".
   */
  public static HomeRecommend.DatasBean getGoodsDetails(int goodsId,String goodsName,double goodsPrice,String img){
    HomeRecommend.DatasBean goodsDetailsBean = new HomeRecommend.DatasBean();
    goodsDetailsBean.setId(goodsId);
    goodsDetailsBean.setName(goodsName);
    goodsDetailsBean.setPrice(goodsPrice);
    goodsDetailsBean.setThumbUrl(img);
    return goodsDetailsBean;

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.goods_buy);
    buyTitle = findViewById(R.id.goods_buy_title);
    sharebtn = findViewById(R.id.goods_share);
    likeView = findViewById(R.id.goods_like);
    View btnCart = findViewById(R.id.goods_cart);
    cartCountView = findViewById(R.id.goods_cart_count);
    addCartView = findViewById(R.id.goods_putin_cart);
    instantBuyView = findViewById(R.id.goods_instant_buy);
    nostockView = findViewById(R.id.goods_nostock);

    findViewById(R.id.goods_buy_back).setOnClickListener(this);
    findViewById(R.id.goods_talk).setOnClickListener(this);
    sharebtn.setOnClickListener(this);
    likeView.setOnClickListener(this);
    btnCart.setOnClickListener(this);
    addCartView.setOnClickListener(this);
    instantBuyView.setOnClickListener(this);

    storeId = getIntent().getStringExtra("storeId");

    // A bean extra takes precedence: when it is present, the "id" and "rob_id" extras are ignored.
    mDatas = (HomeRecommend.DatasBean) getIntent().getSerializableExtra("datas");

    presellId = getIntent().getStringExtra("presell_id");

    // A null rob_id is replaced by "" inside the bean itself, so later readers of the bean also
    // see an empty string.
    if (mDatas != null) {
      goodsId = mDatas.getId() + "";
      if (mDatas.rob_id == null) {
        mDatas.rob_id = "";
        rob_id = mDatas.rob_id;
      } else {
        rob_id = mDatas.rob_id;
      }
    } else {
      goodsId = getIntent().getStringExtra("id");

      rob_id = getIntent().getStringExtra("rob_id");
      if (rob_id == null) {
        rob_id = "";
      }

    }


    // Started before the pager exists; in doInBackground it sleeps until getGoodsInfo cancels it,
    // so the spinner covers the page load.
    task = new MyAsyncTask(COMMAND_GETINFO);
    task.execute();
    //首先获取商品信息
    dm = getResources().getDisplayMetrics();
    mViewPager = findViewById(R.id.goods_buy_pager);
    // A limit of 2 keeps all three pages attached, so the first tab's view, which getShareInfo and
    // getGoodsInfo look up, stays created.
    mViewPager.setOffscreenPageLimit(2);
    tabs = findViewById(R.id.goods_buy_tabs);

    // The adapter reads storeId, goodsId, rob_id and presellId when it creates each page, so these
    // must be set before this point.
    mAdapter = new MyPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(mAdapter);

    tabs.setViewPager(mViewPager);

    // Converts the indicator height with dm, so it must run after dm is assigned.
    setTabsValue();

    findViewById(R.id.actv_service).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // A product card is built only when a bean was passed. Its link is the server's web
        // goods-detail URL carrying storeId, goodsId and presellId.
        ProductDetail productDetail = null;

        if (mDatas != null) {
          productDetail = ServiceUtils.Companion.getGoodsDetial(mDatas.getName(),
              mDatas.getPrice() + "", mDatas.getThumbUrl(), RequestUrl.getHttpServer(GoodsBuyActivity.this)
              + "/index.php?r=web-view/goods-detail&storeId=" + storeId
              + "&goodsId=" + goodsId + "&device=android"
              + "&isInApp=true&presell_id=" + presellId, "");
        }
        // Without a bean, the session starts with just the goods id, and the staff and group ids
        // fall back to empty strings when mServiceEntity has not arrived yet.
        if (productDetail == null) {
          // 只有商品id（没有商品详情）时，进入会话后发送商品id
          ServiceUtils.Companion.startService(GoodsBuyActivity.this, "", "", "商品详情",
              mServiceEntity != null ? mServiceEntity.getQiyu_staffId() : "",
              mServiceEntity != null ? mServiceEntity.getQiyu_groupId() : "", goodsId);
        } else if (mServiceEntity != null) {
          ServiceUtils.Companion.startService(GoodsBuyActivity.this, "", "", "商品详情", productDetail,
              mServiceEntity.getQiyu_staffId(),
              mServiceEntity.getQiyu_groupId());

        } else {
          ServiceUtils.Companion.startService(GoodsBuyActivity.this, "", "", "商品详情", productDetail,
              "", "");
        }

      }
    });

    // Fetches the store's service entity asynchronously; the service button reads it later through
    // mServiceEntity.
    ServiceUtils.Companion.requestService(storeId, new OnGoBackServiceImpl() {
      @Override
      public void onGoBackDatas(@NotNull ServiceEntity entity) {
        mServiceEntity = entity;
      }
    });

  }

  @Override
  protected void onResume() {
    super.onResume();
  }




  /**
   * Fetches a count through getGiftnumber with the user token and shows it with setCartNumber. It
   * runs after the info callback's own cartCount update, so a successful reply decides the final
   * badge; errors and failures leave the badge as it was.
   */
  public void sendNumber() {
    HttpClient.Companion.getInstance()
        .setSubscribe(HttpClient.Companion.getMSendService().getGiftnumber(UserPreferences.getToken()),
            new HttpClient.RequsetData<Response<GiftCardZoneBeanModel>>() {
              @Override
              public void onSuccess(Response<GiftCardZoneBeanModel> data) {
                setCartNumber(data.getData().count);
              }

              @Override
              public void onError(@NotNull Throwable e) {

              }

              @Override
              public void onFail(@NotNull Response<GiftCardZoneBeanModel> data) {

              }
            });
  }

  /**
   * The indicator is 3dp converted to pixels, so on a density of 2.0 it is 6 pixels. The text size
   * comes from a dimension resource, and the colours from one colour resource.
   */
  private void setTabsValue() {
    // 设置Tab不自动填充满屏幕
    tabs.setShouldExpand(false);
    // 设置Tab的分割线是透明的
    tabs.setDividerColor(Color.TRANSPARENT);
    // 设置Tab底部线的高度
    tabs.setUnderlineHeight(0);
    // 设置Tab Indicator的高度
    tabs.setIndicatorHeight((int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 3, dm));
    // 设置Tab标题文字的大小
    tabs.setTextSize((int) this.getResources().getDimension(
        R.dimen.abs__action_bar_title_text_size));
    // 设置Tab Indicator的颜色
    tabs.setIndicatorColorResource(R.color.title_color_default);

    tabs.setTextColorResource(R.color.title_color_default);
    tabs.setSelectedTextColorResource(R.color.title_color_default);
    tabs.setTabBackground(0);
  };

  /**
   * Serves three pages, whose titles come from the string resource array by position (0 to 2).
   */
  public class MyPagerAdapter extends FragmentPagerAdapter {
    private final int[] titles = {R.string.str_goods, R.string.str_goods_detail,
        R.string.str_comment};

    public MyPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return getResources().getString(titles[position]);
    }

    @Override
    public int getCount() {
      return titles.length;
    }

    /**
     * Points at the most recently created position-0 fragment; every getItem(0) call replaces it.
     */
    public GoodsFragment gFragment;
    @Override
    public Fragment getItem(int position) {
      // Every page receives storeId and goodsId, and only the goods page also gets rob_id and
      // presellId; a position outside 0 to 2 yields null.
      switch (position) {
        case 0:
          gFragment = GoodsFragment
              .newInstance(storeId, goodsId,rob_id,presellId);
          return gFragment;
        case 1:
          return GoodsDetailFragment.newInstance(storeId, goodsId);
        case 2:
          return GoodsCommentFragment.newInstance(storeId, goodsId);
        default:
          return null;
      }
    }
  }

  /**
   * The board's click handler shares a web link to the chosen platform. The link has a fixed
   * title, a description that embeds content, and the launcher icon as its thumbnail; results go
   * to umShareListener.
   */
  private void doShareAction(String content,String icon,String url) {
    mShareAction = new ShareAction(this)
            .setDisplayList(
                    SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,
                    SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA,SHARE_MEDIA.MORE)
            .setShareboardclickCallback(new ShareBoardlistener() {

              @Override
              public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                UMWeb web = new UMWeb(url);
                    web.setTitle("阅达书城图书分享");//标题
                    web.setDescription("我向您推荐阅达书城一本书:" + content);//描述
                    web.setThumb(new UMImage(GoodsBuyActivity.this,R.drawable.ic_launcher));
                    new ShareAction(GoodsBuyActivity.this).withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(umShareListener)//回调监听器
                        .share();
              }
            });
    mShareAction.open();

  }

  /**
   * umeng sharesdk
   */
  private UMShareListener umShareListener = new UMShareListener() {
    /**
     * @descrption 分享开始的回调
     * @param platform 平台类型
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    /**
     * @descrption:分享成功的回调
     * @param platform 平台类型
     */

    @Override
    public void onResult(SHARE_MEDIA platform) {
      Log.d("plat", "platform" + platform);

      // Every platform except the MORE entry shows a success toast.
      if (!platform.equals(SHARE_MEDIA.MORE)) {
        Toast.makeText(GoodsBuyActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * @descrption 分享失败的回调
     * @param platform 平台类型
     * @param t 错误原因
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      Toast.makeText(GoodsBuyActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
      if (t != null) {
        Log.d("throw", "throw:" + t.getMessage());
      }
    }

    /**
     * @descrption 分享取消的回调
     * @param platform 平台类型
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
      Toast.makeText(GoodsBuyActivity.this, "分享取消啦", Toast.LENGTH_SHORT).show();

    }
  };

  @Override
  public void onClick(View v) {

    // Cart, buy-now, like and add-to-cart all reload stored login state first and open the phone
    // login screen instead when the user is not logged in.
    switch (v.getId()) {
      case R.id.goods_buy_back:
        finish();
        break;

      case R.id.goods_cart:

        //判断是否登录，没登录跳转到登录界面
        UserPreferences.load(this);
        if (!UserPreferences.isHasLogin()) {
          startActivity(
              new Intent(this, NewPhoneLoginActivty.class).putExtra("fromhome", false));
          break;
        }

        startActivity(new Intent(this, NewShoppingCartActivity.class));
        //如果是登陆了才可以跳转
        break;
      case R.id.goods_instant_buy:
        UserPreferences.load(this);
        if (!UserPreferences.isHasLogin()) {
          startActivity(
              new Intent(this, NewPhoneLoginActivty.class).putExtra("fromhome", false));
          break;
        }
        // Type 2 asks the page for buy-now info, which leads to GETDETAIL.
        getGoodsInfo(2);
        break;
      case R.id.goods_like:
        UserPreferences.load(this);
        if (!UserPreferences.isHasLogin()) {
          startActivity(
              new Intent(this, NewPhoneLoginActivty.class).putExtra("fromhome", false));
          break;
        }
        // Toggles: a liked item runs UNLIKE and an unliked one runs DO_LIKE, and each click gets a
        // new task because an AsyncTask runs only once.
        if (hasLike) {
          new MyAsyncTask(COMMAND_UNLIKE).execute();
        } else {
          new MyAsyncTask(COMMAND_DO_LIKE).execute();
        }

        break;
      case R.id.goods_putin_cart:
        UserPreferences.load(this);
        if (!UserPreferences.isHasLogin()) {
          startActivity(
              new Intent(this, NewPhoneLoginActivty.class).putExtra("fromhome", false));
          break;
        }
        // Type 1 asks the page for cart info, which leads to ADDCART.
        getGoodsInfo(1);
        break;
      case R.id.goods_share:
        getShareInfo();

        break;
      case R.id.goods_talk:
        startActivity(new Intent(this, TalkActivity.class));
        break;
    }
  }


  /**
   * Shown for result code 102 with the server's message; a null message shows nothing.
   */
  private void showConfirmDialog(String message) {
    if (message == null){
      return;
    }
    View cartCheck = View.inflate(this, R.layout.message_dialog, null);
    final Dialog messageDialog = new Dialog(this, R.style.Theme_CustomDialog1);
    messageDialog.setContentView(cartCheck);
    ActivityUtil.setDialogWidth(this, messageDialog);

    ((TextView) cartCheck.findViewById(R.id.msg_dialog_detail)).setText(message);

    ((TextView) cartCheck.findViewById(R.id.negativeButton)).setText("取消");
    ((TextView) cartCheck.findViewById(R.id.positiveButton)).setText("去购买");

    // 确认
    cartCheck.findViewById(R.id.positiveButton).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {

            messageDialog.dismiss();
            // Retries the stored operation with rob_id set to empty, so the repeated request
            // carries no rush-sale id.
            if(typeOperation.equals("addCart")){
              rob_id="";//商品详情如果是抢购
              //重新加入购物车
              getGoodsInfo(1);

            }else if(typeOperation.equals("addPurchase")){
              rob_id="";//商品详情如果是抢购
              getGoodsInfo(2);

            }

          }
        });

    // 取消
    cartCheck.findViewById(R.id.negativeButton).setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            messageDialog.dismiss();


          }
        });

    messageDialog.show();
  }

  /**
   * Fetches the first tab's live fragment from the adapter and runs the page script in its
   * WebView.
   */
  private void getShareInfo() {
    GoodsFragment object = (GoodsFragment) mViewPager.getAdapter()
            .instantiateItem(mViewPager, 0);
    WebView web = (WebView) object.getView().findViewById(R.id.webview1);
    // evaluateJavascript needs API 19. Older devices run getShareInfo2 through loadUrl, which
    // returns no value here, and the listener overload getShareInfo(content, icon, url) also leads
    // to doShareAction.
    if (Build.VERSION.SDK_INT < 19) {
      web.loadUrl("javascript:getShareInfo2()");
    } else {
      web.evaluateJavascript("getShareInfo()",new ValueCallback<String>(){

        @Override
        public void onReceiveValue(String jsonValue) {
          try{
                // Expects a JSON object with title and url, while img is optional. A parse failure
                // only prints the stack trace, so no share board opens.
                JSONObject jsonObj = new JSONObject(jsonValue);
                String content = jsonObj.getString("title");
                String url = jsonObj.getString("url");
                String icon = jsonObj.optString("img");
                doShareAction(content,icon,url);
          }catch(JSONException e){
              e.printStackTrace();
          }
        }});
    }
  }

  /**
   * Type 1 means add to cart and type 2 means buy now. The page script must return productId, num,
   * storeId and storeName, and a missing key throws a RuntimeException from the callback.
   */
  private void getGoodsInfo(final int type){
    GoodsFragment object = (GoodsFragment) mViewPager.getAdapter()
            .instantiateItem(mViewPager, 0);
    WebView web = (WebView) object.getView().findViewById(R.id.webview1);
    if (Build.VERSION.SDK_INT < 19) {
      web.loadUrl("javascript:getInfo2("+type+")");
    } else {
      web.evaluateJavascript("getInfo("+ type + ")", new ValueCallback<String>(){

        @Override
        public void onReceiveValue(String jsonValue) {
          try{
            JSONObject jsonObj = new JSONObject(jsonValue);
            String productId = jsonObj.getString("productId");
            int num = jsonObj.getInt("num");
            // This local storeId shadows the field, so the cart item carries the store reported by
            // the page.
            String storeId = jsonObj.getString("storeId");
            String busiName = jsonObj.getString("storeName");
            // Only the product id, quantity and store id are filled in; the presale flag comes
            // from the last info callback.
            mCi = new CartItem(null,null,productId,null,num,null,0,0,null,storeId,0,0);
            mCi.setBusiName(busiName);
            mCi.setisPresale(isPresale);
            // 1: 加入购物车, 2: 立即购买
            if (type == 1) {
              new MyAsyncTask(COMMAND_ADDCART).execute();
            } else if (type == 2) {
              // GETDETAIL reads store and product back as params[0] and params[1].
              new MyAsyncTask(COMMAND_GETDETAIL).execute(storeId,
                  productId);
            }
          }catch(JSONException e){
            throw new RuntimeException(e);
          }
        }});
    }
 }
  /**
   * The two scroll callbacks mirror each other: at the top the tabs show and the title hides, at
   * the bottom the reverse, and the pager's setScanScroll flag flips with them.
   */
  @Override
  public void scrollToTop() {
    tabs.setVisibility(View.VISIBLE);
    buyTitle.setVisibility(View.GONE);
    mViewPager.setScanScroll(true);
  }

  @Override
  public void scrollToBottom() {
    tabs.setVisibility(View.GONE);
    buyTitle.setVisibility(View.VISIBLE);
    mViewPager.setScanScroll(false);
  }

  /**
   * AsyncTask.execute must run on the main thread, and this callback may arrive elsewhere, so the
   * task is started through runOnUiThread.
   */
  @Override
  public void addCart(String productId, int num, String busiId) {
    mCi = new CartItem(null, null, productId, null, num, null, 0, 0, null,
            busiId, 0, 0);
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        new MyAsyncTask(COMMAND_ADDCART).execute();
      }
    });
  }

  /**
   * An empty token hides the badge whatever n is. Otherwise 150 shows "99+", 5 shows "5", and 0 or
   * a negative number hides it.
   */
  private void setCartNumber(int n) {
    if (UserPreferences.getToken().isEmpty()) {
      cartCountView.setVisibility(View.GONE);
      return;
    }
    if (n > 0) {
      if (n > 99) {
        cartCountView.setText("99+");
      } else {
        cartCountView.setText("" + n);
      }
      cartCountView.setVisibility(View.VISIBLE);
      cartCountView.postInvalidate();
    } else {
      cartCountView.setVisibility(View.GONE);
    }
  }

  /**
   * Cancelling with interrupt breaks the GETINFO sleep, and the cancelled task then runs
   * onCancelled to dismiss the spinner instead of onPostExecute.
   */
  @Override
  public void getGoodsInfo(final boolean hasLikeA, int cartc, int count, boolean isPresaleStatu) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        task.cancel(true);
        hasLike = hasLikeA;
        likeView.setCompoundDrawablesWithIntrinsicBounds(0,
                hasLike ? R.drawable.love_select : R.drawable.love, 0, 0);
        cartCount = cartc;
        setCartNumber(cartCount);
        sendNumber();
        // Both buttons are enabled only when stock count is above 0. Presale then forces buy-now
        // on and hides add-to-cart, so count 0 with presale still allows a reservation purchase.
        addCartView.setEnabled(count > 0);
        instantBuyView.setEnabled(count > 0);
        isPresale = isPresaleStatu;//isPresale是否预售：

        if (isPresale) {
          //预售
          instantBuyView.setEnabled(true);
          instantBuyView.setText("预约购买");
          addCartView.setVisibility(View.GONE);
        } else {

          instantBuyView.setText("立即购买");
          addCartView.setVisibility(View.VISIBLE);
        }

        // The no-stock label shows only when count is 0 or less and the item is not on presale.
        nostockView.setVisibility((count > 0 || isPresale) ? View.GONE
                : View.VISIBLE);
      }
    });

  }

  @Override
  public void getShareInfo(String content,String icon,String url){
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        doShareAction(content,icon,url);
      }
    });
  }

  /**
   * One instance per command; the params varargs are used only by GETDETAIL (store id, product
   * id).
   */
  private class MyAsyncTask extends AsyncTask<String, Void, HttpMsg> {
    private ProgressDialog progressDialog;
    private int command;

    public MyAsyncTask(int command) {
      this.command = command;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      String message = null;
      switch (command) {
        case COMMAND_ADDCART:
          message = getString(R.string.str_submitting_request);
          break;
        case COMMAND_DO_LIKE:
        case COMMAND_UNLIKE:
          message = getString(R.string.str_submitting_request);
          break;
        case COMMAND_GETLIKE:
        case COMMAND_GETDETAIL:
        case COMMAND_GETINFO:
          message = getString(R.string.str_getting_data);
          break;
      }
      progressDialog = new ProgressDialog(GoodsBuyActivity.this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setMessage(message);
      progressDialog.setIndeterminate(false);
      progressDialog.setCancelable(true);
      // Cancelling the spinner cancels the task; for GETINFO it also closes the screen, because
      // the page state never arrived.
      progressDialog.setOnCancelListener(new OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          MyAsyncTask.this.cancel(true);
            if (command == COMMAND_GETINFO) {
                finish();
            }

        }
      });
      progressDialog.show();
    }

    @Override
    protected HttpMsg doInBackground(String... params) {
      HttpMsg msg = new HttpMsg();
      // Starts at -1, so any command outside the switch returns -1.
      int ret = -1;
      switch (command) {
        case COMMAND_DO_LIKE: {
          GoodsLikeTask task = new GoodsLikeTask(GoodsBuyActivity.this, goodsId);
          ret = task.execute();
          // Each network task returns a code; on failure getResult holds the error message, and on
          // success a command-specific value.
          if (ret != ReturnCode.success) {
            msg.msg = (String) task.getResult();
          }
          break;
        }
        case COMMAND_UNLIKE: {
          GoodsUnLikeTask task = new GoodsUnLikeTask(GoodsBuyActivity.this, goodsId);
          ret = task.execute();
          if (ret != ReturnCode.success) {
            msg.msg = (String) task.getResult();
          }
          break;
        }
        case COMMAND_GETLIKE: {
          GoodsisLikeTask task = new GoodsisLikeTask(GoodsBuyActivity.this, goodsId);
          ret = task.execute();
          if (ret != ReturnCode.success) {
            msg.msg = (String) task.getResult();
          } else {
            Integer hasLiked = (Integer) task.getResult();
            // A liked flag of 0 means not liked, and any other value means liked; it is written
            // here on the background thread and drawn in onPostExecute.
            hasLike = hasLiked == 0 ? false : true;
          }
          break;
        }
        case COMMAND_GETDETAIL: {
          String storeId = params[0];
          String prodId = params[1];
          GoodsDetailTask task = new GoodsDetailTask(GoodsBuyActivity.this, storeId, prodId,
              mCi,rob_id);
          ret = task.execute();
          if (ret != ReturnCode.success) {
            msg.msg = (String) task.getResult();
          }
          break;
        }
        case COMMAND_ADDCART: {
          // Ends with -1 when no cart item has been built yet, and onPostExecute passes that code
          // to checkReturnCode.
          if (mCi == null) {
            ret = -1;
            break;
          }
            CartAddItemTask task1 = new CartAddItemTask(GoodsBuyActivity.this,
                    mCi.getProductId(), mCi.getItemNum(), mCi.getBusiId(),rob_id,presellId);
            ret = task1.execute();
            if (ret != ReturnCode.success) {
              msg.msg = (String) task1.getResult();

            } else {
              // On success the result is the new cart count, which onPostExecute shows.
              cartCount = (Integer) task1.getResult();
            }

          break;
        }
        case COMMAND_GETINFO:
          //获取相关数据
          try {
            // Sleeps 100000 ms, which is 100 seconds. An interrupt from cancel gives -1; a
            // finished sleep gives 11, which onPostExecute passes to checkReturnCode.
            Thread.sleep(100000);
            ret = 11;
          } catch (InterruptedException e) {
            ret = -1;
          }
      }
      msg.retcode = ret;

      return msg;
    }

    @Override
    protected void onPostExecute(HttpMsg result) {
      super.onPostExecute(result);
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      // Code 102 opens the confirm dialog only for ADDCART and GETDETAIL; a successful GETDETAIL
      // opens the order screen with mCi and rob_id.
      switch (command) {
        case COMMAND_DO_LIKE:
          if (result.retcode == ReturnCode.success) {
            hasLike = true;
            likeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.love_select, 0, 0);
            Toast.makeText(GoodsBuyActivity.this, R.string.str_like_success,
                Toast.LENGTH_SHORT).show();
          }

          break;
        case COMMAND_UNLIKE:
          if (result.retcode == ReturnCode.success) {
            hasLike = false;
            likeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.love, 0, 0);
            Toast.makeText(GoodsBuyActivity.this, R.string.str_unlike_success,
                Toast.LENGTH_SHORT).show();
          }
          break;
        case COMMAND_GETDETAIL:
          if (result.retcode == ReturnCode.success) {
            ConfirmOrderActivity2.start(GoodsBuyActivity.this, mCi,rob_id,true);
          }else if(result.retcode == 102){
            //弹出对话

            typeOperation="addPurchase";
            showConfirmDialog(result.msg);
          }
          break;
        case COMMAND_GETLIKE:
          if (result.retcode == ReturnCode.success) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(0,
                hasLike ? R.drawable.love_select : R.drawable.love, 0, 0);
          }
          break;
        case COMMAND_ADDCART:
          if (result.retcode == ReturnCode.success) {
            setCartNumber(cartCount);
            Toast.makeText(GoodsBuyActivity.this, R.string.str_addcart_success,
                Toast.LENGTH_SHORT).show();
          }else if(result.retcode == 102){
            //弹出对话

            typeOperation="addCart";
            showConfirmDialog(result.msg);
          }
          break;
        default:
          break;
      }

        // Every command, GETINFO included, sends codes other than success and 102 to
        // checkReturnCode with the task's message.
        if ((result.retcode != ReturnCode.success)&&(result.retcode != 102)) {
            ActivityUtil.checkReturnCode(GoodsBuyActivity.this,
                    result.retcode, result.msg);
        }
    }

    @Override
    protected void onCancelled() {
      // Runs instead of onPostExecute after cancel, so the spinner is dismissed here.
      progressDialog.dismiss();
      super.onCancelled();
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results to the share SDK so platform share results reach umShareListener.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    // Each getItem(0) call builds a new GoodsFragment and reassigns gFragment.
    Log.d("result","onActivityResultmAdapter.getItem(0)="+mAdapter.getItem(0));
    Log.d("result","onActivityResultmAdapter.getItem(0).getView()="+mAdapter.getItem(0).getView());

  }

  /**
   * Kept so a configuration change can close an open share board.
   */
  private ShareAction mShareAction;
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (mShareAction != null) {
      mShareAction.close();
    }
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the share SDK's hold on this activity when the screen is destroyed.
    UMShareAPI.get(this).release();
  }
}
