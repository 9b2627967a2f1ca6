/*
 * Loads images with Glide, either into an ImageView or as a View's background. Background loading
 * goes through a custom target that sets the drawable with setBackground; the target is tied to
 * the view, so Glide clears it along with the view.
 */
package com.telvatix.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide 图片加载
 */
public class Glideutils {

    /** 图片加载到 ImageView */
    public static void loadImg(String url, ImageView imageView) {
        // A null view is ignored; a null or empty url is still passed to Glide.
        if (imageView == null) {
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }

    /** 图片作为 View 的背景 */
    public static void loadDrawable(String url, View view) {
        // Unlike loadImg, an empty url returns early, so the current background stays as it is.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view).load(url).into(new BackgroundTarget(view));
    }

    /** 同 loadDrawable（MemBerCenterActivity 用这个名字调用） */
    public static void loadDrawAble(String url, View view) {
        loadDrawable(url, view);
    }

    /**
     * Glide target that paints the loaded drawable as the view background instead of an image
     * source.
     */
    private static class BackgroundTarget extends CustomViewTarget<View, Drawable> {

        BackgroundTarget(@NonNull View view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            view.setBackground(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            // When Glide clears the request, the placeholder replaces the image; a null
            // placeholder removes the background.
            view.setBackground(placeholder);
        }
    }
}
