/*
 * Shows a member card and its codes. initData sets the title, builds the code dialog, calls
 * requestData and makes a tap on the card's code open the dialog. requestData fetches the member
 * entity and, on success, keeps it in memBerCodeEntity, loads the background and avatar and draws
 * a barcode on the card. The click handler reads that kept entity, so codes drawn before a
 * successful response hold the text of a null crmId.
 */
package com.peltavio.newui.ui

import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import com.dialog.utils.MemberBarCodeIdDialog
import com.telvatix.util.Glideutils
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.createBarcodeBitmap
import com.peltavio.newui.creatBarcode
import com.peltavio.newui.toast
import com.peltavio.newui.base.BaseTitleActivity
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.yzq.zxinglibrary.encode.CodeCreator
import kotlinx.android.synthetic.main.activity_membur_center.*

class MemBerCenterActivity : BaseTitleActivity(R.layout.activity_membur_center) {

    // Set only by a successful response whose face is non-empty; the click handler reads it on
    // each tap.
    var memBerCodeEntity: MemBerCodeEntity? = null
    lateinit var memberBarCodeIdDialog: com.dialog.utils.MemberBarCodeIdDialog

    override fun initData() {
        setTitle("会员中心")
        memberBarCodeIdDialog = MemberBarCodeIdDialog(-2, -2, this, this)
        requestData()
        // The same crmId is drawn into the dialog twice, as a 350 by 350 QR code with default_logo
        // in it and as a barcode, beside the id text.
        item_aciv_code.setOnClickListener {
            memberBarCodeIdDialog?.codeImg?.setImageBitmap(
                CodeCreator.createQRCode(
                    memBerCodeEntity?.crmId.toString(),
                    350,
                    350,
                    BitmapFactory.decodeResource(resources, R.mipmap.default_logo)
                )
            )
            memberBarCodeIdDialog.aciv_id_code.text = "ID:${memBerCodeEntity?.crmId}"
            memberBarCodeIdDialog.dialog_aciv_code.setImageBitmap(creatBarcode(memBerCodeEntity?.crmId.toString()))
            memberBarCodeIdDialog?.showAtLocation(Gravity.CENTER, 0, 0, true)
        }
    }

    override fun requestData() {
        // The !! throws if mSendService is null, before any request is sent.
        HttpClient.instance.setSubscribe(
            HttpClient.mSendService?.requestMemeberCode()!!,
            object : HttpClient.RequsetData<Response<MemBerCodeEntity>>() {
                override fun onSuccess(t: Response<MemBerCodeEntity>) {
                    // No avatar means no member card to show
                    if (t.data?.face.isNullOrEmpty()) {
                        // The entity is not stored on this path, so memBerCodeEntity keeps its
                        // earlier value.
                        item_cl.visibility = View.GONE
                        return
                    }
                    memBerCodeEntity = t.data
                    Glideutils.loadDrawAble(
                        t.data?.bg_img,
                        item_cl
                    )
                    Glideutils.loadImg(t.data?.face, riv_photo)
                    item_name.text = "示例商店会员卡"
                    item_member_id.text = "ID: ${t.data?.crmId}"
                    item_code_tag.setImageBitmap(
                        createBarcodeBitmap(
                            t.data?.crmId.toString(),
                            item_aciv_code
                        )
                    )
                }

                override fun onFail(t: Response<MemBerCodeEntity>) {
                    // A toast appears only when the server sends a message.
                    t.errorMsg?.let { toast(it) };
                }

                // Network errors are dropped, leaving the card as it was.
                override fun onError(throwable: Throwable) {}
            }, false
        )
    }

}
