/*
 * Glide transformation that center-crops to the target size and then rounds the corners. The
 * radius is converted from dp to pixels once in the constructor; equals, hashCode and
 * updateDiskCacheKey all derive from that pixel value, so Glide's caches treat equal radii as the
 * same transformation.
 */
package com.telvatix.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪后切圆角，radius 单位 dp
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.telvatix.util.GlideRoundTransform";
    /**
     * The class id is encoded once here and reused for every disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radiusPx;

    public GlideRoundTransform(Context context, int dp) {
        // Example: 8dp at density 3.0 gives 24px.
        this.radiusPx = Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // A radius of zero or less skips rounding and returns the center-cropped bitmap.
        if (radiusPx <= 0) {
            return cropped;
        }
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances match only when their pixel radii match, so the same dp on screens of
        // different density gives different cache entries.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Adds the radius as 4 big-endian bytes so images cached with different radii get
        // different keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }
}
