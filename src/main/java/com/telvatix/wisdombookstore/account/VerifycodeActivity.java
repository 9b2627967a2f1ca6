/*
 * Handles the code-entry step of registration, then logs the new account in automatically.
 * onCreate shows the number with its middle digits masked and starts a 60-second countdown on
 * timerView without sending a request itself. Tapping either the re-request view or the timer view
 * sends a new code request. DoActiveAccountTask submits the typed code through one of two server
 * paths, chosen by MmApplication.isJavaServer(). On success it reads the saved account and
 * password from UserPreferences and starts LoginAsyncTask. Back asks for confirmation before
 * ending with RESULT_CANCELED.
 */
package com.telvatix.wisdombookstore.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.RegisterVerifyCodeTask;
import com.telvatix.common.http.task.SubmitRegisterInfoTask;
import com.telvatix.common.http.task.SubmitRegisterVerifycodeTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.MmApplication;
import com.telvatix.wisdombookstore.R;
import com.telvatix.common.http.ReturnCode;

public class VerifycodeActivity extends Activity implements OnClickListener {

	/**
	 * Request code checked in onActivityResult to pass RESULT_OK on to this activity's caller.
	 */
	private static final int REQ_FILLINFO = 1;

	private TextView mobileView;
	private TextView timerView;
	private TextView regetView;
	private EditTextWithClear verifycodeView;

