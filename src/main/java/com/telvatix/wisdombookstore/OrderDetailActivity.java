/*
 * Shows one order's details on a single screen. onCreate reads the order number and sale category
 * from the intent and starts GetDetailTask. That task fetches the order detail and, on success,
 * its tracking data, then writes them into the shared fields orderDetailItem and hasLogisticsInfo.
 * When it finishes, the activity either reports the error and closes, or calls fillInfo, which
 * fills every section and attaches GoodsAdapter. A nonzero sale category marks a card order:
 * delivery and logistics views are hidden, and tapping an item opens a web page instead of the
 * goods page.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderGetDetailTask;
import com.telvatix.common.http.task.OrderTrackTask;
import com.telvatix.customview.LinearLayoutWithBorder;
import com.telvatix.customview.MyListView;
import com.telvatix.entity.ExpressInfo;
import com.telvatix.entity.LogisticsInfo;
import com.telvatix.entity.OrderDetailItem;
import com.telvatix.entity.OrderItem;
import com.telvatix.impl.OnGoBackServiceImpl;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine.OrderStatusEnum;
import com.telvatix.util.ConstDefine.PaymentType;
import com.telvatix.util.ConstDefine.ShippingMethod;
import com.telvatix.util.ServiceUtils;
import com.peltavio.newui.entity.ServiceEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.telvatix.common.http.ReturnCode;

public class OrderDetailActivity extends Activity implements OnClickListener, OnItemClickListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Read from the "orderNo" extra; it is sent to both server requests and added to the text
	 * passed to the customer-service screen.
	 */
	private String orderNo;
	/**
	 * Set only when the detail request succeeds. fillInfo, GoodsAdapter and the click handlers all
	 * read it and run only after that.
	 */
	private OrderDetailItem orderDetailItem;
	/**
	 * True only when tracking returned 1 with a non-empty entry list; fillInfo uses it to choose
	 * between the logistics group and the "none" text.
	 */
	private boolean hasLogisticsInfo;
	/**
	 * 0 means a goods order and any other value a card order; within card orders, only 1 selects
	 * the alternate card-type label.
	 */
	private int mSale_category;
	private TextView tv_card_code;
	private AppCompatTextView mActvGoodsService;
	private AppCompatTextView mActvGoodsPhone;
	/**
	 * Filled by the requestService callback, whose timing does not depend on GetDetailTask. While
	 * it is null, the phone and service buttons pass empty values instead.
	 */
	private ServiceEntity mServiceEntity;
	/**
	 * Store id of the first goods item, used only to request the service contact.
	 */
	private String mStoreId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_detail);
		hasLogisticsInfo = false;
		// initView looks up views, so it must run after setContentView.
		initView();
		findViewById(R.id.order_detail_back).setOnClickListener(this);
		tv_card_code=findViewById(R.id.tv_card_code);
		Bundle extras = getIntent().getExtras();
		orderNo = extras.getString("orderNo");
		// Bundle.getInt returns 0 when the key is absent, so such an intent is treated as a goods
		// order.
		mSale_category = extras.getInt("sale_category");
		// Nothing but the progress dialog is shown until this request returns and fillInfo runs.
		new GetDetailTask().execute();
	}


	/**
	 * Runs the detail and tracking requests off the UI thread. It carries the detail return code,
	 * plus the error text on failure, back in an HttpMsg.
	 */
	private class GetDetailTask extends AsyncTask<String, Void, HttpMsg> {
		
		private ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable (last argument true), so pressing back cancels it and the
			// listener below then cancels the task.
			progressDialog = ProgressDialog.show(OrderDetailActivity.this, null, getString(R.string.str_getting_order_detail), false, true);
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					// A cancelled AsyncTask skips onPostExecute, so fillInfo never runs and the
					// screen stays empty.
					GetDetailTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... arg0) {
			OrderGetDetailTask detailTask = new OrderGetDetailTask(OrderDetailActivity.this, orderNo);
			// The request runs synchronously here, and its result must be fetched with getResult
			// afterwards.
			int retcode = detailTask.execute();
			HttpMsg msg = new HttpMsg();
			if (retcode != ReturnCode.success) {
				// On failure the result holds an error message rather than an order.
				msg.msg = (String) detailTask.getResult();
			} else {
				orderDetailItem = (OrderDetailItem) detailTask.getResult();
				// The store id comes only from the first item, and this guard avoids indexing an
				// empty list.
				if (!orderDetailItem.getGoodslist().isEmpty()) {
				mStoreId = orderDetailItem.getGoodslist().get(0).getStoreId();
				// The callback may arrive before or after fillInfo. Its result is only read later,
				// when a button is tapped.
				ServiceUtils.Companion.requestService(mStoreId, new OnGoBackServiceImpl() {

					@Override
					public void onGoBackDatas(ServiceEntity serviceEntity) {
						mServiceEntity=serviceEntity;
					}
				});
				}
				OrderTrackTask trackTask = new OrderTrackTask(OrderDetailActivity.this, orderNo);
				// Tracking counts as found only when execute returns 1. Any other code leaves
				// hasLogisticsInfo false and does not fail the detail request.
				if (trackTask.execute() == 1)
				{
					ExpressInfo expInfo = (ExpressInfo)trackTask.getResult();
					ArrayList<LogisticsInfo> logiList = expInfo.getLogiInfos();
					if (logiList != null && !logiList.isEmpty())
					{
						hasLogisticsInfo = true;
						// The first entry is taken as the newest; its text and time are copied
						// into the order so fillInfo can show them.
						LogisticsInfo logisticsInfo = logiList.get(0);
						orderDetailItem.setExpressNewestInfo(logisticsInfo.getInfoText());
						orderDetailItem.setExpressUpdateTime(logisticsInfo.getInfoTime());
					}
				}else{
					hasLogisticsInfo = false;
				}
			}
			// retcode comes only from the detail request, so a tracking outcome never decides
			// between error and display.
			msg.retcode = retcode;
			return msg;
		}

		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.retcode != ReturnCode.success) {
				// The error is reported first, then the screen closes because there is no order to
				// show.
				ActivityUtil.checkReturnCode(OrderDetailActivity.this, result.retcode, result.msg);
				OrderDetailActivity.this.finish();
			} else {
				fillInfo();
			}
		}
	}

	private void fillInfo() {
		ImageView statusFlagImageView = findViewById(R.id.order_detail_status_flag);
		TextView statusTextView = findViewById(R.id.order_detail_status);
		TextView logisticsNoView = findViewById(R.id.order_detail_logistics_none);
		LinearLayout logisticsGrp = findViewById(R.id.order_detail_logistics_grp);
		TextView logisticsStatusView = findViewById(R.id.order_detail_logistics_status);
		TextView logisticsTimeView = findViewById(R.id.order_detail_logistics_time);
		logisticsGrp.setOnClickListener(this);
		TextView receiverView = findViewById(R.id.order_detail_receipver_name);
		TextView mobileView = findViewById(R.id.order_detail_receiver_mobile);
		TextView addressView = findViewById(R.id.order_detail_receiver_address);
		TextView actualPayView = findViewById(R.id.order_detail_actual_pay);
		TextView goodsSumPriceView = findViewById(R.id.order_detail_goods_sumprice);
		TextView freightView = findViewById(R.id.order_detail_freight);
		TextView couponView = findViewById(R.id.order_detail_coupon);
		TextView giftZoneknockView = findViewById(R.id.gift_card_zone_knock);
		TextView giftZonePayView = findViewById(R.id.gift_card_zone_pay);

		TextView orderNoView = findViewById(R.id.order_detail_no);
		TextView deliveryMethodView = findViewById(R.id.order_detail_delivery_method);
		TextView payMethodView = findViewById(R.id.order_detail_pay_method);
		TextView createTimeView = findViewById(R.id.order_detail_create_time);
		TextView storeNameView = findViewById(R.id.order_detail_store_name);
		MyListView goodsList = findViewById(R.id.order_detail_goods_list);
		LinearLayoutWithBorder invoiceGrp = findViewById(R.id.order_detail_invoice_grp);
		LinearLayoutWithBorder reamrkGrp = findViewById(R.id.order_detail_remark_grp);
		TextView invoiceTitleView = findViewById(R.id.order_detail_invoice_title);
		TextView invoiceContentView = findViewById(R.id.order_detail_invoice_content);
		TextView remarkView = findViewById(R.id.order_detail_remark);

		// Enum.valueOf needs the server string to match a constant name exactly, or it throws. A
		// status not in this chain leaves the layout's default text and icon, and only
		// STATUS_COMPLETE gets the finished icon.
		OrderStatusEnum orderStatus = OrderStatusEnum.valueOf(orderDetailItem.getOrderStatus());
		LinearLayout ll_stuck=findViewById(R.id.ll_stuck);
		TextView tv_stuck=findViewById(R.id.tv_stuck);
		if (orderStatus == OrderStatusEnum.STATUS_NOT_PAY) {
			statusTextView.setText(R.string.str_orders_tab_wait_pay);
			statusFlagImageView.setImageResource(R.drawable.ic_order_unfinish);
		} else if (orderStatus == OrderStatusEnum.STATUS_WAIT_SHIP) {
			statusTextView.setText(R.string.str_orders_tab_wait_ship);
			statusFlagImageView.setImageResource(R.drawable.ic_order_unfinish);
		} else if (orderStatus == OrderStatusEnum.STATUS_SHIPPING) {
			statusTextView.setText(R.string.str_orders_tab_wait_receive);
			statusFlagImageView.setImageResource(R.drawable.ic_order_unfinish);
		} else if (orderStatus == OrderStatusEnum.STATUS_COMPLETE) {
			statusTextView.setText(R.string.str_order_success);
			statusFlagImageView.setImageResource(R.drawable.ic_order_finish);
		} else if (orderStatus == OrderStatusEnum.STATUS_CANCEL) {
			statusTextView.setText(R.string.str_order_failed);
			statusFlagImageView.setImageResource(R.drawable.ic_order_unfinish);
		} else if (orderStatus == OrderStatusEnum.STATUS_NOT_CONFIRM) {
			statusTextView.setText(R.string.str_order_wait_confirm);
			statusFlagImageView.setImageResource(R.drawable.ic_order_unfinish);
		}

		// Exactly one of the logistics group and the "none" text is made visible, based on what
		// doInBackground found.
		if (hasLogisticsInfo)
		{	
			logisticsGrp.setVisibility(View.VISIBLE);
			logisticsNoView.setVisibility(View.GONE);
			logisticsStatusView.setText(orderDetailItem.getExpressNewestInfo());
			logisticsTimeView.setText(orderDetailItem.getExpressUpdateTime());
		}else{
			logisticsNoView.setVisibility(View.VISIBLE);
			logisticsGrp.setVisibility(View.GONE);
		}
		
		receiverView.setText(orderDetailItem.getReceiverName());
		mobileView.setText(orderDetailItem.getReceiverTel());
		addressView.setText(orderDetailItem.getReceiverAddress());

		// The amounts arrive as strings and are parsed, so each must be numeric. "0.00" always
		// prints two decimals and at least one integer digit: "12.5" shows as ¥12.50 and ".5" as
		// ¥0.50.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		actualPayView.setText("¥" + decimalFormat.format(Double.parseDouble(orderDetailItem.getActualPay())));
		goodsSumPriceView.setText("¥" + decimalFormat.format(Double.parseDouble(orderDetailItem.getGoodsAmount())));
		freightView.setText("¥" + decimalFormat.format(Double.parseDouble(orderDetailItem.shippingAmountActual)));
		// The coupon and the two gift-card discounts are shown with a leading minus because they
		// reduce the total.
		couponView.setText("- ¥" + decimalFormat.format(Double.parseDouble(orderDetailItem.getCouponAmount())));

		giftZoneknockView.setText("- ¥" + decimalFormat.format(Double.parseDouble(orderDetailItem.getCardarea_dis_price())));
		giftZonePayView.setText("- ¥" + decimalFormat.format(Double.parseDouble(orderDetailItem.getCardpay_dis_price())));


		orderNoView.setText(orderDetailItem.getSn());
		// The literal text "null" is skipped, leaving the layout's default. Any other value must
		// be a ShippingMethod constant name.
		if (!TextUtils.equals(orderDetailItem.getDeliveryMethod(), "null"))
		{
			ShippingMethod shippingMethod = ShippingMethod.valueOf(orderDetailItem.getDeliveryMethod());
			if (shippingMethod == ShippingMethod.METHOD_DELIVERY)
			{
				deliveryMethodView.setText(R.string.str_express_delivery);
			}else if (shippingMethod == ShippingMethod.METHOD_LOCAL){
				deliveryMethodView.setText(R.string.str_local_city_delivery);
			}else if (shippingMethod == ShippingMethod.METHOD_SELF)
			{
				deliveryMethodView.setText(R.string.str_pickup_byself);
			}
		}
		

		// Unlike delivery, there is no "null" guard here, so the pay method must always match a
		// PaymentType constant name.
		PaymentType paymentType = PaymentType.valueOf(orderDetailItem.getPayMethod());
		if (paymentType == PaymentType.cod) {
			payMethodView.setText(R.string.str_pay_after_receive);
		} else if (paymentType == PaymentType.online) {
			payMethodView.setText(R.string.str_pay_online);
		}

		storeNameView.setText(orderDetailItem.getStoreName());
		// The adapter reads orderDetailItem's goods list on every call instead of taking a copy.
		goodsList.setAdapter(new GoodsAdapter());
		goodsList.setOnItemClickListener(this);

		String invoiceTitle = orderDetailItem.getInvoiceTitle();
		String invoiceContent = orderDetailItem.getInvoiceContent();
		// The invoice group is hidden only when both fields are empty. Each field is set on its
		// own, so an empty one keeps its layout text.
		if (TextUtils.isEmpty(invoiceTitle)
				&& TextUtils.isEmpty(invoiceContent)) {
			invoiceGrp.setVisibility(View.GONE);
		} else {
			invoiceGrp.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(invoiceTitle)) {
				invoiceTitleView.setText(invoiceTitle);
			}
			if (!TextUtils.isEmpty(invoiceContent)) {
				invoiceContentView.setText(invoiceContent);
			}
		}

		String remark = orderDetailItem.getRemark();
		// The literal text "null" is treated the same as an empty remark.
		if (TextUtils.isEmpty(remark) || remark.equals("null")) {
			reamrkGrp.setVisibility(View.GONE);
		} else {
			reamrkGrp.setVisibility(View.VISIBLE);
			remarkView.setText(remark);
		}

		if (mSale_category==0){
			ll_stuck.setVisibility(View.GONE);
		}
		// This runs after the logistics block and overrides it, hiding logistics for card orders
		// even when tracking data exists. The receiver line is reused to show receive_tel.
		if (mSale_category!=0) {
			logisticsNoView.setVisibility(View.GONE);
			logisticsGrp.setVisibility(View.GONE);
			addressView.setVisibility(View.GONE);//地址
			mobileView.setVisibility(View.GONE);//电话

			findViewById(R.id.ll_delivery).setVisibility(View.GONE);
			receiverView.setText(orderDetailItem.getReceive_tel());
			String category="电子卡";
			// Only 1 switches the label; any other nonzero value keeps the default.
			if (mSale_category==1){
				category="实体卡";
			}
			tv_stuck.setText("购卡类型："+category);
			if (!orderDetailItem.getGoodslist().isEmpty()) {
				// Only the first item's card number is shown, and only when it is non-empty;
				// getCardNo must not return null.
				if (!orderDetailItem.getGoodslist().get(0).getCardNo().isEmpty()) {
					tv_card_code.setVisibility(View.VISIBLE);
					tv_card_code.setText(category+"号：" + orderDetailItem.getGoodslist().get(0).getCardNo()+"\n　　　　 (更多详情见礼品卡-卡包-交易记录)");
				}
			}
		}
	}

	/**
	 * Binds one row per goods item, reading directly from orderDetailItem's goods list.
	 */
	private class GoodsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public GoodsAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return orderDetailItem.getGoodslist().size();
		}

		@Override
		public Object getItem(int arg0) {
			return orderDetailItem.getGoodslist().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is just the position, matching how onItemClick indexes the goods list.
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			ViewHolder viewHolder;
			// A recycled row is reused only when it carries a ViewHolder tag; otherwise a new row
			// is inflated and tagged.
			if (arg1 == null || arg1.getTag() == null) {
				view = inflater.inflate(R.layout.my_orders_list_item, arg2, false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				view = arg1;
				viewHolder = (ViewHolder) view.getTag();
			}

			OrderItem mBook = orderDetailItem.getGoodslist().get(arg0);
			viewHolder.nameView.setText(mBook.getGoodsName());
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// For example, a price of 9.9 is shown as ¥9.90.
			viewHolder.priceView.setText("¥"
					+ decimalFormat.format(mBook.getGoodsPrice()));
			viewHolder.item_tv_goods_number.setText("×"+mBook.getItemNum());


			// Both branches set the visibility, because a recycled row would otherwise keep the
			// tag from the item it showed before.
			if (mBook.getIscardarea_goods() == 1) {
				viewHolder.zoneTagImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.zoneTagImageView.setVisibility(View.GONE);
			}

			// Presale is flagged by the string "1", and the row shows the expected shipping time.
			if ("1".equals(mBook.getIs_presell())) { //预售商品
				viewHolder.item_tv_presell_txt.setVisibility(View.VISIBLE);
				viewHolder.item_tv_presell_txt.setText("预售　预计"+mBook.getPreshipping_time() + "发货");
			} else {
				viewHolder.item_tv_presell_txt.setVisibility(View.GONE);
			}

			// A non-empty rob id shows the rob label and the alternate price colour. Both branches
			// set the colour so a recycled row does not keep the previous one.
			if (mBook.getRob_id() != null && !(mBook.getRob_id().isEmpty())) {
				viewHolder.item_rob_txt.setVisibility(View.VISIBLE);
				viewHolder.priceView.setTextColor(Color.parseColor("#FC0202"));
			} else {
				viewHolder.item_rob_txt.setVisibility(View.GONE);
				viewHolder.priceView.setTextColor(Color.parseColor("#ad714c"));
			}
			// The market price is shown with a strike-through next to the selling price.
			viewHolder.item_tv_product_stock.setText("¥" + mBook.getMktprice());
			viewHolder.item_tv_product_stock.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线

			// The placeholder shows while the image loads and the error drawable shows if loading
			// fails; Glide replaces any earlier load targeting the same recycled ImageView.
			RequestOptions options = new RequestOptions();
			options
					.placeholder(R.drawable.ic_launcher_background)
					.error(R.drawable.ic_load_goods_logo_default);
			Glide.with(OrderDetailActivity.this).load(mBook.getThumbUrl()).apply(options).into(viewHolder.imageView);
			// A clickable row would consume the tap, so this keeps the list's onItemClick
			// receiving it.
			view.setClickable(false);
			return view;
		}

		/**
		 * Caches the row's view lookups so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView item_tv_presell_txt, item_tv_product_stock, nameView, numView, item_tv_goods_number;
			private ImageView imageView;
			private TextView priceView;
			private AppCompatTextView item_rob_txt;
			private ImageView zoneTagImageView;

			public ViewHolder(View convertView) {
				nameView = convertView.findViewById(R.id.order_item_book_name);
				imageView = convertView.findViewById(R.id.order_item_bookimage);
				numView = convertView.findViewById(R.id.order_item_book_num);
				priceView = convertView.findViewById(R.id.order_item_book_price);
				item_rob_txt = convertView.findViewById(R.id.item_rob_txt);
				item_tv_goods_number = convertView.findViewById(R.id.item_tv_goods_number);
				item_tv_product_stock = convertView.findViewById(R.id.item_tv_product_stock);
				zoneTagImageView = convertView.findViewById(R.id.order_detail_tag_gift_zone);
				item_tv_presell_txt=convertView.findViewById(R.id.item_tv_presell_txt);

			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.order_detail_back:
			finish();
			break;
		// The tracking screen is opened with the order's sn from the detail response, not the
		// orderNo extra.
		case R.id.order_detail_logistics_grp:
		{
			String orderNumber = orderDetailItem.getSn();
			Intent intent = new Intent(this, OrderTrackActivity.class);
			intent.putExtra("sn", orderNumber);
			startActivity(intent);
			break;
		}
		}
	}

	private void initView() {
		mActvGoodsService = findViewById(R.id.actv_goods_service);
		mActvGoodsPhone = findViewById(R.id.actv_goods_phone);
		mActvGoodsPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no service data yet, an empty number is passed.
				if (mServiceEntity != null) ServiceUtils.Companion.callPhone(OrderDetailActivity.this, mServiceEntity.getGoods_service_phone());
				else ServiceUtils.Companion.callPhone(OrderDetailActivity.this,"");
			}
		});
		mActvGoodsService.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mServiceEntity != null){
					// Passes the staff and group ids from the service lookup together with the
					// order number text. When the lookup has not arrived, empty ids are sent
					// instead.
					ServiceUtils.Companion.startService(OrderDetailActivity.this,"","","商品订单详情页",mServiceEntity.getQiyu_staffId(),mServiceEntity.getQiyu_groupId(),"订单号:"+orderNo);
				}else {
					ServiceUtils.Companion.startService(OrderDetailActivity.this,"","","商品订单详情页","","","订单号:"+orderNo);
				}
			}
		});
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Hands the result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// The settings dialog opens only for request code 100, and only when a permission was
		// permanently denied. Its text refers to the phone-call permission.
		if (requestCode == 100 && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			//权限拒绝后
			new AppSettingsDialog.Builder(this)
					.setNegativeButton("取消")
					.setPositiveButton("确定")
					.setTitle("设置权限")
					.setRationale("您需要在设置中打开拨打电话权限!")
					.build().show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same goods list the adapter displays.
		OrderItem orderItem = orderDetailItem.getGoodslist().get(position);
		if (mSale_category == 0) {
			startActivity(new Intent(OrderDetailActivity.this, GoodsBuyActivity.class)
							.putExtra("id", orderItem.getGoodsId()).putExtra("storeId", orderItem.getStoreId()));
		} else {
			// The token is appended with "&", so card_url must already contain a query string.
			H5Activity.startH5Activity(this, orderItem.getCard_url()+"&token="+ UserPreferences.getToken(), "");
		}
	}
}
