/*
 * Binds one shopping-cart item row: name, market and sale prices, quantity, selection and the
 * sold-out tag, and switches between a normal and an edit layout by the item's status. Presale
 * items show a shipping-time label; flash-sale items (non-empty rob_id) show a purchase limit and
 * a countdown to the sale's end or start. The plus and minus buttons start a CartUpdateTask that
 * asks the server to change the count, and only its success path changes the CartItem and
 * refreshes totals through ShoppingCartListener. The shared
 * ShoppingCartFragment.shoppingCartFragment instance supplies the edit flag isDelet and the cart
 * reload.
 */
package com.telvatix.shoppingCart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CartUpdateNumTask;
import com.telvatix.customview.MyItemClickListener;
import com.telvatix.entity.CartItem;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.Glideutils;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.ShoppingCartFragment;
import com.telvatix.wisdombookstore.ShoppingCartListener;
import com.peltavio.newui.MyCountDownTimerText;
import com.peltavio.newui.impl.CallBackUpPurchaseImpl;

import java.text.DecimalFormat;
import com.telvatix.common.http.ReturnCode;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView item_presell_goods_txt;
    public CheckBox itemSelect;
    public ImageView itemLogo;
    public TextView itemName;
    public TextView itemStock;
    public TextView itemPrice;
    public ImageButton minus;
    public TextView itemNum;
    public ImageButton add;

    public RelativeLayout itemNormal;

    public RelativeLayout itemEdit;

    public Button itemDel;
    public TextView itemNameEdit;
    public TextView itemNumEdit;
    public ImageButton minusEdit;
    public ImageButton addEdit;
    public AppCompatTextView item_time;
    public AppCompatTextView item_rob_txt;

    private final Context mContext;

    private MyItemClickListener mOnItemClickListener = null;

    private AppCompatImageView item_presell_tag_sell;//预售标签售罄图片
    public TextView txt_presell_preshipping_time;//预售发货时间
    public AppCompatTextView item_astrict_num;  //商品限购数量

    /**
     * One timer per holder, so the countdown left by a previous bind of this recycled row can be
     * cancelled before a new one starts.
     */
    private CountDownTimer countDownTimer;

    public ChildViewHolder(Context context, View itemView, MyItemClickListener onItemClickListener) {
        super(itemView);
        mContext = context;
        mOnItemClickListener = onItemClickListener;
        itemSelect = itemView.findViewById(R.id.chk_product_select);
        itemLogo = itemView.findViewById(R.id.iv_product_logo);
        itemName = itemView.findViewById(R.id.tv_product_name);
        itemStock = itemView.findViewById(R.id.tv_product_stock);
        itemPrice = itemView.findViewById(R.id.tv_product_price);
        minus = itemView.findViewById(R.id.imgBtn_product_minus);
        itemNum = itemView.findViewById(R.id.tv_product_num);
        add = itemView.findViewById(R.id.imgBtn_product_add);

        itemNormal = itemView.findViewById(R.id.rv_product_normal);
        itemEdit = itemView.findViewById(R.id.rv_product_edit);
        itemDel = itemView.findViewById(R.id.btn_product_delete);

        itemNameEdit = itemView.findViewById(R.id.tv_product_name_edit);
        itemNumEdit = itemView.findViewById(R.id.tv_product_num_edit);
        minusEdit = itemView.findViewById(R.id.imgBtn_product_minus_edit);
        addEdit = itemView.findViewById(R.id.imgBtn_product_add_edit);
        item_time = itemView.findViewById(R.id.item_time);
        item_rob_txt = itemView.findViewById(R.id.item_rob_txt);

        item_presell_tag_sell = itemView.findViewById(R.id.item_presell_tag_sell);
        txt_presell_preshipping_time = itemView.findViewById(R.id.txt_presell_preshipping_time);
        item_astrict_num = itemView.findViewById(R.id.item_astrict_num);

        // getAdapterPosition() is read at click time, so the listener gets the row's current
        // position rather than the position at construction; with a null listener the click is
        // ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, getAdapterPosition());
                }
            }

        });
    }

    /**
     * Every view state is set on each call because holders are reused, and the click listeners are
     * replaced too, so they capture this itemData and this position.
     */
    public void bindView(final ShoppingCartListener sclst, final CartItem itemData, final int position, final ChildClickListener childClickListener) {
        itemName.setText(itemData.getGoodsName());
        // itemStock holds the market price, formatted with at most two decimals: 12.0 shows as
        // "¥12", and 12.349 as "¥12.35".
        itemStock.setText("¥" + new DecimalFormat("0.##").format(itemData.getMktprice()));
        itemNum.setText(itemData.getItemNum() + "");

        itemNameEdit.setText(itemData.getGoodsName());
        itemNumEdit.setText(itemData.getItemNum() + "");

        itemSelect.setChecked(itemData.getSelected());
        // Presale wins over flash sale here. getRob_id() must not be null, because isEmpty() is
        // called on it.
        if (itemData.getIs_presell() == 1) {
            txt_presell_preshipping_time.setVisibility(View.VISIBLE);
            item_rob_txt.setVisibility(View.GONE);
            item_time.setVisibility(View.GONE);
        } else {
            if (!(itemData.getRob_id().isEmpty())) {
                txt_presell_preshipping_time.setVisibility(View.GONE);
                item_rob_txt.setVisibility(View.VISIBLE);
                item_time.setVisibility(View.VISIBLE);
            } else {
                txt_presell_preshipping_time.setVisibility(View.GONE);
                item_rob_txt.setVisibility(View.GONE);
                item_time.setVisibility(View.GONE);
            }
        }
        // A sold-out item gets a disabled checkbox, count and buttons, and a grey count.
        if (itemData.isSold_out()) {
            item_presell_tag_sell.setVisibility(View.VISIBLE);

            itemSelect.setEnabled(false);
            itemNum.setEnabled(false);
            add.setEnabled(false);
            minus.setEnabled(false);
            itemNum.setTextColor(Color.parseColor("#cccccc"));
        } else {
            item_presell_tag_sell.setVisibility(View.GONE);

            itemSelect.setEnabled(true);
            itemNum.setEnabled(true);
            add.setEnabled(true);
            minus.setEnabled(true);
            itemNum.setTextColor(Color.parseColor("#ad714c"));
        }
        // This block must come after the sold-out block because it overrides it in edit mode. The
        // sold-out tag is set again by the same rule, but every control is re-enabled.
        if (ShoppingCartFragment.shoppingCartFragment.isDelet) {
            //编辑中强制放开所有限制
            if (itemData.isSold_out()) {
                item_presell_tag_sell.setVisibility(View.VISIBLE);
            } else {
                item_presell_tag_sell.setVisibility(View.GONE);
            }
            itemSelect.setEnabled(true);
            itemNum.setEnabled(true);
            add.setEnabled(true);
            minus.setEnabled(true);
            itemNum.setTextColor(Color.parseColor("#ad714c"));
        }
        // The preshipping text is written only outside edit mode, for presale items.
        if (!ShoppingCartFragment.shoppingCartFragment.isDelet && itemData.getIs_presell() == 1) {
            txt_presell_preshipping_time.setText("预售 预计" + itemData.getPreshipping_time() + "发货");
        }

        Glideutils.loadImg(itemData.getThumbUrl(), itemLogo);

        // Status 0 selects the normal layout, and any other value shows the edit layout and the
        // delete button. ParentViewHolder uses the same status as an index into its two labels.
        if (itemData.getStatus() == 0) {
            itemNormal.setVisibility(View.VISIBLE);
            itemEdit.setVisibility(View.GONE);
            itemDel.setVisibility(View.GONE);
        } else {
            itemNormal.setVisibility(View.GONE);
            itemEdit.setVisibility(View.VISIBLE);
            itemDel.setVisibility(View.VISIBLE);
        }

        // The old timer is cancelled first; otherwise it would keep running and calling back for
        // an item this row no longer shows.
        if (countDownTimer != null) countDownTimer.cancel();

        if (!(itemData.getRob_id().isEmpty())) {
            item_rob_txt.setVisibility(View.VISIBLE);
            item_time.setVisibility(View.VISIBLE);
            // is_start "1" means the sale is running: show the limit, count down to the end and
            // strike out the market price. Otherwise strike out the sale price and count down to
            // the start.
            if(itemData.getIs_start().equals("1")){
                item_astrict_num.setVisibility(View.VISIBLE);
                item_astrict_num.setText("限购"+itemData.getAstrict_num()+"件");
                if (!(itemData.getRob_end_time().isEmpty())) {
                    long curTime = System.currentTimeMillis();
                    // rob_end_time is a string of seconds and is turned into milliseconds. For
                    // example, "1000" gives 1,000,000 ms, and with the clock at 400,000 ms,
                    // 600,000 ms remain. A non-numeric value makes Long.parseLong throw
                    // NumberFormatException.
                    long time = (Long.parseLong(itemData.getRob_end_time()) * 1000) - curTime;
                    if (time > 0) {
                        // The timer gets item_time, a 1000 ms interval and a callback that calls
                        // upCartShopping on the shared fragment.
                        countDownTimer = new MyCountDownTimerText(item_time, new CallBackUpPurchaseImpl() {
                            @Override
                            public void upPurchase() {
                                ShoppingCartFragment.shoppingCartFragment.upCartShopping();
                            }
                        }, time, 1000);
                        countDownTimer.start();
                    } else {
                        // The sale's end has already passed, so no timer is started and a zero
                        // clock is shown.
                        item_time.setText("00 : 00 : 00");
                    }
                }
                // Paint.setFlags replaces the whole flag set, so 0 clears the strikethrough along
                // with any other paint flags.
                itemPrice.getPaint().setFlags(0);//没有删除线
                itemStock.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                item_time.setText("抢购活动暂未开始，现在下单需原价购买");
                itemPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                itemStock.getPaint().setFlags(0);//没有删除线
                item_astrict_num.setVisibility(View.GONE);

                // A start time that has already passed starts no timer.
                if (!(itemData.getRob_start_time().isEmpty())) {
                    long curTime = System.currentTimeMillis();
                    long time = (Long.parseLong(itemData.getRob_start_time()) * 1000) - curTime;
                    if (time > 0) {
                        // Unlike the end-of-sale timer, this one gets null in place of a view;
                        // only its callback to upCartShopping is used.
                        countDownTimer = new MyCountDownTimerText(null, new CallBackUpPurchaseImpl() {
                            @Override
                            public void upPurchase() {
                                ShoppingCartFragment.shoppingCartFragment.upCartShopping();
                            }
                        }, time, 1000);
                        countDownTimer.start();
                    }
                }
            }
            // The rob price is concatenated as returned, without the "0.##" formatting used for
            // the other prices.
            itemPrice.setText("¥" + itemData.getRob_price());
        } else {
            item_rob_txt.setVisibility(View.GONE);
            item_astrict_num.setVisibility(View.GONE);
            // INVISIBLE keeps item_time's space in the layout, where GONE would remove it.
            item_time.setVisibility(View.INVISIBLE);
            itemPrice.getPaint().setFlags(0);//没有删除线
            itemStock.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            itemPrice.setText("¥" + new DecimalFormat("0.##").format(itemData.getGoodsPrice()));
        }
        // The button disables itself until the task's onPostExecute re-enables it, so a second tap
        // cannot send another request while one is pending. Type 1 means add.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add.setEnabled(false);
                sclst.isCheckingGoodsStock(true);
                CartUpdateTask task = new CartUpdateTask(sclst, itemData, itemData.getRob_id(), 1);
                task.execute();
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens at a count of 1, so the count never drops below 1 here; removing
                // the item goes through itemDel.
                if (itemData.getItemNum() > 1) {
                    minus.setEnabled(false);
                    sclst.isCheckingGoodsStock(true);
                    CartUpdateTask task = new CartUpdateTask(sclst, itemData, itemData.getRob_id(), 2);
                    task.execute();
                }
            }
        });

        // The edit-layout buttons send the same requests as add and minus, with their own
        // disable/re-enable cycle.
        addEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEdit.setEnabled(false);
                sclst.isCheckingGoodsStock(true);
                CartUpdateTask task = new CartUpdateTask(sclst, itemData, itemData.getRob_id(), 1);
                task.execute();
            }
        });

        minusEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData.getItemNum() > 1) {
                    minusEdit.setEnabled(false);
                    sclst.isCheckingGoodsStock(true);
                    CartUpdateTask task = new CartUpdateTask(sclst, itemData, itemData.getRob_id(), 2);
                    task.execute();
                }
            }
        });
        itemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flips first, then the group's all-selected state is rechecked,
                // then the total is recomputed, in that order.
                itemData.setSelected(itemData.getSelected() ? false : true);
                childClickListener.checkAllSelected(itemData.getGroup(), true);
                sclst.updateSum();
            }
        });

        itemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(position) runs first as an argument, and its boolean result becomes the
                // second argument of checkAllSelected. The position is the one captured at bind
                // time.
                childClickListener.checkAllSelected(itemData.getGroup(),
                        childClickListener.remove(position));

                sclst.updateSum();
            }
        });
    }

    /**
     * Sends one add or subtract request off the UI thread, then updates the count and the buttons
     * on the UI thread in onPostExecute.
     */
    private class CartUpdateTask extends AsyncTask<Void, Void, HttpMsg> {
        private String cartId;
        private int count;
        private String rob_id;
        public int type;//1为加，2为减
        private ShoppingCartListener sclst;
        private Context mContext;
        private CartItem cartItem;

        public CartUpdateTask(ShoppingCartListener sclst, CartItem cartItem, String rob_id, int type) {
            // The context comes from the listener's activity and shadows the holder's own
            // mContext.
            mContext = sclst.getAct();
            this.cartItem = cartItem;
            this.sclst = sclst;
            cartId = cartItem.getCartId();
            // count is a snapshot of the quantity before the change, sent with type so the server
            // can apply it.
            count = cartItem.getItemNum();
            this.rob_id = rob_id;
            this.type = type;
        }

        @Override
        protected HttpMsg doInBackground(Void... params) {
            CartUpdateNumTask task = new CartUpdateNumTask(mContext,
                    cartId, count, rob_id, type);
            // CartUpdateNumTask runs synchronously on this background thread. On failure its
            // result is cast to String and kept as the error message.
            int retcode = task.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                msg.msg = (String) task.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            // All four buttons are re-enabled whatever the outcome, since either layout's button
            // may have started the task.
            sclst.isCheckingGoodsStock(false);
            if (!add.isEnabled())
                add.setEnabled(true);
            if (!minus.isEnabled())
                minus.setEnabled(true);
            if (!addEdit.isEnabled())
                addEdit.setEnabled(true);
            if (!minusEdit.isEnabled())
                minusEdit.setEnabled(true);
            // The count changes by exactly one, and only after the server reports success; for
            // example, 3 becomes 4 after an add and 2 after a subtract. It is read from cartItem
            // again, not from the snapshot.
            if (msg.retcode == ReturnCode.success) {
                if (type == 1) {
                    cartItem.setItemNum(cartItem.getItemNum() + 1);
                } else {
                    cartItem.setItemNum(cartItem.getItemNum() - 1);
                }
                itemNum.setText(cartItem.getItemNum() + "");
                itemNumEdit.setText(cartItem.getItemNum() + "");
                sclst.updateSum();
            } else {
                if (msg.retcode != ReturnCode.success) {
                    // On failure the code and message go to ActivityUtil.checkReturnCode, and the
                    // count stays as it was.
                    ActivityUtil.checkReturnCode(mContext, msg.retcode, msg.msg);
                }
            }
            super.onPostExecute(msg);
        }
    }
}
