/*
 * Extension and property forms of package-level functions: each forwards its receiver to the
 * same-named function, and versionCode and versionName call their getter on every read.
 */
package com.peltavio.newui

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView

/**
 * Utils.kt、Toast.kt 中方法的扩展函数写法
 */
fun String?.loadImg(imageView: AppCompatImageView) = loadImg(this, imageView)

fun String?.loadDrawable(imageView: CardView) = loadDrawable(this, imageView)

fun TextView.textViewFlags() = textViewFlags(this)

fun String.toast() = toast(this)

val versionCode: Int
    get() = getVersionCode()

val versionName: String
    get() = getVersionName()
