/*
 * Shows a full-screen popup listing the coupon entries for one goods item of one store.
 * dialogGoodsDetail saves the goods and store ids in static fields, dims the activity window,
 * binds the shared list to the adapter and starts requestDataGoodsDetail, which refills that list
 * on success. requestDataCouponStatus sends coupon ids and, on success, reloads through
 * requestDataGoodsDetail with the saved ids. This means it depends on an earlier dialogGoodsDetail
 * call.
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
import com.telvatix.wisdombookstore.adapter.GetCouponListDetailsSelectAdapter;
import com.peltavio.newui.httpclient.HttpClient;
import com.peltavio.newui.httpclient.Response;
import com.peltavio.newui.model.GetCouponGoodsDetailBeanModel;
import com.peltavio.newui.model.GetCouponStatusBeanModel;

import java.util.ArrayList;
import java.util.List;

public class CouponGoodsDetailDialog {

    /**
     * Backing list of the adapter. Each successful request replaces it, so it holds only the
     * latest goods item's entries.
     */
    private static List<GetCouponGoodsDetailBeanModel> list = new ArrayList<>();
    private static GetCouponListDetailsSelectAdapter getCouponListSelectAdapter;
    private static String storeId;
    /**
     * Kept so that requestDataCouponStatus can reload the same goods item and store.
     */
    private static String goodsId;
    private static RecyclerView rl;

    public static void dialogGoodsDetail(Activity context, String id, String sId, String token) {
        storeId = sId;
        goodsId = id;
        // This uses the same layout as the confirm-order coupon popup, so the list and close view
        // ids are shared.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_coupon_list_dialog, null, false);
        // 设置宽、高
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AppTheme_popwindow_anim_style);
        // 设置初始位置
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

        // Halves the activity's opacity while open; the dismiss listener below sets it back to 1.
        final WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        context.getWindow().setAttributes(attributes);

        getCouponListSelectAdapter = new GetCouponListDetailsSelectAdapter(list, context);


        rl = contentView.findViewById(R.id.rl_get_coupon_list);
        rl.setLayoutManager(new LinearLayoutManager(context));
        rl.setAdapter(getCouponListSelectAdapter);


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
        // Every close path ends here, so the dimming is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                context.getWindow().setAttributes(attributes);
            }
        });
        // The request uses the token from UserPreferences, not the token argument.
        requestDataGoodsDetail(id, sId, false);


    }


    public static void requestDataGoodsDetail(String id, String sId, boolean b) {
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getCouponGoodsShoppingDetailHttp(UserPreferences.getToken(), id, sId), new HttpClient.RequsetData<Response<List<GetCouponGoodsDetailBeanModel>>>() {
            @Override
            public void onSuccess(Response<List<GetCouponGoodsDetailBeanModel>> t) {
                list.clear();
                // A null data payload leaves the list empty instead of keeping the previous
                // entries.
                if (t.getData() != null)
                    list.addAll(t.getData());
                getCouponListSelectAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(Response<List<GetCouponGoodsDetailBeanModel>> t) {
                // On failure only the message is shown; the list keeps whatever it held before.
                ToastUtils.makeTextCenter(t.getErrorMsg());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * The server message is shown on success as well as on failure. Only success triggers a
     * reload.
     */
    public static void requestDataCouponStatus(String couponIds) {
        HttpClient.Companion.getInstance().setSubscribe(HttpClient.Companion.getMSendService().getCouponStatusHttp(UserPreferences.getToken(), couponIds), new HttpClient.RequsetData<Response<GetCouponStatusBeanModel>>() {
            @Override
            public void onSuccess(Response<GetCouponStatusBeanModel> t) {
                ToastUtils.makeTextCenter(t.getErrorMsg());
                // Reloads with the ids saved by the last dialogGoodsDetail call. Before any call,
                // both are null.
                requestDataGoodsDetail(goodsId, storeId, true);
            }

            @Override
            public void onFail(Response<GetCouponStatusBeanModel> t) {
                ToastUtils.makeTextCenter(t.getErrorMsg());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


}
