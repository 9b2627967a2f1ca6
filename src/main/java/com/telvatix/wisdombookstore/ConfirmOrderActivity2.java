/*
 * Runs the order-confirmation screen. The static cart list is flattened into coilist, a sequence
 * of per-store header, goods and summary rows shown by ConfirmOrderAdapter, and the payable amount
 * is shown as "¥" plus a "0.00" figure. Loading is a chain of AsyncTasks: GetAddressTask picks an
 * address, DoGetNearestStoreTask decides instant purchase, GetCouponsTask and GetFreightTask fill
 * couponsMap and freightMap, and after freight arrives a second updateCoupon call assigns one
 * coupon per store. Type-2 rows hold the per-store coupon, freight, receipt and gift-card state,
 * and public methods such as updateSubmitView recompute freight, allDiscount and sumMoney from
 * them. Submitting runs DoCreateOrderTask, which sends a direct-buy or cart order and opens the
 * matching payment screen.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.Task;
import com.telvatix.common.http.task.AddressGetListTask;
import com.telvatix.common.http.task.CouponGetByOrderTask;
import com.telvatix.common.http.task.FreightGetByCartTask;
import com.telvatix.common.http.task.GiftCardTotalMoneyTask;
import com.telvatix.common.http.task.GoodsDirectBuyTask;
import com.telvatix.common.http.task.OrderCreateTask;
import com.telvatix.common.http.task.StoreGetNearestTask;
import com.telvatix.entity.CartItem;
import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.entity.Freight;
import com.telvatix.entity.MyCouponBean;
import com.telvatix.entity.ReceiverAddress;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.wisdombookstore.adapter.ConfirmOrderAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.peltavio.newui.UtilsKt;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

public class ConfirmOrderActivity2 extends Activity implements View.OnClickListener {


	//标记使用
	public boolean directbuy;

	/**
	 * Built once in initViews over coilist and couponsMap; later row changes are followed by
	 * notifyDataSetChanged or notifyItemChanged on it.
	 */
	public ConfirmOrderAdapter mAdapter;
	//数据
	public LinkedList<ConfirmOrderItem> coilist;
	/**
	 * Shown with the chosen receiver by updateAddressViews and hidden by GetAddressTask when the
	 * address list is empty; it is also the anchor view for the instant-purchase Snackbar.
	 */
	private LinearLayout addressLinear;
	//地址
	private TextView nameView,mobileView,addressView;
	private TextView noneAddressView;

	//确定按钮
	private Button submitBtn;
	/**
	 * Holds "¥" followed by the amount; onClick reads the amount back by dropping the first
	 * character, so the prefix must stay one character long.
	 */
	public TextView actualPayView;

	//地址集合
	public ArrayList<ReceiverAddress> datas;
	/**
	 * Request code for SelectAddressActivity; REQ_NEW_ADDRESS is used for
	 * NewReceiptAddressActivity, and onActivityResult hands any other code to the adapter.
	 */
	private static final int REQ_ADDRESS = 1;
	/**
	 * The receiver in use; DoGetNearestStoreTask reads its latitude and longitude without a null
	 * check, and the direct-buy order reads its fields.
	 */
	private ReceiverAddress selectAddress;
	/**
	 * Server id of selectAddress; empty or null means nothing is chosen, which makes the address
	 * row open NewReceiptAddressActivity and makes GetAddressTask choose an address.
	 */
	private String checkedAddressId;
	private static final String TAG = "ConfirmOrderActivity2";
	/**
	 * Sum of itemNum × goodsPrice over every cart row, built in initViews; freight, coupon
	 * discounts and gift-card deductions are applied on top of it and never stored in it.
	 */
	private float totalMoney;
	/**
	 * Freight summed in updateSubmitView over the type-2 rows shipped by delivery; GetFreightTask
	 * resets it to zero.
	 */
	private float freight = 0.0f;
	/**
	 * Order-wide methods handed to the order tasks; updateSubmitView sets them, and
	 * DoCreateOrderTask overwrites them from the type-2 rows when isInstant is true.
	 */
	private ConstDefine.ShippingMethod shippingMethod = ConstDefine.ShippingMethod.METHOD_DELIVERY;  //默认配送
	private ConstDefine.PaymentType paymentType = ConstDefine.PaymentType.online;  //默认在线支付

    /**
     * True after a successful nearest-store check or when updateSubmitView receives METHOD_LOCAL;
     * it picks the confirmation text and is passed to CouponGetByOrderTask.
     */
    public boolean isInstant = false;

	/**
	 * Number of store groups opened in initViews; a value of one lets every type-2 row offer
	 * instant purchase.
	 */
	private int storCount = 0;

	/**
	 * Freight per store keyed by Integer store id; GetFreightTask replaces the whole map with its
	 * result.
	 */
	public HashMap<Integer,Freight> freightMap = new HashMap<>();
	/**
	 * Coupons per store keyed by Integer store id; a coupon's isSelectGroup flag marks it as
	 * already assigned to some store, and updateCouponNum counts the unmarked ones.
	 */
	public HashMap<Integer, ArrayList<MyCouponBean>> couponsMap = new HashMap();

	/**
	 * Sum of the discount of each type-2 row whose coupon is in use, rebuilt by updateCoupon and
	 * updatePayView.
	 */
	public float allDiscount = 0.0f;
	/**
	 * 1 when paying by gift card, set through updateSubmitView; it decides the balance check in
	 * onClick and which payment screen follows a created order.
	 */
	private int use_gift_card = 0;
    /**
     * -1 until initViews copies the flag of the last cart row; only a value of 0 starts the
     * balance fetch from initViews.
     */
    private int isGiftCard = -1;

	/**
	 * Busi id of the most recent group opened in initViews, so with several stores it is the last
	 * one in cart order; the nearest-store check is made for this store only.
	 */
	private String singleStoreId;
	/**
	 * One-shot flags: the first updateCoupon call starts GetFreightTask instead of assigning
	 * coupons, and the first freight success starts GetCouponsTask again, whose result reaches the
	 * coupon-assigning branch.
	 */
	public boolean isRefreshFreight = true;
	public boolean isRefreshCoupon = true;
    /**
     * Filled only for direct buy, with the product id of each goods row as it is read, and handed
     * to every summary row built after that.
     */
    private String productId;
    private RecyclerView mRecycler;
	/**
	 * True while the recycler is dragged or settling, false once idle; being static, it is shared
	 * by every instance.
	 */
	public static boolean isUp;

	/**
	 * Set true in initViews when a second store group begins, and reset to false in onDestroy.
	 */
	public static boolean numberSum;
	/**
	 * Cart rows for the screen; start fills it with one item, and initViews, GetCouponsTask and
	 * GetFreightTask read it.
	 */
	public static ArrayList<CartItem> list;

	/**
	 * rob_id from the launching intent; passed to GoodsDirectBuyTask, and a non-empty value makes
	 * an order failure offer a retry that clears it.
	 */
	private String rob_id;
	private static final int REQ_NEW_ADDRESS = 4;
	public static final int REQ_INVOICE = 2;
	public static final int REQ_PAY_DELIVERY = 3;
	public static final int REQ_COUPON = 5;
	/**
	 * Balance written by GetGiftCardTotalMoneyTask on its worker thread and compared with the
	 * shown amount in onClick.
	 */
	private double giftCardTotalMoney;
    /**
     * Total gift-card deduction over the type-2 rows, computed in updateSubmitView.
     */
    private float sumMoney;

	/**
	 * Created with the no-argument constructor while the activity object is built, so its messages
	 * run on that thread's looper.
	 */
	public MyHandler myHandler = new MyHandler();

	/**
	 * Keeps the single cart item in the static list, because only directbuy and rob_id travel in
	 * the intent; the screen then starts with exactly one cart row.
	 */
	public static void start(Activity context, CartItem cartItem, String rob_id,boolean directbuy){
        ArrayList<CartItem> list1=new ArrayList<>();
        list1.add(cartItem);
        list=list1;
		Intent intent = new Intent(context, ConfirmOrderActivity2.class);
		intent.putExtra("directbuy",directbuy);
		intent.putExtra("rob_id", rob_id);
		context.startActivity(intent);
	}

	/**
	 * Most recently created instance, assigned in onCreate.
	 */
	public static ConfirmOrderActivity2 confirmOrderActivity2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order2);

		directbuy = getIntent().getBooleanExtra("directbuy",false);

		confirmOrderActivity2 = this;

		rob_id = getIntent().getStringExtra("rob_id");

		// Must exist before initViews, which appends every row to it.
		coilist=new LinkedList<>();

		findViewById(R.id.confirm_order_back).setOnClickListener(this);
		findViewById(R.id.confirm_order_address_grp).setOnClickListener(this);
		submitBtn = findViewById(R.id.confirm_order_submit_order);
		submitBtn.setOnClickListener(this);

		addressLinear = findViewById(R.id.confirm_order_address_part);
		noneAddressView = findViewById(R.id.confirm_order_address_none);

		nameView = findViewById(R.id.confirm_order_name);
		mobileView = findViewById(R.id.confirm_order_mobile);
		addressView = findViewById(R.id.confirm_order_address);

		actualPayView = findViewById(R.id.confirm_order_actual_pay);
		// Runs after the view fields are bound, since initViews writes actualPayView and sets up
		// the recycler.
		initViews();
	}




	/**
	 * Cart ids of the group being read; a new list is made per group so each summary row keeps its
	 * own ids.
	 */
	private ArrayList<String> listCartIds;

	/**
	 * Walks the cart rows in order and groups adjacent rows with the same busi id, compared
	 * ignoring case: each group gets a header row, one goods row per cart row and a summary row
	 * with the group's item count and price. Example: A1 2×10, A2 1×5, B1 3×4 gives header A, A1,
	 * A2, summary A (3, 25), header B, B1, summary B (3, 12), with totalMoney 37 and storCount 2.
	 * A busi id that reappears after another store opens a separate group.
	 */
	private void initViews() {
		String storeId = "";
		//商品总数和总价格
		int goodsCount = 0;
		float totalprice = 0;

		CartItem citem = null;

		for (int i= 0;i < list.size();i++) {
			citem =  list.get(i);

 			isGiftCard = citem.getIs_gift_card();

			// A change of busi id closes the previous group, if there is one, and opens a new one;
			// the empty starting storeId lets the first row open a group without closing any.
			if (!storeId.equalsIgnoreCase(citem.getBusiId())) {

                if (!TextUtils.isEmpty(storeId)) {
                    // The summary copies its per-goods fields from the last row of the finished
                    // group, so citem points back one row here and is restored after the summary
                    // is added.
                    citem = list.get(i - 1);
                    ConfirmOrderItem item = new ConfirmOrderItem(storeId, goodsCount, totalprice, 0.00f, listCartIds, productId); //构造一项footer数据，内含该店铺商品总数和总价格
                    item.setisPresale(citem.isPresale());
                    item.setIs_gift_card(citem.getIs_gift_card());
                    item.rob_id = isRob_id;
                    item.setItemNum(citem.getItemNum());
                    item.setGoodsPrice(citem.getGoodsPrice());
                    item.setGoodsId(citem.getGoodsId());
                    item.setCartId(citem.getCartId());
                    item.isGiftGoods = isGiftGoods;
                    item.setIscardarea_goods(citem.getIscardarea_goods());
                    item.setCardarea_discount(citem.getCardarea_discount());
                    item.setNewCardarea_discount(citem.getCardarea_discount());
                    // A null cardpay discount becomes "0", since updateSubmitView parses this
                    // value with Float.valueOf.
                    if(citem.getCardpay_discount() == null){
                        item.setCardpay_discount("0");
                    }else {
                        item.setCardpay_discount(citem.getCardpay_discount());
                    }
                    item.setUse_gift_card(1);
                    coilist.add(item);

                    // The iscardarea_goods and rob_id flags describe one group only, so they are
                    // cleared once its summary has taken them.
                    isGiftGoods = false;
                    isRob_id = "";
                    numberSum = true;
                    totalMoney += totalprice;
                    citem = list.get(i);
                }

				// Header row built from the store's busi id and name.
				ConfirmOrderItem storeItem = new ConfirmOrderItem(citem.getBusiId(), citem.getBusiName()); //构造一个店铺数据
				storeItem.setisPresale(citem.isPresale());
				storeItem.rob_id = citem.getRob_id();
				storeItem.setCartId(citem.getCartId());
				coilist.add(storeItem); //获得一个店铺数据

				storeId = citem.getBusiId();
				singleStoreId = citem.getBusiId();

				storCount++;


				goodsCount = 0;
				totalprice = 0;
                listCartIds = new ArrayList<>();
			}

			// 获得一条商品数据
			ConfirmOrderItem item = new ConfirmOrderItem(citem.getGoodsId(),
					citem.getProductId(), citem.getBusiId(),
					citem.getItemNum(), citem.getGoodsName(),
					citem.getGoodsPrice(), citem.getThumbUrl(),citem.getCartId(),citem.isPresale(),citem.getIs_gift_card(),0.0,0,citem.getIscardarea_goods());

			item.rob_id = citem.getRob_id();

            if(directbuy){
                productId=citem.getProductId();
            }

			item.setCartId(citem.getCartId());
			item.setMktprice(citem.getMktprice());

			item.setIscardarea_goods(citem.getIscardarea_goods());
            item.setIs_presell(citem.getIs_presell());//预售商品标记
            item.setsold_out(citem.isSold_out());
            item.setPreshipping_time(citem.getPreshipping_time());


			coilist.add(item);

			// Counts and prices add per unit: a row of 3 at 4.0 adds 3 to goodsCount and 12.0 to
			// totalprice.
			goodsCount += citem.getItemNum();
			totalprice += citem.getItemNum() * citem.getGoodsPrice();

            listCartIds.add(citem.getCartId());

			// Any row with iscardarea_goods 1 marks the whole group, and any non-empty rob_id sets
			// isRob_id to "1"; both go into the group's summary.
			if(citem.getIscardarea_goods() == 1){
				isGiftGoods = true;
			}

			if(citem.getRob_id() != null && !citem.getRob_id().isEmpty()){
				isRob_id = "1";
			}

		}

		// Closes the last group from citem, the last cart row; with an empty list no group was
		// opened and nothing is added.
		if (!TextUtils.isEmpty(storeId)) {

			ConfirmOrderItem item = new ConfirmOrderItem(storeId, goodsCount, totalprice, 0.00f, listCartIds, productId); //构造一项footer数据，内含该店铺商品总数和总价格
			item.setCardarea_discount(citem.getCardarea_discount());
            item.setNewCardarea_discount(citem.getCardarea_discount());
            if(citem.getCardpay_discount() == null){
                item.setCardpay_discount("0");
            }else {
                item.setCardpay_discount(citem.getCardpay_discount());
            }

			item.setIs_gift_card(citem.getIs_gift_card());
			item.setUse_gift_card(1);
            item.setPresell_id(citem.getPresell_id());
            item.setGoodsId(citem.getGoodsId());
            item.setItemNum(citem.getItemNum());
            item.setCartId(citem.getCartId());
            item.setGoodsPrice(citem.getGoodsPrice());

			item.setIscardarea_goods(citem.getIscardarea_goods());

            item.rob_id = isRob_id;

            item.isGiftGoods = isGiftGoods;

            isGiftGoods = false;

            isRob_id = "";
			coilist.add(item);
			totalMoney += totalprice;
		}

		// Rows whose store id is "47" move to the front, keeping their order among themselves; the
		// remaining rows keep theirs.
		ArrayList<ConfirmOrderItem> list3 = new ArrayList<>();

        Iterator<ConfirmOrderItem> itemIterator = coilist.iterator();
        while (itemIterator.hasNext()){
            ConfirmOrderItem item2 = itemIterator.next();
			if (item2.getStoreId().equals("47")){
				list3.add(item2);
				itemIterator.remove();
			}
		}

		for (int k = 0 ;k < list3.size();k++)
			coilist.add(k, list3.get(k));

        // Tagging pass: temp holds the index of the current candidate. A type-1 row of the
        // candidate's store with iscardarea_goods 1 and a higher goodsPrice becomes the new
        // candidate and sets isGoods; at the first row that is not a type-1 row of that store, a
        // candidate found this way gets isTag and temp moves on by one.
        for (int i = 0;i < coilist.size();i++){
            boolean flag;
            ConfirmOrderItem item = coilist.get(temp);
            ConfirmOrderItem item2 = coilist.get(i);
            if (item.getStoreId().equalsIgnoreCase(item2.getStoreId()) && item2.getType() == 1){
                flag = true;
			}else {
                flag = false;
            }

			if (flag){
				if (item2.getIscardarea_goods() == 1){
					if (item.getGoodsPrice() < item2.getGoodsPrice()){
						temp = i;
						isGoods = true;
					}
				}
			}else{
                if (temp < coilist.size())
                if (isGoods){
				    coilist.get(temp).isTag = true;
                    temp++;
					isGoods = false;
                }
			}
		}

        // With a single store group, every type-2 row may offer instant purchase.
        if (storCount == 1){
            for (ConfirmOrderItem item2 : coilist){
                if (item2.getType() == 2){
                    item2.setSupportInstant(true);
                }
            }
        }

		// Freight and allDiscount are still zero here, so the first figure is the goods total: 37
		// shows as "¥37.00".
		DecimalFormat df = new DecimalFormat("0.00");
        actualPayView.setText("¥" + df.format(totalMoney + freight - allDiscount));

		mRecycler =  findViewById(R.id.confirmorder_recycler);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		mRecycler.setLayoutManager(manager);
		mAdapter = new ConfirmOrderAdapter(this, coilist,couponsMap);
		mRecycler.setAdapter(mAdapter);

        // The balance fetch runs here only when the last cart row has gift-card flag 0; onResume
        // starts it again on every resume, including the first.
        if (isGiftCard == 0){
            new GetGiftCardTotalMoneyTask().execute();
        }

		// Starts the loading chain: the address result leads to the nearest-store check, then to
		// coupons and freight.
		new GetAddressTask().execute();

		mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if(mRecycler.getScrollState() != RecyclerView.SCROLL_STATE_IDLE){
					isUp = true;
				} else{
					isUp = false;
				}

			}
		});
	}

	/**
	 * Rebuilds allDiscount from the type-2 rows whose coupon is in use; actualPayView is not
	 * redrawn here.
	 */
	public void updatePayView(){
		allDiscount = 0;
		for(int i = 0; i < coilist.size(); i++){
			ConfirmOrderItem item = coilist.get(i);
			if(item.getType() == 2){
				float discount = item.getDiscountPrice();
				if(item.isUseCoupon()){
					allDiscount += discount;
				}
			}
		}
	}


	//更新优惠券状态
	private void updateCoupon() {

		// The first call only loads freight; GetFreightTask then requests coupons again, and that
		// result comes back to the branch below.
		if(isRefreshFreight){
			isRefreshFreight = false;
			new GetFreightTask().execute();

		} else{

			Iterator<Map.Entry<Integer, ArrayList<MyCouponBean>>> iterator = couponsMap.entrySet().iterator();
			// Only the first entry in HashMap iteration order is sorted, by MyCouponBean's natural
			// order, so which store's list gets sorted depends on the keys present.
			while (iterator.hasNext()) {						// 只对第一组优惠券排序
				Map.Entry<Integer, ArrayList<MyCouponBean>> entry = iterator.next();
				Collections.sort(entry.getValue());
				break;
			}

			//----------------------------------
			// 根据排序后的优惠券数据，动态更新数据
			allDiscount = 0;
			for (int i = 0; i < coilist.size(); i++) {
				ConfirmOrderItem item = coilist.get(i);
				// The rob_id of the last type-1 row before a type-2 row is copied onto that type-2
				// row.
				if(item.getType() == 1){
					indexRob = item.rob_id;
				}
				if (item.getType() == 2) {
					item.rob_id = indexRob;
					// The store id must parse as an integer to match the Integer keys of
					// couponsMap; a non-numeric id throws NumberFormatException.
					int storeId = Integer.valueOf(item.getStoreId());
					ArrayList<MyCouponBean> coupons = couponsMap.get(storeId);
					if (coupons == null) {
					} else {
						Iterator<MyCouponBean> iterator2 = coupons.iterator();
						int id = 0;
						// Takes the first coupon in the store's list not yet marked, copies its
						// id, name, type and discount onto the row and adds the discount to
						// allDiscount.
						while (iterator2.hasNext()) {
							MyCouponBean coupon = iterator2.next();
							if (!coupon.isSelectGroup) {
								coupon.isSelectGroup = true;
								id = coupon.getId();
								float discount = (float) coupon.getDiscountPrice();
								item.setCouponId(id);
								item.setCouponIds(coupon.getCouponId());
								item.setCouponName(coupon.getName());
								item.setDiscountPrice(discount);
								item.setCouponType(coupon.getType());
								item.setDiscountPriceBz(discount);
								allDiscount += discount;
								item.setUseCoupon(true);
                                break;
                            }
                        }

                        // Marks every coupon with the chosen id in every store's list, so the same
                        // coupon is not assigned to a second store. If no coupon was free, id
                        // stays 0 and coupons whose id is 0 are marked.
                        iterator = couponsMap.entrySet().iterator();
                        while(iterator.hasNext()){
                           Map.Entry<Integer, ArrayList<MyCouponBean>> entry = iterator.next();
                           for (MyCouponBean coupon : entry.getValue()){
                                if(id == coupon.getId()){
                                    coupon.isSelectGroup = true;
                                }
                            }
                        }
                    }
                }
            }
            // Recounts the free coupons per store before the rows are redrawn.
            updateCouponNum();
            mAdapter.notifyDataSetChanged();
        }
	}

	/**
	 * For each store in couponsMap, sets on that store's type-2 rows the number of its coupons
	 * whose isSelectGroup is false; 3 coupons with one assigned give 2. Rows of stores missing
	 * from the map keep their old count.
	 */
	public void updateCouponNum(){

        Iterator<Map.Entry<Integer, ArrayList<MyCouponBean>>> iterator = couponsMap.entrySet().iterator();
        while (iterator.hasNext()) {    //遍历hashmap
            Map.Entry<Integer, ArrayList<MyCouponBean>> entry = iterator.next();
            Integer key = entry.getKey();
            for (int i = 0; i < coilist.size(); i++) {
                ConfirmOrderItem item = coilist.get(i);
                if (item.getType() == 2){
                    if (item.getStoreId().equals(key + "")){
                        int num = 0;
                        for (MyCouponBean coupon : entry.getValue()) {      //遍历arraylist
                            if(!coupon.isSelectGroup){
                                num++;
                            }
                        }
                        item.setCouponNum(num);
                    }
                }
            }
        }

    }



