/*
 * Lets a signed-in user change their password by giving the old one and the new one twice. onClick
 * checks the three fields and then starts the inner ResetPwdTask, which sends the old and new
 * password off the UI thread behind a progress dialog the user can cancel. On success it reloads
 * the stored account details, starts a silent login with them and closes the screen. Failures are
 * passed to ActivityUtil.checkReturnCode with the server message.
 */
package com.telvatix.wisdombookstore.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.ReSetPwdTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;
import com.telvatix.common.http.ReturnCode;

/**
 * 修改密码
 */
public class ResetPwdActivity extends Activity implements View.OnClickListener {
	private EditTextWithClear oldpwd_edit;
	private EditTextWithClear newpwd_edit;
	private EditTextWithClear confignewpwd_edit;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_resetpwd);
		
		findViewById(R.id.reset_pwd_cancel_btn).setOnClickListener(this);
		findViewById(R.id.reset_pwd_ok_btn).setOnClickListener(this);
		findViewById(R.id.reset_pwd_back).setOnClickListener(this);
		findViewById(R.id.tv_reset_pwd_by_code).setOnClickListener(this);
		
		oldpwd_edit = findViewById(R.id.reset_old_pwd_et);
		newpwd_edit = findViewById(R.id.reset_new_pwd_et);
		confignewpwd_edit = findViewById(R.id.reset_new_configpwd_et);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reset_pwd_cancel_btn:
		case R.id.reset_pwd_back:
			finish();
			break;
		case R.id.reset_pwd_ok_btn:
			String oldpwd = oldpwd_edit.getText().toString();
			String newpwd = newpwd_edit.getText().toString();
			String confignewpwd = confignewpwd_edit.getText().toString();
			// The checks run in order and stop at the first failure, so one click shakes only one
			// field; for example, a filled old password with an empty new one shakes only the
			// new-password field.
			if (TextUtils.isEmpty(oldpwd)) {
				oldpwd_edit.setShakeAnimation();
				Toast.makeText(this, R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newpwd)) {
				newpwd_edit.setShakeAnimation();
				Toast.makeText(this, R.string.str_input_not_null, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confignewpwd) || !confignewpwd.equals(newpwd)) {
				confignewpwd_edit.setShakeAnimation();
				Toast.makeText(this, R.string.str_password_not_same, Toast.LENGTH_SHORT).show();
			} else {
				// Only the old and new passwords are sent, since the confirmation is already known
				// to match; nothing is trimmed, so spaces count as characters.
				new ResetPwdTask().execute(new String[] { oldpwd, newpwd });
			}
			break;
		case R.id.tv_reset_pwd_by_code:
			startActivity(new Intent(this, GetbackPwdActivity.class));
			finish();
		}
	}
	
	private class ResetPwdTask extends AsyncTask<String, Void, HttpMsg> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last argument makes the dialog cancelable, and its cancel listener cancels the
			// task, so pressing back skips onPostExecute and the silent login.
			progressDialog = ProgressDialog.show(ResetPwdActivity.this, null, getString(R.string.str_submitting_newpwd), false, true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ResetPwdTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			String oldpwd = params[0];
			String newpwd = params[1];

			// ReSetPwdTask runs on this background thread and returns an int code; getResult is
			// read as an error message only when the code is not success.
			ReSetPwdTask task = new ReSetPwdTask(ResetPwdActivity.this, oldpwd, newpwd);
			int ret = task.execute();
			HttpMsg httpMsg = new HttpMsg();
			httpMsg.retcode = ret;
			if (ret != ReturnCode.success)
				httpMsg.msg = (String) task.getResult();

			return httpMsg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the branch, so it closes on both success and failure.
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {
				Toast.makeText(getApplicationContext(), R.string.str_modify_pwd_success, Toast.LENGTH_SHORT).show();
				// 进行静默登陆
				UserPreferences.load(ResetPwdActivity.this);
				// The login task is started before finish(), so it keeps running after this screen
				// closes.
				new LoginAsyncTask(ResetPwdActivity.this, true).execute(new String[] { UserPreferences.getAccount(), UserPreferences.getPassword() });
				finish();
			} else {
				ActivityUtil.checkReturnCode(ResetPwdActivity.this, result.retcode, result.msg);
			}
		}
	}

}
