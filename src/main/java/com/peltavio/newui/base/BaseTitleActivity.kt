/*
 * Activity base that shows a shared title-bar screen and inflates the subclass layout, given to
 * the constructor, into its cl_content container. onCreate calls initLayoutBeforeData, inflates
 * the content, makes the left title view finish the activity, and then calls initView and
 * initData.
 */
package com.peltavio.newui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.telvatix.wisdombookstore.R

abstract class BaseTitleActivity(private var layout: Int): AppCompatActivity(R.layout.activity_title) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutBeforeData()
        // attachToRoot set to true adds the inflated views straight into cl_content, so the return
        // value does not need to be kept.
        LayoutInflater.from(this).inflate(layout,findViewById<ConstraintLayout>(R.id.cl_content),true)
        //头部左侧
        findViewById<AppCompatTextView>(R.id.actv_left).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        initView()
        initData()
    }
    open fun initLayoutBeforeData() {

    }

    open fun initView(){

    }

    abstract fun initData()

    fun setTitle(title: String){
        findViewById<AppCompatTextView>(R.id.actv_title).text =  title
    }

    fun setRightImg(img:Int,str: String = ""){
        val drawable = ContextCompat.getDrawable(
            this,
            img
        )!!
        // setCompoundDrawables draws nothing without bounds; the drawable's minimum size places
        // the icon at its natural size to the right of str.
        drawable.setBounds(0, 0, drawable.minimumWidth,
            drawable.minimumHeight)
        findViewById<AppCompatTextView>(R.id.actv_right).setCompoundDrawables(null,null,drawable,null)
        findViewById<AppCompatTextView>(R.id.actv_right).text = str
    }

    abstract fun requestData()

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }
}
