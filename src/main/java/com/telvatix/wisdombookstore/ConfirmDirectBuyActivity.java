/*
 * Runs a single-item "buy now" confirmation screen. The cart item arrives as the "data" extra, and
 * its quantity can be changed while the subtotal is recomputed on each change. Each onResume
 * reloads the receiver addresses on a background task, and the choice is kept in selectAddress and
 * checkedAddressId. After an address is chosen here or returned from the address screens, a second
 * task looks up the nearest store for the item's business and the address's coordinates, which
 * enables or disables the buy button. Pressing buy with an address opens a confirm dialog, and
 * confirming submits the order on a third task before it opens the success screen and finishes.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AddressGetListTask;
import com.telvatix.common.http.task.GoodsDirectBuyTask;
import com.telvatix.common.http.task.StoreGetNearestTask;
import com.telvatix.entity.CartItem;
import com.telvatix.entity.ReceiverAddress;
import com.telvatix.entity.Store;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

/**
 * 立即购买
 * 
 */
public class ConfirmDirectBuyActivity extends Activity implements OnClickListener {
    /**
     * Request codes let onActivityResult tell the address picker's result (REQ_ADDRESS) from the
     * new-address form's result (REQ_NEW_ADDRESS).
     */
    private static final int REQ_ADDRESS = 0x1;
    private static final int REQ_NEW_ADDRESS = 0x2;

    private TextView nameView, mobileView, addressView;
    /**
     * Filled on the background thread of GetAddressTask and read on the main thread in its
     * onPostExecute and isCheckedAddressDelete.
     */
    public ArrayList<ReceiverAddress> datas;
    /**
     * The address used for the store lookup and for the order; while it is null a click on the buy
     * button does nothing.
     */
    private ReceiverAddress selectAddress;
    private LinearLayout addressLinear;
    private TextView noneAddressView;
    private TextView totalPriceView;
    private ImageView productView;
    /**
     * Server id of selectAddress; when empty, the address row opens the new-address form instead
     * of the picker.
     */
    private String checkedAddressId;
    private CartItem cartitem;
    /**
     * Item count times unit price, recomputed by onCreate and by both quantity buttons.
     */
    private float totalMoney;
    private Button buyBtn;
    private ImageView delivery_range_desc_iv;
    private TextView delivery_range_desc_tv;

