/*
 * Keeps one shared loading dialog for the whole process. initView builds a fresh non-cancelable
 * AlertDialog around the loading layout for the given activity, and show and dismiss then act on
 * that latest dialog. Both do nothing until initView has run, and all three return the same
 * instance so calls can be chained.
 */
package com.peltavio.newui.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.R

class DialogUtils private constructor(){
    companion object{
        val instance = Single.mDialogUtils
    }

    private object Single {
        val mDialogUtils = DialogUtils()
    }


    private lateinit var activity: Activity
    private lateinit var inflate: View
    private var mAlertDialog: AlertDialog? = null

    fun initView(activity:Activity):DialogUtils{
        this.activity = activity

        inflate = LayoutInflater.from(MmApplication.instance).inflate(R.layout.loading,null)

        val builder = AlertDialog.Builder(activity,R.style.Dialog)
        builder.setView(inflate)
        builder.setCancelable(false)
        mAlertDialog = builder.create()

        return this
    }

    /**
     * 展示
     */
    fun show():DialogUtils{
        if (mAlertDialog != null) {
            // Skipped while the activity is finishing, since its window is being torn down.
            if (!activity.isFinishing) {
                mAlertDialog!!.show()
            }
        }
        return this
    }

    /**
     * 隐藏
     */
    fun dismiss():DialogUtils{
        if (mAlertDialog != null) {
            if (mAlertDialog!!.isShowing) {
                mAlertDialog!!.dismiss()
            }
        }
        return this
    }
}
