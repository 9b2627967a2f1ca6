/*
 * Shows the logged-in user's shopping cart as a list, keeps the total price and the select-all
 * checkbox in step with which items are selected, and pages through recommended goods below the
 * list. A refresh runs GetCartListList in the background, which swaps the loaded items into the
 * shared data list on the main thread. It then calls updateSum and starts GetRecommendListList
 * from the first page. An edit toggle (isDelet) switches the bottom button between checkout and
 * delete. Delete posts the selected cart ids and reloads the cart. Checkout first checks any
 * selected flash-sale items (those with a rob_id) and then hands the selected items to
 * ConfirmOrderActivity2.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.FullyGridLayoutManager;
import androidx.appcompat.widget.FullyLinearLayoutManager;
import androidx.appcompat.widget.MutiItemDecoration;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CartGetListTask;
import com.telvatix.common.http.task.ShoppingCartRecommendListTask;
import com.telvatix.customview.BorderScrollView;
import com.telvatix.customview.MyItemClickListener;
import com.telvatix.customview.SuperRecyclerView;
import com.telvatix.entity.CartItem;
import com.telvatix.entity.Goods;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.shoppingCart.ParentClickListener;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.CouponDialogPopWindow;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.adapter.SearchSingleProductGridAdapter;
import com.telvatix.wisdombookstore.adapter.ShoppingCartAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.peltavio.newui.UtilsKt;
import com.peltavio.newui.entity.HomeRecommend;
import com.peltavio.newui.entity.TradeLogisticsBean;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.impl.UpCartMessageImpl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telvatix.common.http.ReturnCode;

/**
 * Serves as its own listener for clicks, swipe refresh, scroll borders and cart row clicks. It is
 * also the ShoppingCartListener that ShoppingCartAdapter calls back into, because the adapter is
 * built with this.
 */
public class ShoppingCartFragment extends Fragment implements OnClickListener, OnRefreshListener, OnMoreListener, BorderScrollView.OnBorderListener, MyItemClickListener, ShoppingCartListener {
    private SuperRecyclerView mRecommendRecycler;

    private View view;
    private CheckBox allSelCB;
    private TextView amount;
    /**
     * The same list object is given to ShoppingCartAdapter, so it is only changed in place and
     * then followed by notifyDataSetChanged, never reassigned.
     */
    private LinkedList<CartItem> data = new LinkedList<CartItem>();
    /**
     * Set in onCreateView, so it holds the most recently created view instance.
     */
    public static ShoppingCartFragment shoppingCartFragment;
    /**
     * Accumulated in updateSum from double products; each += narrows the result back to float.
     */
    private float sum = 0;
    private SuperRecyclerView mRecycler;
    private SwipeRefreshLayout swipeLayout;
    private ShoppingCartAdapter mAdapter;
    private Button submit;
    private TextView txt_edit_complete;
    /**
     * True while in edit/delete mode. It changes how select-all treats sold-out items and makes
     * updateSum skip the price total.
     */
    public boolean isDelet;
    private TextView txt_get_coupon_immediately;
    private ParentClickListener parentClickListener;

