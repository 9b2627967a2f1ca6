/*
 * Runs the registration screen, which supplies phone, code, password and confirmation text to
 * LoginPresenter through the LoginContract.View getters. The code button calls obtainCode(true)
 * and the register button calls register; unlike the login screen, there is no agreement-checkbox
 * check. On success the presenter's startActivity callback leads to registerSuccess, which saves
 * the logged-in flag, refreshes the home fragment and shows a TestDialog. Its confirm button opens
 * the store list when a network is available, and its close icon posts "home_position" instead.
 * Both buttons clear ActivtyTaskManager and finish this screen.
 */
package com.peltavio.newui.loginui

import android.content.Intent
import android.view.Gravity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import com.telvatix.customview.EditTextWithClear
import com.telvatix.customview.EditTextWithClearSpace
import com.telvatix.preferences.UserPreferences
import com.telvatix.util.ActivityUtil
import com.telvatix.util.ActivtyTaskManager
import com.telvatix.util.EdittextLength
import com.telvatix.util.HttpStatementUtils
import com.telvatix.util.TestDialog
import com.telvatix.wisdombookstore.BookStoreListActivity
import com.telvatix.wisdombookstore.MainActivity
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.account.VerifCodeGetNoActivity
import com.peltavio.newui.newHomeFragment
import com.peltavio.newui.isEditPassCheck
import com.peltavio.newui.base.BaseQuickActivity
import com.peltavio.newui.contract.LoginContract
import com.peltavio.newui.presenter.LoginPresenter
import com.peltavio.newui.view.TimeTextView

import org.greenrobot.eventbus.EventBus

/**
 * 注册
 */
class NewRegisterActivity : BaseQuickActivity<LoginContract.View, LoginPresenter>(),
    LoginContract.View {
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this, this)
    }

    override fun getLayout(): Int {
        return R.layout.account_register
    }

    override fun initData() {
        EdittextLength.setLength(findViewById<EditTextWithClearSpace>(R.id.login_account_edit))
        HttpStatementUtils().settingHttp(
            this, "注册表示用户同意用户协议及隐私政策",
            findViewById<AppCompatTextView>(R.id.tv_user_http)
        )

        findViewById<ImageButton>(R.id.register_back).setOnClickListener {
            finish()
        }
        findViewById<TimeTextView>(R.id.tv_get_verif_code).setOnClickListener {
            // The true argument is the only difference from the login screen's code request.
            mPresenter?.obtainCode(true)
        }
        findViewById<Button>(R.id.login_do).setOnClickListener {
            // No checkbox gate here; the statement text set in initData says that registering
            // counts as agreement.
            mPresenter?.register()
        }
        // Finishes after starting password login, so back does not return to the registration
        // form.
        findViewById<Button>(R.id.login_direct).setOnClickListener {
            startActivity(Intent(this, NewLoginActivty::class.java))
            finish()
        }
        findViewById<TextView>(R.id.tv_get_verif_code_no).setOnClickListener {
            VerifCodeGetNoActivity.startActivity(this)
        }
        // Each checkbox passes its checked state and only its own field to isEditPassCheck, so the
        // password and confirmation fields are toggled independently.
        findViewById<CheckBox>(R.id.user_ckb_pwd_show).setOnCheckedChangeListener { buttonView, isChecked ->
            val etPwd = findViewById<EditText>(R.id.user_password_edit)
            isEditPassCheck(isChecked, etPwd)
        }
        findViewById<CheckBox>(R.id.user_commit_ckb_pwd_show).setOnCheckedChangeListener { buttonView, isChecked ->
            val etPwd = findViewById<EditText>(R.id.user_commit_password_edit)
            isEditPassCheck(isChecked, etPwd)
        }

    }

    override fun startActivity() {
        registerSuccess()
    }

    /**
     * Kept as a field so the listeners set up in registerSuccess can dismiss the dialog; each
     * success call replaces it.
     */
    var registerSuccessDialog: TestDialog? = null

    private fun registerSuccess() {
        // The login flag is saved before the dialog appears, so it stays set whichever dialog
        // button the user picks.
        UserPreferences.setHasLogin(true)
        UserPreferences.save()
        newHomeFragment?.sendData(
            MainActivity.lat,
            MainActivity.lng,
            MainActivity.adCode
        )
        registerSuccessDialog = TestDialog(this, this)
        registerSuccessDialog?.showAtLocation(Gravity.CENTER, 0, 0, false)

        // Order is dismiss, open the store list, clear tasks, finish. If doSelectRomainStore
        // returns early because there is no network, the screen still clears and finishes, with no
        // store list and no "home_position" post.
        registerSuccessDialog?.tvLogoutConfirm?.setOnClickListener {
            registerSuccessDialog?.dismiss()
            doSelectRomainStore()
            ActivtyTaskManager.clear()
            finish()
        }
        // The close path skips the store list and posts "home_position" before finishing.
        registerSuccessDialog?.acivDismiss?.setOnClickListener {
            registerSuccessDialog?.dismiss()
            ActivtyTaskManager.clear()
            EventBus.getDefault().post("home_position")
            finish()
        }
    }

    private fun doSelectRomainStore() {
        if (!ActivityUtil.checkNetworkInfo(this)) {
            Toast.makeText(this, "您的网络还没有连接，请进行设置！", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, BookStoreListActivity::class.java)
        // Reloads the preferences before reading the store id, city id and city name, so the
        // intent gets stored values rather than whatever was in memory.
        UserPreferences.load(this)
        intent.putExtra("store", UserPreferences.getStoreId())
        intent.putExtra("title", this.getString(R.string.str_myinfo_morestore))
        intent.putExtra(
            "regionId",
            UserPreferences.getLikestoreCityid()
        )
        intent.putExtra(
            "cityName",
            UserPreferences.getCurrentCityName()
        )
        intent.putExtra("hideCity", "湖南")
        this.startActivity(intent)
    }

    override fun sendCode() {
        // Only starts the countdown; unlike the login screen, focus is not moved to the code
        // field.
        findViewById<TimeTextView>(R.id.tv_get_verif_code).start()
    }

    /**
     * The getters here return the raw text without trimming, unlike the login screen's phone and
     * code getters.
     */
    override fun getPhone(): String {
        return findViewById<EditTextWithClearSpace>(R.id.login_account_edit).text.toString()
    }

    override fun getVerifyCode(): String {
        return findViewById<EditTextWithClear>(R.id.login_password_edit).text.toString()
    }

    override fun getPassword(): String {
        return findViewById<EditText>(R.id.user_password_edit).text.toString()
    }

    override fun getNewPassword(): String {
        return findViewById<EditText>(R.id.user_commit_password_edit).text.toString()
    }
}
