/*
 * Message popup with an optional title and left and right buttons, whose setters return this so
 * calls can be chained. Either button sets buttonClicked, dismisses the popup, and then calls the
 * matching listener method with null content. The onDismiss hook reports a cancel only when no
 * button caused the dismissal, such as an outside touch or the back key, and then clears the flag
 * so the popup can be shown again.
 */
package com.dialog.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvatix.wisdombookstore.R;

/**
 * 提示弹窗：可选标题、提示内容、左（取消）右（确定）两个按钮
 */
public class PopWindowUtils extends BasePopUpWindow {

    private final TextView showTitleView;
    private final TextView titleView;
    private final TextView leftBtn;
    private final TextView rightBtn;
    private final View btnDivider;
    /**
     * True between a button press and the resulting onDismiss, so a button press is not also
     * reported as a cancel.
     */
    private boolean buttonClicked;

    public PopWindowUtils(int width, int height, Context context, Activity activity) {
        super(width, height, context, activity);
        View view = LayoutInflater.from(this.context).inflate(R.layout.pop_window_utils, null);
        setContentView(view);
        showTitleView = view.findViewById(R.id.pop_tv_show_title);
        titleView = view.findViewById(R.id.pop_tv_title);
        leftBtn = view.findViewById(R.id.pop_btn_left);
        rightBtn = view.findViewById(R.id.pop_btn_right);
        btnDivider = view.findViewById(R.id.pop_btn_divider);
        showTitleView.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so onDismiss sees it; the click callback runs after dismiss
                // returns.
                buttonClicked = true;
                dismiss();
                if (onCickListener != null) {
                    onCickListener.onLeftClickListener(null);
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked = true;
                dismiss();
                if (onCickListener != null) {
                    onCickListener.onRightClickListener(null);
                }
            }
        });
    }

    /** 提示内容 */
    public PopWindowUtils setTvTitle(String text) {
        titleView.setText(text);
        return this;
    }

    /** 左右按钮文字 */
    public PopWindowUtils setBtnTextString(String left, String right) {
        leftBtn.setText(left);
        rightBtn.setText(right);
        return this;
    }

    /** 隐藏左边的取消按钮，只留确定按钮 */
    public PopWindowUtils setBtnCancelShadow() {
        leftBtn.setVisibility(View.GONE);
        // A missing divider view is tolerated.
        if (btnDivider != null) {
            btnDivider.setVisibility(View.GONE);
        }
        return this;
    }

    /** 弹窗标题文字（默认隐藏，用 setTitleVisibility 显示） */
    public PopWindowUtils setShowTitle(String title) {
        showTitleView.setText(title);
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public PopWindowUtils setTitleVisibility(int visibility) {
        showTitleView.setVisibility(visibility);
        return this;
    }

    @Override
    protected void onDismiss() {
        // 点外面或返回键关闭
        if (!buttonClicked && onCickListener != null) {
            onCickListener.onCancelClickLietener();
        }
        // Cleared on every dismissal so the next show starts fresh.
        buttonClicked = false;
    }
}