	private String mobile;
	/**
	 * Created in onCreate, so it is already set whenever a code request completes.
	 */
	private GetVerifyCodeCount mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_verifycode);

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a "mobile" string; it is used for masking, for code
		// requests and for the registration calls.
		mobile = bundle.getString("mobile");

		mobileView = findViewById(R.id.verifycode_mobile);
		// Masks digits four to seven, so "12345678901" becomes "123****8901"; a value with fewer
		// than 11 consecutive digits is shown unchanged.
		mobileView.setText("+86 " + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
		verifycodeView = findViewById(R.id.verifycode_edit);
		regetView = findViewById(R.id.verifycode_reget);
		timerView = findViewById(R.id.tv_timer);
		regetView.setOnClickListener(this);
		// The countdown view is also clickable and requests a new code just like the re-request
		// view.
		timerView.setOnClickListener(this);
		findViewById(R.id.verifycode_nextstep).setOnClickListener(this);
		findViewById(R.id.verifycode_back).setOnClickListener(this);
		
		mTimer = new GetVerifyCodeCount(
				getApplicationContext(), timerView,
				60 * 1000, 1000);
		// The countdown starts as soon as the screen opens, without a request being sent from this
		// activity.
		mTimer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verifycode_back:
			// Back does not close immediately; showConfirmDialog decides whether to leave.
			showConfirmDialog();
			break;
		case R.id.verifycode_nextstep:{
			String verifycode = verifycodeView.getText().toString();
			if(TextUtils.isEmpty(verifycode)){
				verifycodeView.setShakeAnimation();
				Toast.makeText(getApplicationContext(), R.string.str_verify_code_not_null, Toast.LENGTH_SHORT).show();
				return;
			}
			// The code becomes params[0] of DoActiveAccountTask.
			new DoActiveAccountTask().execute(verifycode);
			
			break;
		}
		case R.id.verifycode_reget:
		case R.id.tv_timer:{
			new GetVerifyCodeTask().execute();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Requests a new SMS code for the activity's mobile; it takes no parameters.
	 */
	private class GetVerifyCodeTask extends AsyncTask<Void, Void, HttpMsg> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(VerifycodeActivity.this, null,
					getString(R.string.str_req_verifycode_wait), false, true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(Void... params) {
			RegisterVerifyCodeTask task = new RegisterVerifyCodeTask(
					VerifycodeActivity.this, mobile);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if (retcode != ReturnCode.success) {
				// The result is read as an error message only when the request fails.
				msg.msg = (String) task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (msg.retcode == ReturnCode.success) {
				// mTimer was created in onCreate, so this branch normally just restarts the
				// existing countdown.
				if (mTimer == null) {
					mTimer = new GetVerifyCodeCount(
							getApplicationContext(), timerView,
							60 * 1000, 1000);
				}
				mTimer.start();
				Toast.makeText(getApplicationContext(), R.string.str_get_verify_code_suc,
						Toast.LENGTH_SHORT).show();
				
			} else {
				ActivityUtil.checkReturnCode(
						VerifycodeActivity.this, msg.retcode, msg.msg);
			}
			return;
		}

	}

	/**
	 * Submits the typed code to activate the registration and, on success, triggers auto-login.
	 */
	class DoActiveAccountTask extends AsyncTask<String, Void, HttpMsg>{

		private String verifyCode;
		private Context mContext = VerifycodeActivity.this;
		/**
		 * Built and shown while the task is being constructed, before execute(), and dismissed in
		 * onPostExecute or onCancelled.
		 */
		private final ProgressDialog progressDialog = ProgressDialog.show(
				VerifycodeActivity.this, null,
				getString(R.string.str_submitting_verifycode), false, true);

		public DoActiveAccountTask() {
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			verifyCode = params[0];

			int retcode;
			HttpMsg msg = new HttpMsg();

			// Java-server path: the code is verified first, and the registration info is submitted
			// only if that succeeds; retcode and the message come from whichever call ran last.
			if (MmApplication.getInstance().isJavaServer()) {
				SubmitRegisterVerifycodeTask task = new SubmitRegisterVerifycodeTask(
						mContext, mobile, verifyCode);
				retcode = task.execute();
				if (retcode == ReturnCode.success) {
					// Only the mobile and the code are supplied; the five remaining registration
					// fields are passed as null.
					SubmitRegisterInfoTask task1 = new SubmitRegisterInfoTask(
							mContext, mobile, verifyCode, null, null, null,
							null, null);
					retcode = task1.execute();

					if (retcode != ReturnCode.success) {
						msg.msg = (String) task1.getResult();
					}
				} else {
					msg.msg = (String) task.getResult();
				}

				msg.retcode = retcode;
			} else {
				// Other path: the registration info is submitted directly, with the code sent
				// along, in a single call.
				SubmitRegisterInfoTask task = new SubmitRegisterInfoTask(
						mContext, mobile, verifyCode, null, null, null, null, null);
				retcode = task.execute();
				if (retcode != ReturnCode.success) {
					msg.msg = (String) task.getResult();
				}
				msg.retcode = retcode;
			}

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			progressDialog.dismiss();
			if (msg.retcode == ReturnCode.success) {
				// Preferences are reloaded before the credentials are read for auto-login.
				UserPreferences.load(VerifycodeActivity.this);

				// 获取注册账号与密码， 进行自动登陆
				String account = UserPreferences.getAccount();
				String password = UserPreferences.getPassword();
				// Login runs with the stored credentials; this activity is not finished or given a
				// result here.
				new LoginAsyncTask(VerifycodeActivity.this, true).execute(new String[] { account, password });
			} else if (msg.retcode == 200004) {
				// For return code 200004 this screen shows only a long wrong-code toast, with no
				// shake, and stays open for another try.
				Toast.makeText(getApplicationContext(), R.string.str_verifycode_wrong,
						Toast.LENGTH_LONG).show();
			} else {
				// Other failures are reported by the shared return-code handler.
				ActivityUtil.checkReturnCode(VerifycodeActivity.this, msg.retcode,
						msg.msg);
			}

		}

		@Override
		protected void onCancelled() {
			// Cancelling the dialog routes here rather than to onPostExecute, so the dialog is
			// dismissed here.
			progressDialog.dismiss();
			super.onCancelled();
		}

	}
	
	/**
	 * Confirms leaving registration: the positive button ends with RESULT_CANCELED, and the
	 * negative button keeps the user on this screen.
	 */
	private void showConfirmDialog() {
		View view = View.inflate(VerifycodeActivity.this,
				R.layout.message_dialog, null);

		final Dialog dialog = new Dialog(VerifycodeActivity.this,
				R.style.Theme_CustomDialog1);
		dialog.setContentView(view);
		ActivityUtil.setDialogWidth(this, dialog);
		TextView message = (TextView) view
				.findViewById(R.id.msg_dialog_detail);
		message.setText(getString(R.string.str_exit_verifycode_alert));

		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						setResult(RESULT_CANCELED);
						finish();
					}
				});
		view.findViewById(R.id.negativeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Non-OK results are ignored so that the user stays on this step.
		if(resultCode != RESULT_OK){
			return;
		}
		
		// Only an OK result for REQ_FILLINFO is passed on to this activity's caller, and the
		// activity then closes.
		if(requestCode == REQ_FILLINFO){
			setResult(RESULT_OK);
			finish();
		}
	}
}
