/*
 * Popup holding the member QR code, ID text and barcode views. It only inflates the layout and
 * exposes the views as public fields, and the caller fills in the images and text.
 */
package com.dialog.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatix.wisdombookstore.R;

/**
 * 会员码弹窗：二维码、会员ID、条形码
 */
public class MemberBarCodeIdDialog extends BasePopUpWindow {

    /** 二维码 */
    public ImageView codeImg;
    /** "ID:xxx" */
    public TextView aciv_id_code;
    /** 条形码 */
    public ImageView dialog_aciv_code;

    public MemberBarCodeIdDialog(int width, int height, Context context, Activity activity) {
        super(width, height, context, activity);
        // Inflated with no parent, so the popup's size comes from the constructor arguments rather
        // than the layout root.
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_member_bar_code_id, null);
        setContentView(view);
        codeImg = view.findViewById(R.id.code_img);
        aciv_id_code = view.findViewById(R.id.aciv_id_code);
        dialog_aciv_code = view.findViewById(R.id.dialog_aciv_code);
    }
}
