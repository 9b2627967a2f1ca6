/*
 * A fixed-theme AlertDialog that shows the dialog_operting_pop layout, lets the caller fill its
 * image through getImageView, and can only be closed by its quit button.
 */
package com.telvatix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvatix.wisdombookstore.R;

public class ImageDialogUtils extends AlertDialog {

    private ImageView imageView;
    public ImageDialogUtils(@NonNull Context context, int themeResId, ConstraintLayout constraintLayout) {
        super(context, themeResId);
        // Inflated without attaching, so the given ConstraintLayout only supplies layout
        // parameters and setView places the view in the dialog.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_operting_pop, constraintLayout,false);
        setView(rootView);
        initView(rootView);
        // With this off, the back key and outside touches do not close the dialog.
        setCancelable(false);
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void initView(View rootView) {
         imageView = rootView.findViewById(R.id.img_operating_pop);
        rootView.findViewById(R.id.img_btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
