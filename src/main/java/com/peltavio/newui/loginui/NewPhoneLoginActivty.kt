/*
 * Runs the phone-number and verification-code login screen on top of LoginPresenter. initData
 * wires the views: the code button asks the presenter for a code, and the login button calls
 * loginPhone only when the agreement checkbox is ticked. The presenter reads input back through
 * the LoginContract.View getters, and sendCode and startActivity are the callbacks that react to
 * its results. The boolean "type" extra, set by one startResult overload, is passed on to the
 * password-login screen and decides whether a successful login posts "h5_group". The screen is
 * added to ActivtyTaskManager in initData and removed in onDestroy.
 */
package com.peltavio.newui.loginui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.telvatix.customview.EditTextWithClear
import com.telvatix.customview.EditTextWithClearSpace
import com.telvatix.util.ActivtyTaskManager
import com.telvatix.util.EdittextLength
import com.telvatix.util.HttpStatementUtils
import com.telvatix.util.ToastUtils
import com.telvatix.wisdombookstore.MainActivity
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.account.VerifCodeGetNoActivity
import com.peltavio.newui.base.BaseQuickActivity
import com.peltavio.newui.contract.LoginContract
import com.peltavio.newui.presenter.LoginPresenter
import com.peltavio.newui.view.TimeTextView

import org.greenrobot.eventbus.EventBus

/**
 * 手机号
 * 验证码登录
 *
 */
class NewPhoneLoginActivty : BaseQuickActivity<LoginContract.View, LoginPresenter>(),
    LoginContract.View {
    companion object {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, NewPhoneLoginActivty::class.java))
        }

        fun startResult(activity: Activity, code: Int) {
            activity.startActivityForResult(Intent(activity, NewPhoneLoginActivty::class.java), code)
        }

        /**
         * Unlike the other overload, this one starts the screen without a request code, so the
         * caller gets no result back; isUpdata is stored under "type".
         */
        fun startResult(activity: Activity, isUpdata: Boolean) {
            var intent = Intent(activity, NewPhoneLoginActivty::class.java)
            intent.putExtra("type", isUpdata)
            activity.startActivity(intent)
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this, this)
    }

    override fun getLayout(): Int {
        return R.layout.login_verif_code_activity
    }

    override fun initData() {
        // Paired with ActivtyTaskManager.remove in onDestroy, so every registration has a matching
        // removal.
        ActivtyTaskManager.add(this)
        HttpStatementUtils().settingHttp(
            this, "同意用户协议及隐私政策",
            findViewById<AppCompatTextView>(R.id.tv_user_http)
        )
        EdittextLength.setLength(findViewById<EditTextWithClearSpace>(R.id.login_account_edit))

        findViewById<TimeTextView>(R.id.tv_get_verif_code).setOnClickListener {
            findViewById<EditTextWithClearSpace>(R.id.login_account_edit).let {
                Log.d("=========", "initData: ${it.strTxt}")
            }
            mPresenter?.obtainCode()
        }

        findViewById<TextView>(R.id.tv_get_verif_code_no).setOnClickListener {
            VerifCodeGetNoActivity.startActivity(this)
        }
        findViewById<Button>(R.id.login_do).setOnClickListener {
            // If the agreement checkbox is unticked, a centred toast is shown and the click
            // returns before the presenter is reached, so no login request is made.
            if (!findViewById<CheckBox>(R.id.cb).isChecked) {
                ToastUtils.makeTextCenter(resources.getString(R.string.login_text));
                return@setOnClickListener
            }
            mPresenter?.loginPhone(this)
        }
        findViewById<Button>(R.id.login_verif).setOnClickListener {
            var intent = Intent(this, NewLoginActivty::class.java)
            // Passes on the same "type" flag, defaulting to false, so it survives the switch to
            // NewLoginActivty, which is started with request code 10.
            intent.putExtra("type", getIntent().getBooleanExtra("type", false))
            startActivityForResult(intent, 10)
        }
        findViewById<ImageButton>(R.id.login_back).setOnClickListener {
            startMainActivity()
        }
        findViewById<TextView>(R.id.tv_login_register).setOnClickListener {
            startActivity(Intent(this, NewRegisterActivity::class.java))
        }
    }

    override fun getPhone(): String {
        return findViewById<EditTextWithClearSpace>(R.id.login_account_edit).text.toString().trimMargin()
    }

    override fun getVerifyCode(): String {
        return findViewById<EditTextWithClear>(R.id.login_password_edit).text.toString().trim()
    }


    /**
     * This screen has no password fields, so both password getters return empty strings to satisfy
     * the contract.
     */
    override fun getPassword(): String {
        return ""
    }

    override fun getNewPassword(): String {
        return ""
    }

    /**
     * Called on success. When "type" is true, "h5_group" is posted first. The home fragment is
     * then refreshed with MainActivity's lat, lng and adCode, which is skipped if
     * getNewHomeFragment returns null, and then "home_position" is posted before finishing.
     */
    override fun startActivity() {
        if (getIntent().getBooleanExtra("type", false)) {
            Log.d("TAG", "startActivity: ")
            EventBus.getDefault().post("h5_group")
        }

        MainActivity.mMainActivity.getNewHomeFragment()?.sendData(
            MainActivity.lat,
            MainActivity.lng,
            MainActivity.adCode
        )
        EventBus.getDefault().post("home_position")
        finish();
    }

    override fun sendCode() {
        // Starts the resend countdown and moves focus to the code field so the user can type the
        // code straight away.
        findViewById<TimeTextView>(R.id.tv_get_verif_code).start()
        findViewById<EditTextWithClear>(R.id.login_password_edit).requestFocus()
    }

    /**
     * Does not call super; back goes through startMainActivity, so it posts "home_position" just
     * as the on-screen back button does.
     */
    override fun onBackPressed() {
        startMainActivity()
    }

    private fun startMainActivity() {
        EventBus.getDefault().post("home_position")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<TimeTextView>(R.id.tv_get_verif_code).stop()
        ActivtyTaskManager.remove(this)
    }
}
