/*
 * Shows a full-screen bottom popup listing a store's coupons in a selectable list and dims the
 * activity window while it is open. dialogPopWindow stores storeId and context in static fields,
 * builds the popup and an adapter over the shared static list, then calls requestDataCouponList.
 * That method requests the store's coupons with the literal "cart" and replaces the list contents.
 * requestDataCouponStatus reloads the list for the stored storeId on success, so it depends on
 * dialogPopWindow having run first. No item-tap callback is wired to the adapter here.
 */
package com.telvatix.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvatix.preferences.UserPreferences;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.adapter.GetCouponListSelectAdapter;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.GetCouponListBeanModel;
import com.peltavio.newui.model.GetCouponStatusBeanModel;

import java.util.ArrayList;
import java.util.List;

public class CouponDialogPopWindow {

    /**
     * Static, so it persists between popups; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private static List<GetCouponListBeanModel.DatasBean> list = new ArrayList<>();
    private static GetCouponListSelectAdapter getCouponListSelectAdapter;
    private static Activity context;
    private static String storeId;
    private static RecyclerView rl;

    public static void dialogPopWindow(Activity context, String storeId) {
        CouponDialogPopWindow.storeId = storeId;
        CouponDialogPopWindow.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_coupon_list_dialog, null, false);
        // 设置宽、高
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AppTheme_popwindow_anim_style);
        // 设置初始位置
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // The attributes object is kept so the dismiss listener restores alpha 1 on the same
        // window.
        final WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        context.getWindow().setAttributes(attributes);

        // A new adapter is built per show, and the field points the next notifyDataSetChanged at
        // this popup.
        getCouponListSelectAdapter = new GetCouponListSelectAdapter(list, context);

        rl = contentView.findViewById(R.id.rl_get_coupon_list);
        rl.setLayoutManager(new LinearLayoutManager(context));
        rl.setAdapter(getCouponListSelectAdapter);


        // All three views only dismiss; cleanup happens in the dismiss listener.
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
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
            }
        });
        // Loaded after the adapter is attached; the list keeps its earlier contents until the
        // response arrives.
        requestDataCouponList(storeId, false);


    }


    public static void requestDataCouponList(String id, boolean b) {
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getCouponListHttp(UserPreferences.getToken(), id, "cart"), new HttpClient.RequsetData<Response<GetCouponListBeanModel>>() {
            @Override
            public void onSuccess(Response<GetCouponListBeanModel> t) {
                // Clearing before the null check means a response without datas empties the list
                // instead of keeping old entries.
                list.clear();
                if (t.getData().getDatas() != null)
                    list.addAll(t.getData().getDatas());
                getCouponListSelectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Response<GetCouponListBeanModel> t) {
                // Failures show the server message; errors are ignored silently.
                ToastUtils.makeTextCenter(t.getErrorMsg());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * Sends the coupon id string with the token; on success it shows the response message and
     * reloads the list for the stored storeId.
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


}
