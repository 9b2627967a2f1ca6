/*
 * Popup window shown after registration with two controls: one leads to choosing a frequent store,
 * the other closes it. The constructor inflates the layout and exposes both views, and the caller
 * attaches their click handlers.
 */
package com.telvatix.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.utils.BasePopUpWindow;
import com.telvatix.wisdombookstore.R;

/**
 * 注册成功弹窗：去选择常去门店（tvLogoutConfirm）或关闭（acivDismiss），按钮动作由调用方设置
 */
public class TestDialog extends BasePopUpWindow {

    private final TextView tvLogoutConfirm;
    private final ImageView acivDismiss;

    public TestDialog(Context context, Activity activity) {
        // The popup sizes itself to its content.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, context, activity);
        // Inflates with the context field held by the base class.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_register_success, null);
        setContentView(view);
        // 只能通过两个按钮关闭
        setFocusable(false);
        setOutsideTouchable(false);
        // Both views are looked up once; the getters return these same instances so callers can
        // attach listeners.
        tvLogoutConfirm = view.findViewById(R.id.tv_logout_confirm);
        acivDismiss = view.findViewById(R.id.aciv_dismiss);
    }

    public TextView getTvLogoutConfirm() {
        return tvLogoutConfirm;
    }

    public ImageView getAcivDismiss() {
        return acivDismiss;
    }
}
