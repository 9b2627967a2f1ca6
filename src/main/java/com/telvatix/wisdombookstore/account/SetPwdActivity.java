/*
 * Lets the user choose a password by typing it twice, with a show/hide checkbox for each field.
 * Confirm checks that both fields are filled and equal, then SetPwdTask submits the password off
 * the UI thread behind a cancelable dialog. On success the password is saved to UserPreferences,
 * "home_position" is posted on EventBus and the screen closes. Skip posts the same event without
 * setting a password. PushOffTask turns push off for a given value, then clears the stored
 * password, token, login flag and cookies, and reopens MainActivity at index 0.
 */
package com.telvatix.wisdombookstore.account;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.telvatix.common.http.HttpClientFactory;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.DoSetPwdTask;
import com.telvatix.common.http.task.PushOnOffTask;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ToastUtils;
import com.telvatix.wisdombookstore.MainActivity;
import com.telvatix.wisdombookstore.MmApplication;
import com.telvatix.wisdombookstore.R;
import com.telvatix.wisdombookstore.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import com.telvatix.common.http.ReturnCode;

public class SetPwdActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 设置密码的界面：密码设置及密码二次确认
	 */
	private EditText passwordView;
	/**
	 * accountView is bound to the first password field and passwordView to the confirmation field;
	 * onClick reads both.
	 */
	private EditText accountView;

	/**
	 * Set on each confirm click and read again in SetPwdTask.onPostExecute, which saves it, so it
	 * must still hold the submitted value when the task finishes.
	 */
	private String pwd;

	/**
	 * Kept as a field so SetPwdTask's onPreExecute and onPostExecute use the same dialog.
	 */
	private ProgressDialog progressDialog;
	private String intent_from;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_setpwd;
	}

	@Override
	public int getMyDefinedErrorLayoutId() {
		return 0;
	}

	@Override
	public int getMyDefinedEmptyLayoutId() {
		return 0;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {

		// Becomes an empty string when the caller sends no intent_from extra; VerifCodeActivity
		// sends its own class name here.
		intent_from = getIntent().getStringExtra("intent_from");
		if (intent_from == null) {
			intent_from = "";
		}

		findViewById(R.id.set_btn_left).setOnClickListener(this);
		accountView = findViewById(R.id.et_set_pwd);
		passwordView = findViewById(R.id.et_confirm_set_pwd);
		((CheckBox)findViewById(R.id.cb_pwd_show)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the plain text and unchecked masks it; the selection is then set
				// to the text length so the cursor stays after the last character.
				if (isChecked) {
					accountView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					accountView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				accountView.setSelection(accountView.getText().length());
			}
		});

		((CheckBox)findViewById(R.id.ckb_confirm_pwd_show)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				passwordView.setSelection(passwordView.getText().length());
			}
		});
		findViewById(R.id.configsetpwd_btn).setOnClickListener(this);
		
		Button skip = findViewById(R.id.skip);
		skip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_btn_left:
			finish();
			break;
		case R.id.configsetpwd_btn:
			// Both values are trimmed, so "abc " matches "abc", and a field holding only spaces
			// counts as empty.
			pwd = accountView.getText().toString().trim();
			String confirmpwd = passwordView.getText().toString().trim();
			if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmpwd)) {
				Toast.makeText(getApplicationContext(), R.string.str_set_pwd_empty, Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(confirmpwd)) {
				Toast.makeText(getApplicationContext(), R.string.str_set_pwd_error, Toast.LENGTH_SHORT).show();
			} else {
				// Only the first value is sent, because the two are already known to be equal.
				new SetPwdTask().execute(new String[] { pwd });
			}
			break;
		case R.id.skip:
			//跳转到首页
			EventBus.getDefault().post("home_position");
			finish();
			break;
		}
	}

	private class PushOffTask extends AsyncTask<String, Void, HttpMsg> {

		@Override
		protected HttpMsg doInBackground(String... params) {
			// params[0] is passed with false to PushOnOffTask, and the int code it returns decides
			// whether getResult is read as an error message.
			PushOnOffTask task = new PushOnOffTask(getApplicationContext(), params[0], false);
			int ret = task.execute();
			HttpMsg httpMsg = new HttpMsg();
			httpMsg.retcode = ret;
			if (ret != ReturnCode.success)
				httpMsg.msg = (String) task.getResult();
			return httpMsg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			// A failed request is only reported; the local sign-out below still runs.
			if (result.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(getApplicationContext(), result.retcode, result.msg);
			}

			// Preferences are loaded before the setters so that save() keeps the other stored
			// fields.
			UserPreferences.load(SetPwdActivity.this);
			UserPreferences.setPassword("");//删除密码
			UserPreferences.setToken("");   //删除Token
			UserPreferences.setHasLogin(false);
			UserPreferences.save();//保存

			// Cookies are cleared both in the shared HTTP client's store and through
			// ActivityUtil.removeCookie.
			HttpClientFactory.getHttpClient().getCookieStore().clear();// 删除Cookie
			ActivityUtil.removeCookie(SetPwdActivity.this);

			MmApplication app = (MmApplication) getApplication();
			// The existing main screen is finished before a new MainActivity starts at index 0,
			// and then this screen closes too.
			app.getMainUI().finish();// 关闭主界面
			startActivity(new Intent(SetPwdActivity.this, MainActivity.class).putExtra("index", 0));
			finish();
		}
	}

	private class SetPwdTask extends AsyncTask<String, Void, HttpMsg> {
		private DoSetPwdTask task;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog has an empty message and is cancelable; cancelling it cancels the task,
			// so onPostExecute and the save do not run.
			progressDialog = ProgressDialog.show(SetPwdActivity.this, null, "", false, true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SetPwdTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			String data = params[0];

			task = new DoSetPwdTask(SetPwdActivity.this, data);
			int ret = task.execute();
			HttpMsg httpMsg = new HttpMsg();
			httpMsg.retcode = ret;
			// The server message is read only on failure, for checkReturnCode.
			if (ReturnCode.success != ret)
				httpMsg.msg = (String) task.getResult();
			return httpMsg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on both outcomes.
			progressDialog.dismiss();

			if (ReturnCode.success != result.retcode) {
				ActivityUtil.checkReturnCode(SetPwdActivity.this, result.retcode, result.msg);
			} else {
				//密码设置成功
				ToastUtils.shortToast(getString(R.string.str_set_success));
				UserPreferences.load(SetPwdActivity.this);
				// This saves the trimmed pwd from the last confirm click, the same value that was
				// submitted.
				UserPreferences.setPassword(pwd);
				UserPreferences.save();

			       //跳转到首页
				EventBus.getDefault().post("home_position");
				finish();
			}
		}

	}

}
