// Stand-in for the view accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/account_login.xml: one property per id the app uses, found by findViewById.
package kotlinx.android.synthetic.main.account_login

import android.app.Activity
import com.telvatix.wisdombookstore.R

val Activity.cb: android.widget.CheckBox get() = findViewById(R.id.cb)
val Activity.ckb_pwd_show: android.widget.CheckBox get() = findViewById(R.id.ckb_pwd_show)
val Activity.login_account_edit: com.telvatix.customview.EditTextWithClearSpace get() = findViewById(R.id.login_account_edit)
val Activity.login_back: android.widget.ImageButton get() = findViewById(R.id.login_back)
val Activity.login_do: android.widget.Button get() = findViewById(R.id.login_do)
val Activity.login_password_edit: com.telvatix.customview.EditTextWithClear get() = findViewById(R.id.login_password_edit)
val Activity.login_verif_code: android.widget.TextView get() = findViewById(R.id.login_verif_code)
val Activity.tv_get_verif_code_no: android.widget.TextView get() = findViewById(R.id.tv_get_verif_code_no)
val Activity.tv_login_register: android.widget.TextView get() = findViewById(R.id.tv_login_register)
val Activity.tv_user_http: androidx.appcompat.widget.AppCompatTextView get() = findViewById(R.id.tv_user_http)
