/*
 * Shows whether a newer app build exists and starts an update download once storage permissions
 * are granted. initData sets the title, runs requestData and wires the update text to upDataApp.
 * requestData sends the current versionCode with "android" to the upApk endpoint; on success it
 * shows either the version panel or the no-update text. upDataApp checks storage permissions under
 * request code 105, and handleAutoUpdate runs only once they are held. Denial goes through
 * onRequestPermissionsResult to EasyPermissions, which reports it to onPermissionsDenied.
 */
package com.peltavio.newui.ui

import android.Manifest
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.allen.library.SuperTextView
import com.telvatix.common.http.task.RequestUrl
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.versionCode
import com.peltavio.newui.versionName
import com.peltavio.newui.base.BaseTitleActivity
import com.peltavio.newui.entity.UpAdpk
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.software.update.BaseUpdateManager
import com.software.update.UpdateManager
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class UpActvity : BaseTitleActivity(R.layout.activity_up), EasyPermissions.PermissionCallbacks {
    override fun initData() {
        setTitle("更新提醒设置")
        requestData()
        findViewById<AppCompatTextView>(R.id.up_actv_up)
            .setOnClickListener {upDataApp()}
    }

    override fun requestData() {
        HttpClient.instance.setSubscribe(
            HttpClient.mSendService!!.upApk(versionCode.toString(), "android"),
            object : HttpClient.RequsetData<Response<UpAdpk>>() {
                override fun onSuccess(t: Response<UpAdpk>) {
                    // t.data!! throws if the response carries no data. Only the exact string "1"
                    // counts as an update, so a null or any other is_update value falls to the
                    // else branch.
                    if (TextUtils.equals(t.data!!.is_update, "1")) {
                        //升级
                        findViewById<ConstraintLayout>(R.id.up_cl_content).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.up_actv_new).visibility = View.GONE
                        val data = t.data
                        findViewById<SuperTextView>(R.id.up_stv_title)
                            .setLeftString("您的版本：${versionName}")
                            .setLeftTopString("阅达书城最新版本${data!!.version_info.package_version}上新啦!赶快下载尝新吧!")
                            .setLeftBottomString("最新版本：${data.version_info.package_version}")
                    } else {
                        //没有更新
                        findViewById<AppCompatTextView>(R.id.up_actv_new).visibility = View.VISIBLE
                        // INVISIBLE hides the panel but keeps its layout space, unlike the GONE
                        // used for the text above.
                        findViewById<ConstraintLayout>(R.id.up_cl_content).visibility =
                            View.INVISIBLE
                    }
                }

                override fun onError(throwable: Throwable) {

                }

                override fun onFail(t: Response<UpAdpk>) {

                }

            }, this, true
        )

    }

    /**
     * The same array is used both to check the permissions and to request them, so both stay in
     * step when it changes.
     */
    var perms = arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * EasyPermissions calls this method again after every permission requested under code 105 is
     * granted. The 105 must match the code in requestPermissions and in onPermissionsDenied.
     */
    @AfterPermissionGranted(105)
    fun upDataApp(){
        if (EasyPermissions.hasPermissions(this,*perms)){
            handleAutoUpdate()
        }else{
            EasyPermissions.requestPermissions(this,"程序需要开启存储权限,不然无法使用部分功能",105,*perms)
        }
    }

    private fun handleAutoUpdate() {
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread when this runs from the click.
        val handler = Handler()
        // The server type selects the update source: a fixed JSON address, or a PHP route built
        // from the configured HTTP server.
        val update1: UpdateManager = if (MmApplication.getInstance().isJavaServer) {
            BaseUpdateManager(
                "WisdomBookstore",
                "https://updates.example/update/app-android.json", this, handler
            )
        } else {
            BaseUpdateManager(
                "WisdomBookstore", "${RequestUrl.getHttpServer(this)}index.php?r=app/version-android", this, handler
            )
        }
        update1.check(true)
    }

    /**
     * Left empty because the annotation on upDataApp already reruns the update once every
     * permission is granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call onPermissionsGranted,
        // onPermissionsDenied and the annotated upDataApp.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
       if (requestCode == 105){
           // The settings dialog appears only if a permission was denied permanently. An ordinary
           // denial does nothing, so the user can tap again to be asked again.
           if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
               //打开设置界面
               AppSettingsDialog.Builder(this)
                   .setNegativeButton("取消")
                   .setPositiveButton("确定")
                   .setTitle("设置权限")
                   .setRationale("您需要在设置中打开程序存储权限!")
                   .build()
                   .show()
           }
       }
    }
}
