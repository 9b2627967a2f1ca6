/*
 * A LinearLayout that inflates item_operation_view into itself. It then lets callers fill in that
 * layout's title text and background image. Each setter looks up its child by id on every call.
 */
package com.telvatix.customview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.telvatix.wisdombookstore.R
import com.peltavio.newui.loadImg

class OperationImgView : LinearLayout {
    constructor(context: Context) : super(context){
        // With attachToRoot set to true, the inflated views become direct children of this layout.
        // This is the only constructor, so the view is created in code.
        LayoutInflater.from(context).inflate(R.layout.item_operation_view, this, true)
    }

    fun setText(str : String){
        findViewById<AppCompatTextView>(R.id.item_actv_title_view).setText(str)
        // Every call to setText also reapplies the text_bg_view background to the title.
        findViewById<AppCompatTextView>(R.id.item_actv_title_view).setBackgroundResource(R.drawable.text_bg_view)
    }

    fun setGone(){
        findViewById<AppCompatTextView>(R.id.item_actv_title_view).visibility = View.GONE
    }

    fun setImg(img : String){
        // The image is loaded from the given string by loadImg into the background image view.
        val imgView = findViewById<AppCompatImageView>(R.id.item_aciv_bg_view)
        loadImg(img, imgView)
    }

    fun setDrawable(img : String){
    }
}