    private TextView itemName;
    private TextView itemStock;
    private TextView itemPrice;
    private TextView itemNum;
    private ImageButton minus;
    private ImageButton add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.confirm_directbuy);
        Intent intent = getIntent();
        // Every later use dereferences cartitem directly, so the screen needs this extra to be
        // present.
        cartitem = intent.getParcelableExtra("data");
        UserPreferences.load(this);
        findViewById(R.id.confirm_direct_buy_back).setOnClickListener(this);
        findViewById(R.id.confirm_direct_buy_address_grp).setOnClickListener(this);
        buyBtn = findViewById(R.id.direct_buy_btn);
        buyBtn.setOnClickListener(this);

        delivery_range_desc_tv = findViewById(R.id.delivery_range_desc_tv);
        delivery_range_desc_iv = findViewById(R.id.delivery_range_desc_iv);
        delivery_range_desc_iv.setOnClickListener(this);

        addressLinear = findViewById(R.id.confirm_direct_buy_address_part);
        noneAddressView = findViewById(R.id.confirm_direct_buy_address_none);
        nameView = findViewById(R.id.confirm_direct_buy_name);
        mobileView = findViewById(R.id.confirm_direct_buy_mobile);
        addressView = findViewById(R.id.confirm_direct_buy_address);
        totalPriceView = findViewById(R.id.direct_buy_totalprice);
        productView = findViewById(R.id.iv_direct_buy_logo);

        Glide.with(this)
                .load(cartitem.getThumbUrl())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_load_goods_logo_default)
                        .error(R.drawable.ic_load_goods_logo_default)
                        .fallback(R.drawable.ic_load_goods_logo_default))
                .into(productView);

        // Example: 3 items at 12.5 gives 37.5, shown as "小计 ¥37.5", because the "0.##" pattern
        // drops trailing zeros; 2 items at 10 show "小计 ¥20".
        totalMoney = cartitem.getItemNum() * cartitem.getGoodsPrice();
        totalPriceView.setText("小计 ¥" + new DecimalFormat("0.##").format(totalMoney));
        itemName = findViewById(R.id.tv_direct_buy_name);
        itemStock = findViewById(R.id.tv_direct_buy_stock);
        itemPrice = findViewById(R.id.tv_direct_buy_price);
        minus = findViewById(R.id.imgBtn_direct_buy_minus);
        itemNum = findViewById(R.id.tv_direct_buy_num);
        add = findViewById(R.id.imgBtn_direct_buy_add);
        itemNum.setText(cartitem.getItemNum() + "");
        itemName.setText(cartitem.getGoodsName());
        // Unit price uses "0.00", so it always has two decimals, unlike the subtotal.
        itemPrice.setText("¥" + new DecimalFormat("0.00").format(cartitem.getGoodsPrice()));
        // itemStock shows the market price, which the next line strikes through.
        itemStock.setText("¥" + new DecimalFormat("0.00").format(cartitem.getMktprice()));
        itemStock.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 删除线

        add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Increments the count without an upper bound here, then refreshes the count text
                // and subtotal exactly as onCreate does.
                cartitem.setItemNum(cartitem.getItemNum() + 1);
                itemNum.setText(cartitem.getItemNum() + "");
                totalMoney = cartitem.getItemNum() * cartitem.getGoodsPrice();
                totalPriceView.setText("小计 ¥" + new DecimalFormat("0.##").format(totalMoney));
            }
        });

        minus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count stays at least 1; a click at 1 changes nothing.
                if (cartitem.getItemNum() > 1) {
                    cartitem.setItemNum(cartitem.getItemNum() - 1);
                    itemNum.setText(cartitem.getItemNum() + "");
                    totalMoney = cartitem.getItemNum() * cartitem.getGoodsPrice();
                    totalPriceView.setText("小计 ¥" + new DecimalFormat("0.##").format(totalMoney));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after each return from the address screens, so the list
        // is refreshed every time; GetAddressTask keeps the current choice if it still exists.
        new GetAddressTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm_direct_buy_back:
            finish();
            break;

        case R.id.confirm_direct_buy_address_grp:
            // No chosen address sends the user to the new-address form with "no_address_flag" set;
            // otherwise the picker opens with the current id so it can mark it.
            if (TextUtils.isEmpty(checkedAddressId)) {
                Intent intent = new Intent(this, NewReceiptAddressActivity.class);
                intent.putExtra("no_address_flag", true);
                startActivityForResult(intent, REQ_NEW_ADDRESS);
            } else {
                Intent intent = new Intent(this, SelectAddressActivity.class);
                intent.putExtra("checkedAddressId", checkedAddressId);
                startActivityForResult(intent, REQ_ADDRESS);
            }

            break;

        case R.id.direct_buy_btn:
            // A click is ignored until an address is selected; the store lookup can also disable
            // this button.
            if (selectAddress != null) {
                showConfirmDialog();
            }
            break;

        case R.id.delivery_range_desc_iv:
            showDescDialog();
            break;
        default:
            break;
        }
    }

    /**
     * The positive button dismisses the dialog before starting DoCreateOrderTask; the negative
     * button only dismisses it.
     */
    private void showConfirmDialog() {
        View parentView = View.inflate(this, R.layout.message_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(parentView);
        ActivityUtil.setDialogWidth(this, dialog);

        TextView contentView = parentView.findViewById(R.id.msg_dialog_detail);
        contentView.setText(getString(R.string.str_order_buynow_confirm_msg));

        parentView.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new DoCreateOrderTask().execute();
            }

        });

        parentView.findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Single-button notice about the delivery range, opened from the info icon that
     * DoGetNearestStoreTask shows after a fail result.
     */
    private void showDescDialog() {
        View parentView = View.inflate(this, R.layout.message_single_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
        dialog.setContentView(parentView);
        ActivityUtil.setDialogWidth(this, dialog);

        TextView titleView = parentView.findViewById(R.id.msg_dialog_title);
        TextView msgView = parentView.findViewById(R.id.msg_dialog_detail);
        titleView.setText(getString(R.string.str_delivery_desc));
        msgView.setText(getString(R.string.str_delivery_range_desc));

        parentView.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled or failed returns stop here, so no store lookup runs for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQ_ADDRESS:
            // The selection is stored as returned; the id and views update only when an address
            // came back.
            selectAddress = result.getParcelableExtra("checkedAddress");
            if (selectAddress != null) {
                checkedAddressId = selectAddress.getServerId();
                updateAddressViews();
            }
            break;

        case REQ_NEW_ADDRESS:
            // The newly created address becomes the selection, and its server id becomes the
            // checked id.
            selectAddress = result.getParcelableExtra("new_address");
            checkedAddressId = selectAddress.getServerId();
            updateAddressViews();
            break;

        default:
            break;
        }

        // 获取最近门店
        new DoGetNearestStoreTask().execute();
    }

    /**
     * Shows the address block, hides the "no address" text and fills the receiver texts with their
     * prefixes; DoCreateOrderTask later passes these same texts, prefixes included, to the success
     * screen.
     */
    private void updateAddressViews() {
        addressLinear.setVisibility(View.VISIBLE);
        noneAddressView.setVisibility(View.GONE);

        nameView.setText("收货人：" + selectAddress.getReceiverName());
        mobileView.setText(selectAddress.getReceiverMobile());
        addressView.setText("收货地址：" + selectAddress.getFullAddress());

        // 默认选中的地址附近没有门店是，立即购买按钮是不可用的，故要在此处使立即购买按钮可用
        buyBtn.setEnabled(true);
    }

    /**
     * Loads the address list behind a cancelable progress dialog; cancelling the dialog cancels
     * the task.
     */
    private class GetAddressTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ConfirmDirectBuyActivity.this, null,
                    getString(R.string.str_getting_data), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            AddressGetListTask addressGetListTask = new AddressGetListTask(ConfirmDirectBuyActivity.this);
            int retcode = addressGetListTask.execute();
            HttpMsg msg = new HttpMsg();
            // On success the result is the address list, otherwise an error message string; either
            // way the return code travels in the HttpMsg to onPostExecute.
            if (retcode == ReturnCode.success) {
                datas = (ArrayList<ReceiverAddress>) addressGetListTask.getResult();
            } else {
                msg.msg = (String) addressGetListTask.getResult();
            }
            msg.retcode = retcode;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            if (msg.retcode == ReturnCode.success) {
                // With a non-empty list the choice is replaced only when no id was chosen or the
                // chosen id is gone; the default address wins, otherwise the first entry. Example:
                // the old id is missing, the list is [C, D] and neither is default, so C is
                // selected.
                if (!datas.isEmpty()) {
                    // If the previous choice still exists, nothing changes and no new store lookup
                    // is started here.
                    if(isCheckedAddressDelete()){
                        // Cleared so that an empty id after the loop means no default address was
                        // found.
                        checkedAddressId = null;
                        for (int i = 0; i < datas.size(); i++) {
                            ReceiverAddress receiverAddress = datas.get(i);
                            if (receiverAddress.isDefault()) {
                                checkedAddressId = receiverAddress.getServerId();
                                selectAddress = receiverAddress;
                                break;
                            }
                        }
                        if(TextUtils.isEmpty(checkedAddressId)) {
                            selectAddress = datas.get(0);
                            checkedAddressId = selectAddress.getServerId();
                        }
                        updateAddressViews();
                        // 获取最近门店
                        new DoGetNearestStoreTask().execute();
                    }
                } else {
                    // An empty list hides the address block and clears the choice, so buy clicks
                    // are ignored and the address row leads to the new-address form.
                    addressLinear.setVisibility(View.GONE);
                    noneAddressView.setVisibility(View.VISIBLE);
                    
                    selectAddress = null;
                    checkedAddressId = null;
                }
            } else {
                // Other return codes go to ActivityUtil.checkReturnCode together with the server
                // message.
                ActivityUtil.checkReturnCode(ConfirmDirectBuyActivity.this, msg.retcode, msg.msg);
            }
        }

        /**
         * Returns false on the first entry whose server id equals checkedAddressId; returns true
         * when no id is chosen or none matches.
         */
        private boolean isCheckedAddressDelete() {
            if(!TextUtils.isEmpty(checkedAddressId)) {
                //判断之前选中的地址是否被删除
                for(int i = 0; i<datas.size(); i++) {
                    String addressId = datas.get(i).getServerId(); 
                    if(checkedAddressId.equals(addressId)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Submits the direct-buy order; on success snlist holds the list of strings the server
     * returned.
     */
    private class DoCreateOrderTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;
        private ArrayList<String> snlist;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ConfirmDirectBuyActivity.this, null,
                    getString(R.string.str_submitting_info), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            // Sends local shipping and cash on delivery, the receiver's name, mobile, id, full
            // address and coordinates from selectAddress, and the product, count, business id,
            // presale flag, theme id and gift-card value from cartitem; the remaining arguments
            // are null or 0.
            GoodsDirectBuyTask goodsDirectBuyTask = new GoodsDirectBuyTask(
                ConfirmDirectBuyActivity.this,
                true,
                ConstDefine.ShippingMethod.METHOD_LOCAL,
                ConstDefine.PaymentType.cod, 
                selectAddress.getReceiverName(), 
                selectAddress.getReceiverMobile(), 
                selectAddress.getServerId(),
                selectAddress.getFullAddress(), 
                selectAddress.getLatitude(), 
                selectAddress.getLongitude(),
                cartitem.getProductId(), 
                cartitem.getItemNum(), 
                cartitem.getBusiId(),
                cartitem.isPresale(),
                cartitem.getThemeId(),
                null,
                0, 
                null, 
                null, 
                0, 
                cartitem.getUse_gift_card());
         int retcode = goodsDirectBuyTask.execute();
         HttpMsg msg = new HttpMsg();
         if (retcode == ReturnCode.success) {
             snlist = (ArrayList<String>) goodsDirectBuyTask.getResult();
         } else {
             msg.msg = (String) goodsDirectBuyTask.getResult();
         }
         msg.retcode = retcode;
         return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();
            if (msg.retcode == ReturnCode.success) {
                // The success screen receives snlist and the displayed receiver texts; finish then
                // closes this screen so that back does not return to it.
                startActivity(new Intent(ConfirmDirectBuyActivity.this, DirectBuySuccessActivity.class)
                    .putStringArrayListExtra("snlist", snlist)
                    .putExtra("name", nameView.getText().toString())
                    .putExtra("mobile", mobileView.getText().toString())
                    .putExtra("address", addressView.getText().toString()));

                finish();
            } else {
                ActivityUtil.checkReturnCode(ConfirmDirectBuyActivity.this, msg.retcode, msg.msg);
            }
        }
    }

    /**
     * Looks up the nearest store for the item's business id and the selected address's
     * coordinates; doInBackground dereferences selectAddress, so an address must be chosen before
     * it runs.
     */
    private class DoGetNearestStoreTask extends AsyncTask<String, Void, HttpMsg> {
        private ProgressDialog progressDialog;
        private Store store;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ConfirmDirectBuyActivity.this, null,
                    getString(R.string.str_get_nearest_store), false, true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected HttpMsg doInBackground(String... params) {
            StoreGetNearestTask task = new StoreGetNearestTask(ConfirmDirectBuyActivity.this,
                cartitem.getBusiId(),
                selectAddress.getLatitude(),
                selectAddress.getLongitude());
        
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            if (retcode == ReturnCode.success) {
                store = (Store) task.getResult();
            } else {
                msg.msg = (String) task.getResult();
            }
            msg.retcode = retcode;
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            super.onPostExecute(msg);
            progressDialog.dismiss();

            // The delivery row becomes visible for every outcome, including codes that leave its
            // text unchanged.
            findViewById(R.id.delivery_range_desc_grp).setVisibility(View.VISIBLE);
            // Success names the store, hides the info icon and enables buying. A fail result shows
            // the server message, shows the info icon and disables buying until another address is
            // chosen, because updateAddressViews enables the button again.
            if (msg.retcode == ReturnCode.success) {
                delivery_range_desc_tv.setText("给您配送的门店是" + store.getName());
                delivery_range_desc_iv.setVisibility(View.GONE);

                buyBtn.setEnabled(true);
            } else if (msg.retcode == ReturnCode.fail) {
                delivery_range_desc_tv.setText(msg.msg);
                delivery_range_desc_iv.setVisibility(View.VISIBLE);

                buyBtn.setEnabled(false);
            } else {
                // Any other code leaves the button state as it was and is handled by ActivityUtil.
                ActivityUtil.checkReturnCode(ConfirmDirectBuyActivity.this, msg.retcode,
                        msg.msg);
            }
        }
    }
}