    private ArrayList<Goods> recommendlist = new ArrayList<>();
    private SearchSingleProductGridAdapter recommendAdapter;
    /**
     * Paging cursor for recommendations; null means the next request fetches the first page.
     */
    private String anchor = null;
    /**
     * Cleared on each checkout. When several selected items carry a rob_id, only the last one seen
     * ends up here.
     */
    private String rob_ids = "";
    String[] strings = new String[100];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shoppingcart_layout, container, false);

        shoppingCartFragment = this;
        BorderScrollView borderScrollview = view.findViewById(R.id.borderscrollview);
        borderScrollview.setOnBorderListener(this);
        allSelCB = view.findViewById(R.id.shopping_allSelect);
        // Select-all applies to every item in data, not just type 1 rows.
        allSelCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // updateSum, isDeletGoods and itemEditComplete call setChecked from code, which also
            // fires this listener. Without this guard, an automatic uncheck would wipe every
            // item's selection.
            if (!buttonView.isPressed()) {
                return;
            }
            for (CartItem item : data) {
                // In delete mode sold-out items can be selected for removal. In checkout mode they
                // are forced unselected because they cannot be bought.
                if (isDelet) {
                    item.setSelected(isChecked);
                } else {
                    if (item.isSold_out()) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(isChecked);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // The price total is hidden in delete mode, so it is only recomputed for checkout.
            if (!isDelet) {
                updateSum();
            }
        });

        txt_edit_complete = view.findViewById(R.id.txt_edit_complete);
        txt_edit_complete.setOnClickListener(this);

        txt_get_coupon_immediately = view.findViewById(R.id.txt_get_coupon_immediately);
        txt_get_coupon_immediately.setOnClickListener(this);

        amount = view.findViewById(R.id.tv_shopping_amount);
        submit = view.findViewById(R.id.btn_shopping_account);
        swipeLayout = view.findViewById(R.id.swipe_container);
        mRecycler = view.findViewById(R.id.shoppingcart_recycler);
        mRecycler.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        RecyclerView.ItemAnimator itemAnimator = mRecycler.getRecyclerView().getItemAnimator();
        // Shortens the change animation used when rows are refreshed after selection changes.
        itemAnimator.setChangeDuration(200);

        mRecommendRecycler = view.findViewById(R.id.tuijian_recyclerview);
        mRecommendRecycler.setLayoutManager(new FullyGridLayoutManager(this.getContext(), 2));

        // Converts 3 dp to pixels for the gap between recommendation grid cells.
        int space = ActivityUtil.dip2px(this.getContext(), 3);
        mRecommendRecycler.addItemDecoration(new MutiItemDecoration(MutiItemDecoration.Type.ALL, space));

        view.findViewById(R.id.btn_shopping_back).setOnClickListener(this);

        // The back button shows only when the "isShow" argument is true; missing arguments hide
        // it.
        if (getArguments() != null) {
            boolean isShow = getArguments().getBoolean("isShow");
            if (isShow) {
                view.findViewById(R.id.btn_shopping_back).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.btn_shopping_back).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.btn_shopping_back).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passing this lets the adapter call updateSum and getAct when a row's selection or
        // quantity changes.
        mAdapter = new ShoppingCartAdapter(this, data);
        mAdapter.setmOnItemClickListener(this);
        mRecycler.setAdapter(mAdapter);


        recommendAdapter = new SearchSingleProductGridAdapter(getActivity(), recommendlist, false, true);
        mRecommendRecycler.setAdapter(recommendAdapter);


        // Converts the tapped Goods into the bean GoodsBuyActivity expects. parseInt and
        // parseDouble throw if the server id or prices are not numeric strings. An empty rob_id
        // opens the goods as a normal purchase.
        mRecommendRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this.getContext(), new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Goods goods = recommendlist.get(position);
                HomeRecommend.DatasBean goodsBean = new HomeRecommend.DatasBean();
                goodsBean.setId(Integer.parseInt(goods.getServerId()));
                goodsBean.setName(goods.getName());
                goodsBean.setPrice(Double.parseDouble(goods.getPrice()));
                goodsBean.setMarketPrice(Double.parseDouble(goods.getMktprice()));
                goodsBean.setThumbUrl(goods.getThumbUrl());
                goodsBean.rob_id = "";
                GoodsBuyActivity.start(getActivity(), goodsBean, goods.getStoreId());
            }
        }));


        // The installed listener reads the button's label at click time, so one listener serves
        // both checkout and delete modes.
        itemSubmitAccount();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Waits 100 ms before showing the refresh spinner and loading. onResume also calls
        // onRefresh, so on first display both paths start a cart load.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                onRefresh();
            }
        }, 100);
    }

    /**
     * Shown when the flash-sale check fails, with the server's message; a null message shows
     * nothing. "去购买" proceeds with startCommitOrder(true), and "取消" only closes the dialog.
     */
    private void showConfirmDialog(String msg) {
        if (msg == null) {
            return;
        }
        View quitview = View.inflate(getActivity(), R.layout.message_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_CustomDialog1);
        dialog.setContentView(quitview);
        ActivityUtil.setDialogWidth(getActivity(), dialog);
        TextView txtTip = quitview.findViewById(R.id.msg_dialog_detail);
        txtTip.setText(msg);
        ((TextView) quitview.findViewById(R.id.negativeButton)).setText("取消");
        ((TextView) quitview.findViewById(R.id.positiveButton)).setText("去购买");
        quitview.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startCommitOrder(true);
            }
        });

        quitview.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * is is true only when the user chose to buy after a failed flash-sale check. In that case
     * each selected flash-sale item's rob_price is overwritten with its current goods price. When
     * false, the goods price is replaced by the parsed rob_price, if one is present. getRob_id()
     * must be non-null here; onItemClick is the only place shown that replaces null with "".
     */
    private void startCommitOrder(boolean is) {
        rob_ids = "";
        ArrayList<CartItem> list = new ArrayList<>();
        for (CartItem item : data) {
            // Only type 1 rows are goods; other row types are skipped.
            if (item.getType() == 1) {
                if (item.getSelected()) {
                    if (!item.getRob_id().isEmpty()) {
                        rob_ids = item.getRob_id();
                        if (is) {
                            item.setRob_price(item.getGoodsPrice() + "");
                        } else {
                            if (!item.getRob_price().isEmpty()) {
                                item.setGoodsPrice(Float.parseFloat(item.getRob_price()));
                            }
                        }

                    }
                    list.add(item);
                }
            }
        }
        // Nothing selected: shows a prompt and does not open the order screen.
        if (list.size() <= 0) {
            ToastUtils.makeTextCenter("请选择结算商品");
            return;
        }

        // 礼品卡和书不能同时购买
        int is_gift_card_num = 0;
        int is_gift_card_not_num = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIs_gift_card() == 1) {
                is_gift_card_num++;
            } else {
                is_gift_card_not_num++;
            }
        }

        // Blocks only a mixed basket. For example, one gift card plus two books counts 1 and 2 and
        // is refused, while three gift cards and zero books passes.
        if (is_gift_card_num != 0 && is_gift_card_not_num != 0) {
            ToastUtils.shortToast("礼品卡和书不能同时购买");
            return;
        }

        // The selected items reach ConfirmOrderActivity2 through its static field, not through the
        // intent. The items may already have had their prices rewritten above.
        ConfirmOrderActivity2.list = list;
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity2.class);
        // directbuy false marks this order as coming from the cart.
        intent.putExtra("directbuy", false);
        intent.putExtra("rob_id", rob_ids);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {

        // Only view type 1 rows are goods. position is used directly as an index into data, so
        // adapter positions must line up one-to-one with data.
        if (mAdapter.getItemViewType(position) != 1) {
            return;
        }
        CartItem item = data.get(position);

        HomeRecommend.DatasBean goodsBean = new HomeRecommend.DatasBean();
        goodsBean.setId(Integer.parseInt(item.getGoodsId()));
        goodsBean.setName(item.getGoodsName());
        // The float price goes through its string form to become a double.
        goodsBean.setPrice(Double.parseDouble(item.getGoodsPrice() + ""));
        goodsBean.setMarketPrice(Double.parseDouble(item.getMktprice() + ""));
        goodsBean.setThumbUrl(item.getThumbUrl());
        // Writes "" back into the item so later isEmpty checks on its rob_id do not see null.
        if (item.getRob_id() == null) {
            item.setRob_id("");
        }
        goodsBean.rob_id = item.getRob_id();
        GoodsBuyActivity.start(getActivity(), goodsBean, item.getStoreId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shopping_back:
                getActivity().finish();
                break;
            case R.id.txt_edit_complete:
                itemEditComplete();
                break;
            case R.id.txt_get_coupon_immediately:
                CouponDialogPopWindow couponDialogPopWindow = new CouponDialogPopWindow();
                // Opens the coupon popup with an empty second argument.
                couponDialogPopWindow.dialogPopWindow(getActivity(), "");
                break;
        }
    }

    /**
     * Clears every selection first so nothing picked in one mode carries over into the other. It
     * then flips the mode by reading the current label: "编辑" enters delete mode, hiding the totals
     * and relabelling the button "删除"; "完成" restores checkout mode.
     */
    private void itemEditComplete() {
        for (CartItem item : data) {
            item.setSelected(false);
        }
        // Set from code, so the checkbox listener's isPressed guard ignores it.
        allSelCB.setChecked(false);
        if (txt_edit_complete.getText().toString().contains("编辑")) {
            txt_edit_complete.setText("完成");
            view.findViewById(R.id.tv_store_total).setVisibility(View.GONE);
            view.findViewById(R.id.tv_shopping_freight).setVisibility(View.GONE);
            view.findViewById(R.id.tv_shopping_amount).setVisibility(View.GONE);
            submit.setText("删除");
            isDelet = true;
        } else if (txt_edit_complete.getText().toString().contains("完成")) {
            txt_edit_complete.setText("编辑");
            view.findViewById(R.id.tv_store_total).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_shopping_freight).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_shopping_amount).setVisibility(View.VISIBLE);
            submit.setText("去结算");
            isDelet = false;
        }
        mAdapter.notifyDataSetChanged();
        itemSubmitAccount();
    }

    /**
     * Cart ids of the selected items, refilled by each isDeletGoods call and read by the delete
     * branch of the submit listener.
     */
    private ArrayList goodsList = new ArrayList();

    /**
     * Checks every item in data, unlike updateSum, which looks only at type 1. It collects
     * non-null cart ids of the selected items and sets select-all to whether every item is
     * selected. It returns true if at least one item is selected.
     */
    private boolean isDeletGoods() {
        goodsList.clear();
        boolean isSelect = false;
        boolean isAllSelect = true;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getSelected()) {
                isSelect = true;
                if (data.get(i).getCartId() != null) {
                    goodsList.add(data.get(i).getCartId());
                }
            } else {
                isAllSelect = false;
            }
        }
        allSelCB.setChecked(isAllSelect);

        return isSelect;
    }

    /**
     * 结算
     */
    private void itemSubmitAccount() {
        // The label "删除" selects the delete path; any other label takes the checkout path.
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submit.getText().equals("删除")) {
                    if (isDeletGoods()) {
                        StringBuilder goodIds = new StringBuilder();
                        for (int i = 0; i < goodsList.size(); i++) {
                            goodIds.append(goodsList.get(i) + ",");
                        }
                        // Drops the trailing comma; for example, ids 12 and 15 give "12,15," and
                        // then "12,15".
                        String cartIds = goodIds.substring(0, goodIds.toString().length() - 1);
                        HttpClient instance = HttpClient.Companion.getInstance();
                        // Sends the joined ids with the user token. On success the cart is
                        // reloaded from the server; on failure the server's message is shown;
                        // transport errors show nothing.
                        instance.setSubscribe(HttpClient.Companion.getMSendService().deletGoods(UserPreferences.getToken(), cartIds), new HttpClient.RequsetData<Response<TradeLogisticsBean>>() {
                            @Override
                            public void onSuccess(Response<TradeLogisticsBean> data) {
                                upGoods();
                            }

                            @Override
                            public void onFail(Response<TradeLogisticsBean> data) {
                                ToastUtils.makeTextCenter(data.getErrorMsg());
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });

                    } else {
                        ToastUtils.makeTextCenter("请选择需要删除的商品");

                    }

                } else {


                    // Checkout path: builds a JSON array of {id, rob_id} pairs, one for each
                    // selected flash-sale item.
                    JSONArray jsonArray = new JSONArray();

                    // 收集已选中抢购商品的购物车id和rob_id
                    for (CartItem item : data) {
                        if (item.getType() == 1) {
                            if (item.getSelected()) {

                                if (!item.getRob_id().isEmpty()) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("id",item.getCartId());
                                        jsonObject.put("rob_id",item.getRob_id());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArray.put(jsonObject);
                                }
                            }
                        }
                    }

                    // With flash-sale items present, UtilsKt.isShowRodIdGoodsShopping decides the
                    // outcome. Success checks out at flash-sale prices, and an error message opens
                    // the confirm dialog. Without flash-sale items, checkout starts at once.
                    if (jsonArray.length()>0){
                        Log.d("TAG", "onClick: "+jsonArray.toString());
                        UtilsKt.isShowRodIdGoodsShopping(getActivity(), jsonArray.toString(), new UpCartMessageImpl() {
                            @Override
                            public void upCartMessageSuccess() {
                                startCommitOrder(false);
                            }

                            @Override
                            public void upCartMessageError(String message) {
                                showConfirmDialog(message);
                            }
                        });
                    }else {
                        startCommitOrder(false);
                    }


                }
            }
        });
    }

    /**
     * Called after each cart load and through ShoppingCartListener. Only type 1 rows count. In
     * delete mode it only tracks whether all are selected, leaving sum at 0. In checkout mode
     * sold-out items are deselected but do not stop select-all from being checked. A selected item
     * uses rob_price when is_start is "1", otherwise its goods price. For example, 2 × 19.9 + 1 ×
     * 5 shows "¥44.80". An empty cart leaves select-all unchecked.
     */
    @Override
    public void updateSum() {
        sum = 0;
        boolean isAllSelect = true;
        if (!data.isEmpty()) {
            for (CartItem item : data) {
                if (item.getType() == 1) {
                    if (isDelet) {
                        if (!item.getSelected()) {
                            isAllSelect = false;
                        }
                    } else {
                        if (item.isSold_out()) {
                            item.setSelected(false);
                        } else if (item.getSelected()) {
                            if (TextUtils.equals(item.getIs_start(), "1")) {
                                sum += item.getItemNum() * Double.parseDouble(item.getRob_price());
                            } else {
                                sum += item.getItemNum() * item.getGoodsPrice();
                            }
                        } else {
                            isAllSelect = false;
                        }
                    }
                }
            }
        } else {
            isAllSelect = false;
        }

        DecimalFormat format = new DecimalFormat("0.00");
        amount.setText("¥" + format.format(sum));
        // A setChecked from code; the listener's isPressed guard keeps it from changing item
        // selections.
        allSelCB.setChecked(isAllSelect);
    }

    @Override
    public Activity getAct() {
        return getActivity();
    }

    @Override
    public void isCheckingGoodsStock(boolean isChecking) {
    }

    /**
     * Reloads the cart each time the fragment resumes, so changes made on other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Reloads stored preferences before reading login state. When logged out, no request is made.
     */
    @Override
    public void onRefresh() {
        BasePreferences.load(getActivity());
        if (!UserPreferences.isHasLogin()) {
            return;
        }
        new GetCartListList().execute();
    }

    /**
     * Only reloads preferences and checks login; it starts no request.
     */
    public void upCartShopping() {
        BasePreferences.load(getActivity());
        if (!UserPreferences.isHasLogin()) {
            return;
        }
    }


    /**
     * Reloads without a login check; used after a successful delete.
     */
    public void upGoods() {
        new GetCartListList().execute();
    }

    private class GetCartListList extends AsyncTask<Void, Void, HttpMsg> {
        // filled here, handed to the list on the main thread: the list may lay out while the request runs
        private final LinkedList<CartItem> loaded = new LinkedList<CartItem>();

        @Override
        protected HttpMsg doInBackground(Void... params) {
            // The task fills loaded and returns a ReturnCode value synchronously on the background
            // thread.
            CartGetListTask gettask = new CartGetListTask(getContext(), loaded);
            int retcode = gettask.execute();

            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                // On failure the task's result is taken as the error message string.
                msg.msg = (String) gettask.getResult();
            }

            return msg;
        }

        /**
         * Resetting anchor makes the next recommendation request fetch the first page and replace
         * the grid instead of appending.
         */
        private void doGetRecommendListTask() {
            anchor = null;
            new GetRecommendListList().execute();
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {

            // On success the spinner stays on until the recommendation task finishes and turns it
            // off; on failure it is stopped here.
            if (msg.retcode == ReturnCode.success) {
                data.clear();
                data.addAll(loaded);
                mAdapter.notifyDataSetChanged();
                updateSum();
                doGetRecommendListTask();
            } else {
                swipeLayout.setRefreshing(false);
                // Passes the failure code and message to the shared return-code handling.
                ActivityUtil.checkReturnCode(getActivity(), msg.retcode, msg.msg);
            }


            super.onPostExecute(msg);
        }

    }

    /**
     * hasMore is cleared before the request starts, so repeated bottom-border callbacks cannot
     * launch duplicate page loads. Only a successful page sets it again, so a failed page stops
     * further paging until the next refresh.
     */
    @Override
    public void onBottom() {
        if (hasMore) {
            hasMore = false;
            mRecommendRecycler.showMoreProgress();
            new GetRecommendListList().execute();
        }
    }

    @Override
    public void onTop() {
    }

    /**
     * Starts false, so scrolling to the bottom does nothing until the first recommendation page
     * reports more.
     */
    private boolean hasMore;

    /**
     * Built on the main thread, so requestAnchor captures anchor at that moment. newAnchor and
     * newHasMore are written in the background and applied to the shared fields only in
     * onPostExecute.
     */
    private class GetRecommendListList extends AsyncTask<Void, Void, HttpMsg> {
        private final ArrayList<Goods> loaded = new ArrayList<>();
        private final String requestAnchor = anchor;
        private String newAnchor;
        private boolean newHasMore;

        @Override
        protected HttpMsg doInBackground(Void... params) {


            ShoppingCartRecommendListTask rl1 = new ShoppingCartRecommendListTask(getContext(), loaded, requestAnchor);
            int retcode = rl1.execute();
            HttpMsg msg = new HttpMsg();
            msg.retcode = retcode;
            if (retcode == ReturnCode.success) {
                newAnchor = rl1.getAnchor();
                newHasMore = rl1.isHasMore();
            } else {
                msg.msg = (String) rl1.getResult();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(HttpMsg msg) {
            // Ends the pull-to-refresh spinner whether or not the page loaded.
            swipeLayout.setRefreshing(false);

            if (msg.retcode == ReturnCode.success) {
                anchor = newAnchor;
                hasMore = newHasMore;
                // A null request anchor means a first page, so it replaces the grid; any other
                // anchor appends. For example, a refresh clears and refills, and a later onBottom
                // with the returned anchor adds the next page.
                if (requestAnchor == null) recommendlist.clear();
                recommendlist.addAll(loaded);
                recommendAdapter.notifyDataSetChanged();
            } else {
                ActivityUtil.checkReturnCode(getActivity(), msg.retcode, msg.msg);
            }

            super.onPostExecute(msg);
        }

    }


    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

    }

    /**
     * Reloads the cart when the fragment becomes visible again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRefresh();
        }
    }
}
