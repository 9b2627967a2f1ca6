/*
 * Popup that inflates the member QR code layout and exposes its image view as a public field for
 * the caller to fill; size and dimming come from BasePopUpWindow.
 */
package com.dialog.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvatix.wisdombookstore.R;

/**
 * 会员码弹窗（二维码）
 */
public class MemberCodeDialog extends BasePopUpWindow {

    public ImageView codeImg;

    public MemberCodeDialog(int width, int height, Context context, Activity activity) {
        super(width, height, context, activity);
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_member_code, null);
        setContentView(view);
        codeImg = view.findViewById(R.id.code_img);
    }
}
