/*
 * Shows a full-screen popup of the coupons that can be used on one store's items on the
 * confirm-order screen, and records the chosen coupon in the shared coupon map of
 * ConfirmOrderActivity2. dialogPopWindow stores its arguments in static fields, dims the activity
 * window, wires the adapter's click handler and then calls requestDataCouponList. That method
 * builds a JSON request from the store's order items and, on success, filters, preselects and
 * reorders the shared list. requestDataCouponStatus reloads the list using the storeId and context
 * left by the last dialogPopWindow call. Because all state is static, only one dialog's data is
 * held at a time.
 */
package com.telvatix.util;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.entity.MyCouponBean;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.wisdombookstore.ConfirmOrderActivity2;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.adapter.GetCouponConfirmOrderAdapter;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.GetCouponListByOrderBeanModel;
import com.peltavio.newui.model.GetCouponStatusBeanModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponConfirmOrderDialog {

    /**
     * Backing list of the adapter. Each successful list request clears and refills it, so it holds
     * only the latest store's coupons.
     */
    private static List<GetCouponListByOrderBeanModel.CouponsBean> list = new ArrayList<>();
    private static GetCouponConfirmOrderAdapter getCouponConfirmOrderAdapter;
    /**
     * Read by requestDataCouponStatus; it stays null until dialogPopWindow has run once.
     */
    private static Activity context;
    public static String storeId;
    private static RecyclerView rl;
    public static boolean isStart;
    private static boolean useCoupon;
    /**
     * Together with useCoupon, this describes the coupon already applied to the store. It decides
     * which coupons the filter keeps and which one is preselected and moved to the top.
     */
    private static int couponId;
    /**
     * Id of the list entry flagged isSelect when a coupon is clicked. It starts at 0 and keeps its
     * value between clicks.
     */
    public static int couponIds = 0;
    /**
     * Postage-type coupons are rejected unless this is METHOD_DELIVERY.
     */
    private static ConstDefine.ShippingMethod method;
    /**
     * Set only through setOnclickGif. The click handler in dialogPopWindow uses that method's own
     * onclickGif parameter, not this field.
     */
    public static OnclickGifImpl onclickGif;

    public static OnclickGifImpl getOnclickGif() {
        return onclickGif;
    }

    public static void setOnclickGif(OnclickGifImpl onclickGif) {
        CouponConfirmOrderDialog.onclickGif = onclickGif;
    }

    public static void dialogPopWindow(Activity context, String storeId, int couponId, boolean useCoupon, ConstDefine.ShippingMethod method,OnclickGifImpl onclickGif) {
        CouponConfirmOrderDialog.storeId = storeId;
        CouponConfirmOrderDialog.context = context;
        CouponConfirmOrderDialog.couponId = couponId;
        CouponConfirmOrderDialog.useCoupon = useCoupon;
        CouponConfirmOrderDialog.method = method;
        // The view is inflated with no parent, so its size comes from the MATCH_PARENT values
        // given to the PopupWindow.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_coupon_list_dialog, null, false);
        // 设置宽、高
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AppTheme_popwindow_anim_style);
        // 设置初始位置
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // Dims the activity to half opacity while the popup is open. The same attributes object is
        // restored to 1 in the dismiss listener.
        final WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        context.getWindow().setAttributes(attributes);

        getCouponConfirmOrderAdapter = new GetCouponConfirmOrderAdapter(list, context);
        getCouponConfirmOrderAdapter.setOnclickGoods((bean, position) -> {
            // A postage coupon with pickup or any other non-delivery method shows a toast and
            // returns early. No flag changes and the popup stays open.
            if (CouponConfirmOrderDialog.method != ConstDefine.ShippingMethod.METHOD_DELIVERY && "TYPE_POSTAGE".equals(bean.getType())) {
                ToastUtils.shortToast("当前配送方式不支持包邮券");
                return;
            }
            // If several entries are flagged, the last one wins; if none are, couponIds keeps its
            // previous value.
            for (GetCouponListByOrderBeanModel.CouponsBean couponsBean : list) {
                if (couponsBean.isSelect())
                    CouponConfirmOrderDialog.couponIds = couponsBean.getId();
            }
            // Move the group selection from the previously selected coupon to the clicked one
            if (couponId != bean.getId()) {
                // Every copy of a coupon id across all stores' lists is updated. The previously
                // selected id is unflagged and the clicked id is flagged, so a coupon shared by
                // two stores is marked taken in both.
                final Iterator<Map.Entry<Integer, ArrayList<MyCouponBean>>> iterator1 = ConfirmOrderActivity2.confirmOrderActivity2.couponsMap.entrySet().iterator();
                while (iterator1.hasNext()) {
                    for (MyCouponBean couponBean : iterator1.next().getValue()) {
                        if (couponIds == couponBean.getId())
                            couponBean.isSelectGroup = false;
                        if (bean.getId() == couponBean.getId()) {
                            couponBean.isSelectGroup = true;
                        }
                    }
                }
            } else {
                // Clicking the coupon already applied only re-marks it as taken.
                final Iterator<Map.Entry<Integer, ArrayList<MyCouponBean>>> iterator = ConfirmOrderActivity2.confirmOrderActivity2.couponsMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    for (MyCouponBean myCouponBean : iterator.next().getValue()) {
                        if (bean.getId() == myCouponBean.getId())
                            myCouponBean.isSelectGroup = true;
                    }
                }
            }


            // Logs every store's flags after the change, for debugging.
            final Iterator<Map.Entry<Integer, ArrayList<MyCouponBean>>> iterator = ConfirmOrderActivity2.confirmOrderActivity2.couponsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                for (MyCouponBean myCouponBean : iterator.next().getValue()) {
                    Log.d("TAG", "dialogPopWindow: " + myCouponBean.isSelectGroup + "----" + myCouponBean.getId());
                }
            }


            // The popup closes and the caller is notified only when a callback was passed. With
            // null, the flags still change but the popup stays open.
            if (onclickGif != null) {
                popupWindow.dismiss();

                onclickGif.onClickGif(bean, position);
            }
        });

        rl = contentView.findViewById(R.id.rl_get_coupon_list);
        rl.setLayoutManager(new LinearLayoutManager(context));
        rl.setAdapter(getCouponConfirmOrderAdapter);


        contentView.findViewById(R.id.dialog_cl_tag_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.quit_coupon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_aciv_img_tag_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Runs on every close path, including the three close views and the callback branch, so
        // the window alpha is always restored.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
            }
        });
        isStart = true;
        // The second argument has no effect on the request built below.
        requestDataCouponList(storeId, false);


    }


    /**
     * Sends a one-element JSON array {storeId, freight, goods:[{id, price}]} built from the
     * store's type-2 order items. For example, two such items totalling 12.5 and 3 give prices
     * "12.50" and "3.00".
     */
    public static void requestDataCouponList(String id, boolean b) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = null;
            JSONArray jsonArray1 = null;
            Iterator<ConfirmOrderItem> iterator = ConfirmOrderActivity2.confirmOrderActivity2.coilist.iterator();
            while (iterator.hasNext()) {
                final ConfirmOrderItem next = iterator.next();
                // Items of other stores or of other types are skipped. If none match, jsonObject
                // stays null.
                if (id.equals(next.getStoreId()) && next.getType() == 2) {
                    if (jsonObject == null)
                        jsonObject = new JSONObject();
                    if (jsonArray1 == null)
                        jsonArray1 = new JSONArray();
                    // storeId and freight are written again for each matching item with the same
                    // values.
                    jsonObject.put("storeId", id);
                    // The key is checked with id, but the value is read with the static storeId.
                    // When no freight entry exists, 0.0 is sent.
                    if (ConfirmOrderActivity2.confirmOrderActivity2.freightMap.containsKey(id)) {
                        jsonObject.put("freight", ConfirmOrderActivity2.confirmOrderActivity2.freightMap.get(storeId).getFreight());
                    } else {
                        jsonObject.put("freight", 0.0);
                    }

                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("id", next.getGoodsId());
                    // The "0.00" pattern always gives two decimals, so 3 becomes "3.00".
                    jsonObject1.put("price", new DecimalFormat("0.00").format(next.getTotalMoney()));
                    jsonArray1.put(jsonObject1);
                }
            }
            jsonObject.put("goods", jsonArray1);
            jsonArray.put(jsonObject);
            HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getCouponListByOrderHttp(UserPreferences.getToken(), jsonArray.toString()), new HttpClient.RequsetData<Response<List<GetCouponListByOrderBeanModel>>>() {
                @Override
                public void onSuccess(Response<List<GetCouponListByOrderBeanModel>> t) {
                    // The list is cleared before the empty check, so an empty answer shows an
                    // empty list. Only the first element of the response data is read.
                    list.clear();
                    if (t.getData().get(0).getCoupons() == null || t.getData().get(0).getCoupons().isEmpty()) {
                        getCouponConfirmOrderAdapter.notifyDataSetChanged();
                        return;
                    }
                    list.addAll(t.getData().get(0).getCoupons());

                    // couponsMap is keyed by the numeric store id, so id must parse as an integer.
                    // Each coupon copies isSelectGroup into isCoupon, which marks coupons already
                    // taken.
                    final ArrayList<MyCouponBean> myCouponBeans = ConfirmOrderActivity2.confirmOrderActivity2.couponsMap.get(Integer.parseInt(id));
                    for (MyCouponBean bean : myCouponBeans) {
                        for (GetCouponListByOrderBeanModel.CouponsBean bean1 : list) {
                            if (bean.getId() == bean1.getId())
                                bean1.isCoupon = bean.isSelectGroup;
                        }
                    }

                    // Drop coupons already used elsewhere, keeping the current one when a coupon is in use
                    for (Iterator<GetCouponListByOrderBeanModel.CouponsBean> couponsBeanIterator = list.iterator(); couponsBeanIterator.hasNext(); ) {
                        GetCouponListByOrderBeanModel.CouponsBean next1 = couponsBeanIterator.next();
                        // With a coupon in use, that coupon survives even if it is flagged.
                        // Example: couponId 7 and list [5 flagged, 7 flagged, 9] becomes [7, 9].
                        // Without one, every flagged coupon is removed.
                        if (useCoupon) {
                            if (couponId != next1.getId()) {
                                if (next1.isCoupon) {
                                    couponsBeanIterator.remove();
                                }
                            }
                        } else {
                            if (next1.isCoupon) {
                                couponsBeanIterator.remove();

                            }
                        }
                    }


                    // Marks the applied coupon as selected and swaps it to the front. For example,
                    // [9, 7] with couponId 7 gives index 1 and becomes [7, 9]. If the coupon is
                    // not found, index stays 0 and the swap changes nothing.
                    int index = 0;
                    if (useCoupon) {
                        for (int i = 0; i < list.size(); i++) {
                            long id = list.get(i).getId();
                            if (couponId == id) {
                                list.get(i).setSelect(true);
                                index = i;
                            }
                        }
                        // Collections.swap on an empty list would throw even for indexes 0 and 0,
                        // so it is skipped.
                        if (list.isEmpty()) {

                        } else {
                            Collections.swap(list, index, 0);
                        }
                    }
                    getCouponConfirmOrderAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(Response<List<GetCouponListByOrderBeanModel>> t) {
                    // Server-side failures only show the message; the list keeps its previous
                    // contents.
                    ToastUtils.makeTextCenter(t.getErrorMsg());
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Sends the coupon ids and shows the server message even on success. It then reloads the list
     * for the stored storeId so the open dialog reflects the new state. It relies on an earlier
     * dialogPopWindow call for storeId and context.
     */
    public static void requestDataCouponStatus(String couponIds) {
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getCouponStatusHttp(UserPreferences.getToken(), couponIds), new HttpClient.RequsetData<Response<GetCouponStatusBeanModel>>() {
            @Override
            public void onSuccess(Response<GetCouponStatusBeanModel> t) {
                ToastUtils.makeTextCenter(t.getErrorMsg());
                requestDataCouponList(storeId, true);
            }

            @Override
            public void onFail(Response<GetCouponStatusBeanModel> t) {
                ToastUtils.makeTextCenter(t.getErrorMsg());
            }

            @Override
            public void onError(Throwable e) {

            }
        }, context, false);
    }



    /**
     * Called after the popup is dismissed, with the clicked coupon and its adapter position.
     */
    public interface OnclickGifImpl {
        void onClickGif(GetCouponListByOrderBeanModel.CouponsBean couponsBean, int position);
    }


}
