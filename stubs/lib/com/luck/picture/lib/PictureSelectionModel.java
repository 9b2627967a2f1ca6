// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelectionModel): takes the selection options the app
// sets (this stand-in shows no screen of its own, so they change nothing); forResult starts the system picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class PictureSelectionModel {

    private final Activity activity;
    private final Intent picker;
    private int maxSelectNum = 1;

    PictureSelectionModel(Activity activity, Intent picker) {
        this.activity = activity;
        this.picker = picker;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        return this;
    }

    /** Opens the picker; on a device without one nothing is chosen. */
    public void forResult(int requestCode) {
        try {
            activity.startActivityForResult(picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1), requestCode);
        } catch (ActivityNotFoundException e) {
            // no picker here
        }
    }
}
