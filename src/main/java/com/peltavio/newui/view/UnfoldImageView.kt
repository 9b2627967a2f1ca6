/*
 * Shows an inflated store layout as a clickable badge whose clicks switch it between a closed and
 * an unfolded state, reporting each change through an OnclickStore listener. A click while closed
 * unfolds it and arms a two-second message on UnfoidHandler that closes it again; a second click
 * before that message arrives opens the store instead. isClose and isStart are shared by the click
 * listener and the handler.
 */
package com.peltavio.newui.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.telvatix.wisdombookstore.R

class UnfoldImageView : FrameLayout {
    /**
     * True when folded; only a click in this state unfolds the badge or opens the store, otherwise
     * the click folds it.
     */
    var isClose: Boolean = true;
    var onclickStore: OnclickStore? = null;
    var isStart:Int = 0;
    var isStartHandle:Boolean = true;
    var unfoidHandler:UnfoidHandler = UnfoidHandler();

    var margin:Int = 30;

    constructor(context: Context) : super(context) {
        addView(LayoutInflater.from(context).inflate(R.layout.store_layout, null))
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        var inflate =
            LayoutInflater.from(context).inflate(R.layout.store_layout, null)
        addView(inflate)
        translationX = 45.0f
        // Only the XML constructor installs this listener and the 45-pixel shift, so views built
        // in code ignore clicks.
        setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                if (!isClose) {
                    if (onclickStore!=null) {
                        onclickStore!!.closeImg()
                    }
                    isClose = true
                    isStart = 0;
                } else {
                    if (onclickStore!=null){
                        onclickStore!!.unfoldImg();
                    }

                    // The first click finds isStart at 0 and raises it to 1; a second click before
                    // the delayed close sees 1, opens the store and ends with isStart back at 1.
                    if (isStart>0){
                        isClose = false
                        isStart = 0;
                        //进入商城
                        if (onclickStore!=null){
                            onclickStore!!.startActivitys();
                        }
                    }
                    isStart++;
                    if (isStartHandle) {
                        unfoidHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                }
            }
        })
    }

    inner class UnfoidHandler() : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (onclickStore!=null) {
                        onclickStore!!.closeImg()
                    }
                    isClose = true
                    isStart = 0;
                }
            }
        }
    }

    fun setText(str: String) {
        findViewById<AppCompatTextView>(R.id.tv_store_layouts).text = str;
    }

    fun setImg(img: Int) {
        findViewById<AppCompatImageView>(R.id.iv_store_layouts).setImageResource(img);
    }

    interface OnclickStore {
        fun closeImg();
        fun unfoldImg();
        fun startActivitys();
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var layoutParams = layoutParams as LayoutParams;
        // Reapplied on every measure; the cast needs the parent to supply
        // FrameLayout.LayoutParams.
        layoutParams.bottomMargin = margin;
        setLayoutParams(layoutParams);
    }
}