/**
 * Fetches the balance into giftCardTotalMoney on the worker thread, then copies it into each
 * type-2 row on the main thread; a failure goes to ActivityUtil.checkReturnCode.
 */
private class GetGiftCardTotalMoneyTask extends AsyncTask<Void, Void, HttpMsg> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected HttpMsg doInBackground(Void... params) {
		GiftCardTotalMoneyTask task = new GiftCardTotalMoneyTask(ConfirmOrderActivity2.this);
		int retcode = task.execute();
		HttpMsg msg = new HttpMsg();
		if (retcode != ReturnCode.success) {
			msg.msg = (String) task.getResult();
		} else {
			giftCardTotalMoney = (Double) task.getResult();
		}
		msg.retcode = retcode;
		return msg;
	}

	@Override
	protected void onPostExecute(HttpMsg result) {
		super.onPostExecute(result);
		if (result.retcode == ReturnCode.success) {
			updateGiftCardTotoalMoney();
		} else {
			ActivityUtil.checkReturnCode(ConfirmOrderActivity2.this, result.retcode, result.msg);
		}
	}
}

	@Override
	protected void onResume() {
		super.onResume();
		new GetGiftCardTotalMoneyTask().execute();
	}

	/**
	 * The address row opens NewReceiptAddressActivity when nothing is chosen, else
	 * SelectAddressActivity with the current id. Submit checks the balance only when a gift card
	 * is used: with a balance of 20 and "¥37.00", 37 > 20 shows the buy-card dialog instead of the
	 * confirmation.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.confirm_order_back:
			finish();
			break;
		case R.id.confirm_order_address_grp:
			if (TextUtils.isEmpty(checkedAddressId)) {//如果没有地址，就跳转到添加地址界面
				Intent intent = new Intent(this, NewReceiptAddressActivity.class);
				intent.putExtra("no_address_flag", true);
				startActivityForResult(intent, REQ_NEW_ADDRESS);
			} else {
				Intent intent = new Intent(this, SelectAddressActivity.class);
				intent.putExtra("checkedAddressId", checkedAddressId);
				startActivityForResult(intent, REQ_ADDRESS);
			}
			break;
		case R.id.confirm_order_submit_order:
			// Drops the leading "¥"; Double.valueOf ignores the leading space of "¥ 0.00".
			String money = actualPayView.getText().toString().substring(1);
			if(use_gift_card == 1  && giftCardTotalMoney < Double.valueOf(money)){
				showGiftCard();
			} else{
				showConfirmDialog();
			}
			break;
		}
	}

	/**
	 * Shown when the balance is below the amount; the positive button calls
	 * UtilsKt.isShowGiftCard, and no order is submitted from this dialog.
	 */
	private void showGiftCard(){
		final View view = View.inflate(this, R.layout.message_dialog, null);
		final Dialog noticeDialog = new Dialog(this, R.style.Theme_CustomDialog1);
		noticeDialog.setContentView(view);
		ActivityUtil.setDialogWidth(this, noticeDialog);
		TextView detailTextView = (TextView) view
				.findViewById(R.id.msg_dialog_detail);
		Button shoppingBtn = view.findViewById(R.id.positiveButton);
		Button cancelBtn = view.findViewById(R.id.negativeButton);

		shoppingBtn.setText("立即购卡");
		cancelBtn.setText("返回");
		detailTextView.setText("礼品卡余额不足,是否立即购卡");

		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
						UtilsKt.isShowGiftCard(ConfirmOrderActivity2.this, true);
					}
				});

		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
					}
				});
		noticeDialog.show();
	}


	//提交信息dialog
	private  void showConfirmDialog() {
		// Picks the instant or normal confirmation text from isInstant and starts
		// DoCreateOrderTask only from the positive button.
		final View view = View.inflate(this, R.layout.message_dialog, null);
		final Dialog noticeDialog = new Dialog(this,
				R.style.Theme_CustomDialog1);
		noticeDialog.setContentView(view);
		ActivityUtil.setDialogWidth(this, noticeDialog);
		TextView detailTextView = (TextView) view
				.findViewById(R.id.msg_dialog_detail);
		detailTextView
				.setText(getString(isInstant ? R.string.str_order_buynow_confirm_msg : R.string.str_order_confirm_msg));
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
						new DoCreateOrderTask().execute();
					}
				});

		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
					}
				});
		noticeDialog.show();
	}

	/**
	 * Results other than RESULT_OK are ignored. An address result refreshes the address views and,
	 * since storCount is at least one for any non-empty cart, reruns the nearest-store check,
	 * which ends in a coupon reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case REQ_ADDRESS:
				ReceiverAddress address = data.getParcelableExtra("checkedAddress");
				selectAddress = address;
				if (address != null) {
					checkedAddressId = selectAddress.getServerId();
					updateAddressViews();
					if (storCount >= 1) {
						//有收货地址，请求检测是否支持即时购买
						new DoGetNearestStoreTask().execute();
					} else {
						submitBtn.setEnabled(true);
						submitBtn.setText(R.string.str_submit_order);
						isInstant = false;
						new GetCouponsTask().execute();
					}
				}
				break;

			case REQ_NEW_ADDRESS:
				selectAddress = data.getParcelableExtra("new_address");
				checkedAddressId = selectAddress.getServerId();
				updateAddressViews();

				if (storCount >= 1) {
					//有收货地址，请求检测是否支持即时购买
					new DoGetNearestStoreTask().execute();
				} else {
					submitBtn.setEnabled(true);
					submitBtn.setText(R.string.str_submit_order);
				}
				break;

			default:
				// Any other request code goes to the adapter's onActivityResult.
				mAdapter.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}


	/**
	 * Asks whether singleStoreId can serve the chosen address's coordinates. On success that
	 * store's type-2 rows switch to METHOD_LOCAL with instant on and the rest to delivery; on fail
	 * all switch to delivery; both cases set online payment, enable submit and reload coupons.
	 * Other codes go to ActivityUtil.checkReturnCode and leave the rows as they are.
	 */
	private class DoGetNearestStoreTask extends AsyncTask<String, Void, HttpMsg> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelling the dialog cancels the task, so AsyncTask calls onCancelled rather than
			// onPostExecute and no row changes.
			progressDialog = ProgressDialog.show(
					ConfirmOrderActivity2.this, null,
					getString(R.string.str_get_nearest_store), false, true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							DoGetNearestStoreTask.this.cancel(true);
						}
					});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			StoreGetNearestTask task = new StoreGetNearestTask(
					ConfirmOrderActivity2.this,
					singleStoreId, selectAddress.getLatitude(),
					selectAddress.getLongitude());
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();

			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			}
			msg.retcode = retcode;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {

				for (int i = 0; i < coilist.size(); i++) {
					ConfirmOrderItem confirmOrderItem = coilist.get(i);
					if (confirmOrderItem.getType() == 2) {
						if (TextUtils.equals(singleStoreId, confirmOrderItem.getStoreId())) {
							confirmOrderItem.setSupportInstant(true);
							confirmOrderItem.setInstantCheck(true);
							confirmOrderItem.setShippingMethod(ConstDefine.ShippingMethod.METHOD_LOCAL);
						} else {
							confirmOrderItem.setSupportInstant(false);
							confirmOrderItem.setInstantCheck(false);
							confirmOrderItem.setShippingMethod(ConstDefine.ShippingMethod.METHOD_DELIVERY);
						}
						confirmOrderItem.setPaymentType(ConstDefine.PaymentType.online);
						mAdapter.notifyItemChanged(i);
					}
				}

				submitBtn.setEnabled(true);

				//提示即时购买
				Snackbar.make(addressLinear, R.string.str_instant_desc, Snackbar.LENGTH_LONG)
						.setAction("查看详情", view -> {
                            // DirectBuyHelpActivity receives the single cart item only for direct
                            // buy, else null.
                            startActivity(new Intent(ConfirmOrderActivity2.this,
                                    DirectBuyHelpActivity.class).putExtra("data", directbuy ? list.get(0) : null));
                        }).show();
				isInstant = true;
				//有收货地址，支持即时购买
				//更新优惠券
				new GetCouponsTask().execute();

			} else if (result.retcode == ReturnCode.fail) {

				for (int i = 0; i < coilist.size(); i++) {
					ConfirmOrderItem confirmOrderItem = coilist.get(i);
					if (confirmOrderItem.getType() == 2) {
						confirmOrderItem.setSupportInstant(false);
						confirmOrderItem.setShippingMethod(ConstDefine.ShippingMethod.METHOD_DELIVERY);
						confirmOrderItem.setPaymentType(ConstDefine.PaymentType.online);
						mAdapter.notifyItemChanged(i);
					}
				}

				submitBtn.setEnabled(true);
				isInstant = false;
				//有收货地址，但不支持即时购买
				//更新优惠券
				new GetCouponsTask().execute();

			} else {
				ActivityUtil.checkReturnCode(ConfirmOrderActivity2.this,
						result.retcode, result.msg);
			}
		}
	}

	/**
	 * Builds and sends the order off the main thread. Remarks, receipt details and coupon ids go
	 * into a JSON object keyed by store id; direct buy sends GoodsDirectBuyTask with the last
	 * type-1 and type-2 rows, and the cart path sends OrderCreateTask with every type-1 row's cart
	 * id and the chosen address id.
	 */
	private class DoCreateOrderTask extends AsyncTask<String, Void, HttpMsg> {

		private ProgressDialog progressDialog;
		/**
		 * Result list of the created order, filled only on success and passed on as "snlist".
		 */
		private ArrayList<String> snlist;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(
					ConfirmOrderActivity2.this,
					null,
					getString(R.string.str_submitting_info),
					false, true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							DoCreateOrderTask.this.cancel(true);
						}
					});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
            Task task = null;
		    if(directbuy) {

                ConfirmOrderItem order = null;
                ConfirmOrderItem cItem = null;
                JSONObject jsobj = new JSONObject();

                for (ConfirmOrderItem item1 : coilist) {
                    if (item1.getType() == 1) {
                        order = item1;
                    }

                    if (item1.getType() == 2) {

                        cItem = item1;

                        // Under instant purchase the shipping and payment methods come from the
                        // type-2 rows, the last one read winning.
                        if (isInstant) {
                            shippingMethod = item1.getShippingMethod();
                            paymentType = item1.getPaymentType();
                        }

                        try {
                            JSONObject json = new JSONObject();
                            if (!TextUtils.isEmpty(item1.getLeaveMessage())) {
                                json.put("remark", item1.getLeaveMessage());
                            }

                            json.put("receiptType", item1.getReceiptType());
                            json.put("receiptContent", item1.getReceiptContent());
                            json.put("receiptTaxnum", item1.getReceiptTax());
                            json.put("receiptTitle", item1.getReceiptTitle());
                            json.put("receiptEmail", item1.getReceiptMail());
                            json.put("receiptMobile", item1.getReceiptPhone());
                            // A coupon id is added only when the row uses a coupon and its id is
                            // positive.
                            if (item1.isUseCoupon() && item1.getCouponId() > 0) {
                                json.put("couponId", String.valueOf(item1.getCouponId()));
                            }

                            jsobj.put(item1.getStoreId(), json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Without a chosen address an empty ReceiverAddress is used, so the getters below
                // have an object to read.
                if (selectAddress == null) {
                    selectAddress = new ReceiverAddress();
                }

                String receiverAddress = selectAddress.getAtRegion();
                String fullAddress = selectAddress.getFullAddress();
                // The region is prefixed only when the full address does not already contain it:
                // region "X" with full "Y Road" becomes "XY Road".
                if (!TextUtils.isEmpty(receiverAddress) && !fullAddress.contains(receiverAddress)) {
                    fullAddress = receiverAddress + fullAddress;
                }

                // The coupon id is sent only when the row uses a coupon, else 0; rob_id is the
                // field, so a retry from showConfirmDialog(String) sends it empty.
                task = new GoodsDirectBuyTask(ConfirmOrderActivity2.this,true,shippingMethod,
                        paymentType,selectAddress.getReceiverName(), selectAddress.getReceiverMobile(),
                        selectAddress.getServerId(), fullAddress, selectAddress.getLatitude(),
                        selectAddress.getLongitude(), order.getProductId(), order.getItemNum(),
                        order.getStoreId(), order.isPresale(), "", cItem.getLeaveMessage(),
                        cItem.getReceiptType(),cItem.getReceiptTitle(),cItem.getReceiptContent(),cItem.isUseCoupon() ? cItem.getCouponId() : 0, use_gift_card,rob_id);

                ((GoodsDirectBuyTask)task).setOtherInfo(jsobj);
            }else
            {
                List<String> cartIds = new ArrayList<>();
                ConfirmOrderItem order = null;
                JSONObject jsobj = new JSONObject();

                for (ConfirmOrderItem item : coilist) {

                    if (item.getType() == 1) {
                        order = item;
                        // Each type-1 row adds its cart id; the last one is also kept as order.
                        cartIds.add(item.getCartId());
                    }

                    if (item.getType() == 2) {

                        if(isInstant){
                            shippingMethod = item.getShippingMethod();
                            paymentType = item.getPaymentType();
                        }

                        try {
                            JSONObject json = new JSONObject();
                            if (!TextUtils.isEmpty(item.getLeaveMessage())) {
                                json.put("remark", item.getLeaveMessage());
                            }
                            json.put("receiptType", item.getReceiptType());
                            json.put("receiptContent", item.getReceiptContent());
                            json.put("receiptTaxnum", item.getReceiptTax());
                            json.put("receiptTitle", item.getReceiptTitle());
                            json.put("receiptEmail", item.getReceiptMail());
                            json.put("receiptMobile", item.getReceiptPhone());
                            if (item.isUseCoupon() && item.getCouponId() > 0) {
                                json.put("couponId", String.valueOf(item.getCouponId()));
                            }
                            jsobj.put(item.getStoreId(), json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }}

                task = new OrderCreateTask(ConfirmOrderActivity2.this, shippingMethod, paymentType,
                        checkedAddressId, order.getStoreId(), cartIds, use_gift_card,order);

                ((OrderCreateTask) task).setOtherInfo(jsobj);
            }

			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();

			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			} else {
				snlist = (ArrayList<String>) task.getResult();
			}
			msg.retcode = retcode;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute: " + result.msg);
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {

				// Cash on delivery opens DirectBuySuccessActivity with the shown receiver details;
				// online payment opens GiftCardPayConfirmActivity or PayOnlineActivity with total
				// = totalMoney + freight (delivery only) - allDiscount, e.g. 37 + 6 - 5 = 38. Any
				// other payment type only closes the screen.
				if (paymentType == ConstDefine.PaymentType.cod) {
					//货到付款，进入订单提交成功界面
					startActivity(new Intent(ConfirmOrderActivity2.this,
							DirectBuySuccessActivity.class)
							.putStringArrayListExtra("snlist", snlist)
							.putExtra("name", nameView.getText().toString())
							.putExtra("mobile", mobileView.getText().toString())
							.putExtra("address", addressView.getText().toString()));
				} else if (paymentType == ConstDefine.PaymentType.online) {
					if(use_gift_card == 1){ //使用礼品卡支付
						startActivity(new Intent(ConfirmOrderActivity2.this,
								GiftCardPayConfirmActivity.class)
								.putStringArrayListExtra("snlist", snlist)
								.putExtra("total", (totalMoney + (shippingMethod == ConstDefine.ShippingMethod.METHOD_DELIVERY ? freight : 0) - allDiscount)));
					}else{
						//在线支付，进入在线支付界面
						startActivity(new Intent(ConfirmOrderActivity2.this,
								PayOnlineActivity.class)
								.putStringArrayListExtra("snlist", snlist)
								.putExtra("total", (totalMoney + (shippingMethod == ConstDefine.ShippingMethod.METHOD_DELIVERY ? freight : 0) - allDiscount)));
					}
				}
				finish();
			} else {

				// With a non-empty rob_id the failure message is offered with a retry; otherwise
				// ActivityUtil.checkReturnCode handles it.
				if (!rob_id.isEmpty()){
					showConfirmDialog(result.msg);
				} else {
					ActivityUtil.checkReturnCode(ConfirmOrderActivity2.this,
							result.retcode, result.msg);
				}

			}
		}
	}

	/**
	 * Shows the failure message of an order sent with rob_id; a null message shows nothing. The
	 * positive button clears rob_id and submits again without it.
	 */
	private void showConfirmDialog(String gs) {

		if (gs == null)

			return;

		final View view = View.inflate(this, R.layout.message_dialog, null);
		final Dialog noticeDialog = new Dialog(this, R.style.Theme_CustomDialog1);
		noticeDialog.setContentView(view);
		ActivityUtil.setDialogWidth(this, noticeDialog);
		final TextView detailTextView = (TextView) view
				.findViewById(R.id.msg_dialog_detail);
		detailTextView
				.setText(gs);

		final Button negativeBtn = view.findViewById(R.id.negativeButton);
		negativeBtn.setText("取消");

		final Button positiveButton = view.findViewById(R.id.positiveButton);
		positiveButton.setText("去购买");

		//确定按钮
		View.OnClickListener submitListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				//清除抢购标记后重新提交订单
				rob_id = "";
				new DoCreateOrderTask().execute();
			}
		};

		view.findViewById(R.id.positiveButton).setOnClickListener(submitListener);

		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
					}
				});

		noticeDialog.show();
	}

	/**
	 * Loads the saved addresses into datas. An empty list shows the no-address view and clears the
	 * choice; otherwise, when the chosen id is missing from the list, the default address is
	 * taken, else the first, and the nearest-store check follows. A chosen address still in the
	 * list is kept and nothing further runs.
	 */
	private class GetAddressTask extends AsyncTask<Void, Void, HttpMsg> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					ConfirmOrderActivity2.this,
					null,
					getString(R.string.str_getting_data),
					false, true);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							GetAddressTask.this.cancel(true);
						}
					});
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			AddressGetListTask task = new AddressGetListTask(
					ConfirmOrderActivity2.this);
			int retcode = task.execute();

			HttpMsg msg = new HttpMsg();
			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			} else {
				datas = (ArrayList<ReceiverAddress>) task.getResult();
			}
			msg.retcode = retcode;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {
				if (datas.isEmpty()) {      //没有地址
					submitBtn.setEnabled(true);
					addressLinear.setVisibility(View.GONE);
					noneAddressView.setVisibility(View.VISIBLE);
					selectAddress = null;
					checkedAddressId = null;



				} else {
					if (isCheckedAddressDelete()) {

						for (int i = 0; i < datas.size(); i++) {
							ReceiverAddress myAss = datas.get(i);
							if (myAss.isDefault()) {
								checkedAddressId = myAss.getServerId();
								selectAddress = myAss;
								break;
							}
						}

						// No default in the list: the first address is taken.
						if (TextUtils.isEmpty(checkedAddressId)) {
							selectAddress = datas.get(0);
							checkedAddressId = selectAddress.getServerId();
						}

						updateAddressViews();
						if (storCount >= 1) {//有收货地址，请求检测是否支持即时购买
							new DoGetNearestStoreTask().execute();
						} else {
							submitBtn.setEnabled(true);
							submitBtn.setText(R.string.str_submit_order);
						}

					}
				}
			} else {
				ActivityUtil.checkReturnCode(ConfirmOrderActivity2.this,
						result.retcode, result.msg);
			}
		}

		/**
		 * True when no address is chosen or the chosen id is absent from datas, meaning a new
		 * choice is needed.
		 */
		private boolean isCheckedAddressDelete() {
			if (!TextUtils.isEmpty(checkedAddressId)) {
				for (int i = 0; i < datas.size(); i++) {
					ReceiverAddress address = datas.get(i);
					String addressId = address.getServerId();
					if (checkedAddressId.equals(addressId)) {
						return false;
					}
				}
			}
			return true;
		}

	}

	/**
	 * Sends the cart, freightMap, couponsMap and isInstant to CouponGetByOrderTask; on success
	 * updateCoupon reads couponsMap.
	 */
	private class GetCouponsTask extends AsyncTask<Void, Void, HttpMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			CouponGetByOrderTask task = new CouponGetByOrderTask(ConfirmOrderActivity2.this, list, freightMap, couponsMap, isInstant);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			}
			msg.retcode = retcode;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			if (result.retcode == ReturnCode.success) {
				updateCoupon();
			} else {
				ActivityUtil.checkReturnCode(ConfirmOrderActivity2.this,
						result.retcode, result.msg);
			}
		}
	}

	/**
	 * Fetches freight for the cart and rows; on success freight is reset and freightMap replaced.
	 * Type-2 rows whose store id is a key of the map take that store's freight when shipped by
	 * delivery, else 0. The first success reloads coupons, later ones only redraw.
	 */
	public class GetFreightTask extends AsyncTask<Void, Void, HttpMsg> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpMsg doInBackground(Void... params) {
            Task task = new FreightGetByCartTask(ConfirmOrderActivity2.this, list,
                    coilist);
            int retcode = task.execute();

            HttpMsg msg = new HttpMsg();
            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            } else {
                freight = 0.0f;
                freightMap = (HashMap<Integer,Freight>) task.getResult();
            }
            msg.retcode = retcode;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg result) {
            super.onPostExecute(result);
            if (result.retcode == ReturnCode.success) {

                for (ConfirmOrderItem item : coilist) {
                    if (item.getType() == 2) {
                        if (freightMap.containsKey(item.getStoreId())) {
                        	float freight = freightMap.get(item.getStoreId()).getFreight();
                            if (item.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_DELIVERY) {
                                item.setFreight(freight);
                            } else {
                                item.setFreight(0);
                            }
                            Log.d(TAG, "运费: " + item.getFreight());
                        }
                    }
                }

                if (isRefreshCoupon) {
                	isRefreshCoupon = false;
                    new GetCouponsTask().execute();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                ActivityUtil.checkReturnCode(ConfirmOrderActivity2.this, result.retcode, result.msg);
            }
        }
    }

	/**
	 * Message what 1 copies each mapped store's freight into its type-2 rows whatever the shipping
	 * method, then redraws; other messages are ignored.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				for (ConfirmOrderItem item : coilist) {

					if (item.getType() == 2) {
						if (freightMap.containsKey(item.getStoreId())) {
							float freight = freightMap.get(item.getStoreId()).getFreight();
							Log.d(TAG, "handleMessage: " + freight);
							item.setFreight(freight);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void changeInstantStatus(boolean isRequest){
	}

	/**
	 * Stores the chosen shipping method, payment type and gift-card choice, sets the submit text,
	 * pushes the gift-card choice into every type-2 row, then recomputes freight, each row's
	 * gift-card deduction and the shown amount.
	 */
	public void updateSubmitView(ConstDefine.ShippingMethod shippingMethod1, ConstDefine.PaymentType paymentType1, String rob_id, int use_gift_card, float totalmoney, ConfirmOrderItem confirmOrderItem) {

		shippingMethod = shippingMethod1;
		paymentType = paymentType1;
		//提交按钮的文案决定
		isInstant = shippingMethod == ConstDefine.ShippingMethod.METHOD_LOCAL;
		// The instant-submit text needs both METHOD_LOCAL and cash on delivery.
		submitBtn.setText(isInstant && paymentType == ConstDefine.PaymentType.cod ? R.string.str_submit_instant : R.string.str_submit_order);

		this.use_gift_card = use_gift_card;
		//将gift_card的值更新传到item中去
		for(ConfirmOrderItem item : coilist){
			if(item.getType() == 2){
				if(use_gift_card == 1){
					item.setUse_gift_card(1);
				} else{
					item.setUse_gift_card(0);
				}
			}
		}


		// METHOD_LOCAL and METHOD_SELF rows add no freight; other rows add their own freight.
		freight = 0.0f;
		for (int i = 0; i < coilist.size(); i++) {
			ConfirmOrderItem item = coilist.get(i);
			if (item.getType() == 2) {
				if(item.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_LOCAL || item.getShippingMethod() == ConstDefine.ShippingMethod.METHOD_SELF){
					freight += 0.0f;
				} else{
					freight += item.getFreight();
				}
			}
		}

		sumMoney = 0;
		for (ConfirmOrderItem item : coilist){
			if(item.getType() == 2){
			    if (item.getUse_gift_card() == 1){
			        // i is 10 minus the cardpay discount: "2" gives 8, so the deduction is 8/10 of
			        // the base.
			        float i = 10 - Float.valueOf(item.getCardpay_discount());
					// For rows with isGiftGoods the cardarea discount is taken out of the base and
					// added back whole: total 100, discount "20", no coupon, i = 8 gives (100 -
					// 20) × 8 / 10 + 20 = 84. A TYPE_POSTAGE coupon never lowers the base.
					if(item.isGiftGoods){
					    float i1;
						if (item.isUseCoupon()){
						    if ("TYPE_POSTAGE".equals(item.getCouponType())){
                                i1 = item.getTotalMoney() - Float.valueOf(item.getCardarea_discount());
                            }else {
                                i1 = (item.getTotalMoney() - item.getDiscountPrice()) - Float.valueOf(item.getCardarea_discount());
                            }
                        }else {
                            i1 = item.getTotalMoney() - Float.valueOf(item.getCardarea_discount());
                        }
                        item.giftCard = (i1 * i) / 10;
                        item.giftCard = item.giftCard + Float.valueOf(item.getCardarea_discount());
                    }else {
                        // Other rows use the total less a non-postage coupon as base: 100 with a
                        // 10 coupon and i = 8 gives 72.
                        if (!item.isUseCoupon()){
                            item.giftCard = (item.getTotalMoney() * i) / 10;
                        }else {
                            if ("TYPE_POSTAGE".equals(item.getCouponType()))
                                item.giftCard = (item.getTotalMoney() * i) / 10;
                            else {
                                float v = (item.getTotalMoney() - item.getDiscountPrice()) * i;
                                item.giftCard = v / 10;
                            }
                        }
                    }
                }else {
                    item.giftCard = 0;
                }
			    sumMoney += item.giftCard;
            }
		}

        DecimalFormat df = new DecimalFormat("0.00");
        // Shown amount = totalMoney + freight (delivery only) - allDiscount - sumMoney: 100 + 6 -
        // 10 - 72 = 24, shown as "¥24.00"; a negative result shows "¥ 0.00".
        String format = df.format(totalMoney + ((shippingMethod == ConstDefine.ShippingMethod.METHOD_DELIVERY) ? freight : 0.0f) - allDiscount - sumMoney);
        if (Float.valueOf(format) < 0){
            actualPayView.setText("¥ 0.00");
        }
        else {
            actualPayView.setText("¥" + format);
        }

	}

	//更新礼品卡状态
	public void updateRecycleViewItem(int isUse) {

        // Sets the gift-card use on each type-2 row and sets the personal-change flag whenever use
        // is not 1, then redraws the list.
        for (int i = 0; i < coilist.size(); i++) {
            ConfirmOrderItem item1 = coilist.get(i);
            if (item1.getType() == 2) {
                item1.setUse_gift_card(isUse);
                item1.setPersonalChangeUseGiftCardState(isUse != 1);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

	/**
	 * Copies the fetched balance into each type-2 row and redraws only those rows.
	 */
	private void updateGiftCardTotoalMoney(){
		for (int i = 0; i < coilist.size(); i++) {
			ConfirmOrderItem item = coilist.get(i);
			if (item.getType() == 2) {
				item.setGift_card_total_money(giftCardTotalMoney);
				mAdapter.notifyItemChanged(i);
			}
		}
	}

	/**
	 * Needs a non-null selectAddress; shows the address block and hides the no-address text.
	 */
	private void updateAddressViews() {
		addressLinear.setVisibility(View.VISIBLE);
		noneAddressView.setVisibility(View.GONE);
		nameView.setText("收货人："+selectAddress.getReceiverName());
		mobileView.setText(selectAddress.getReceiverMobile());

		String receiverAddress = selectAddress.getAtRegion();
		String fullAddress = selectAddress.getFullAddress();
		Log.d("storeid", "updateAddressViews: " + selectAddress.getServerId());
		if (!TextUtils.isEmpty(receiverAddress) && !fullAddress.contains(receiverAddress)) {
			addressView.setText("收货地址：" + selectAddress.getFullAddress());
		} else {
			addressView.setText("收货地址：" + selectAddress.getFullAddress());
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the static flag that initViews sets for carts with more than one store group.
		numberSum = false;
		super.onDestroy();

	}

	/**
	 * Index of the current candidate in the tagging pass of initViews.
	 */
	int temp = 0;

	/**
	 * Set while reading a store group when any row has iscardarea_goods 1; moved into the group's
	 * summary and cleared.
	 */
	boolean isGiftGoods;
	/**
	 * "1" when a row of the current store group has a non-empty rob_id; moved into the summary and
	 * cleared.
	 */
	String isRob_id = "";
	/**
	 * rob_id of the last type-1 row seen by updateCoupon.
	 */
	private String indexRob;
	/**
	 * Set when the tagging pass finds a new candidate; cleared once that candidate is tagged.
	 */
	boolean isGoods;
}
