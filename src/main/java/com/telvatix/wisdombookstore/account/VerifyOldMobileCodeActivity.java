/*
 * Checks that the user controls the account's current mobile before any change is made. onCreate
 * loads that number from UserPreferences and requests a code for it at once. On success the
 * server's result string is kept in returnData. The typed code is checked on the device: it is
 * MD5-hashed with a fixed suffix and compared to returnData, with no second server call. A match
 * opens GetNewMobileVerifycodeActivity for a result, and an OK result from it closes this activity
 * as well.
 */
package com.telvatix.wisdombookstore.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.telvatix.common.http.task.GetOldMobileVerifyCodeTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.MD5;
import com.telvatix.wisdombookstore.R;
import com.telvatix.common.http.ReturnCode;

public class VerifyOldMobileCodeActivity extends Activity implements
		OnClickListener {

	/**
	 * Request code used when launching the new-mobile screen and matched again in
	 * onActivityResult.
	 */
	private static final int REQ_NEW_MOBILE = 1;

	private TextView mobileView;
	private TextView regetView;
	private EditTextWithClear verifycodeView;

	private String mobile;
	/**
	 * Written on the AsyncTask worker thread after a successful request and read on the UI thread
	 * in onClick; it stays null until a request succeeds.
	 */
	private String returnData;
	/**
	 * Created by the first successful code request and restarted by each later one.
	 */
	private GetVerifyCodeCount mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_verifycode);

		// Preferences must be loaded before getAccount() is called, because the displayed number
		// comes from the stored account.
		UserPreferences.load(this);
		mobile = UserPreferences.getAccount();

		mobileView = findViewById(R.id.verifycode_mobile);
		mobileView.setText("+86 " + mobile);
		verifycodeView = findViewById(R.id.verifycode_edit);
		regetView = findViewById(R.id.verifycode_reget);
		regetView.setOnClickListener(this);
		findViewById(R.id.verifycode_nextstep).setOnClickListener(this);
		findViewById(R.id.verifycode_back).setOnClickListener(this);

		new GetVerifyCodeTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verifycode_back:
			// Back closes the activity without setting a result, so the caller sees the default
			// cancelled result.
			finish();
			break;
		case R.id.verifycode_nextstep:{
				String verifycode = verifycodeView.getText().toString();
				if(TextUtils.isEmpty(verifycode)){
					verifycodeView.setShakeAnimation();
					Toast.makeText(getApplicationContext(), R.string.str_verify_code_not_null, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// compare the salted hash of the input with the one returned by the code request
				verifycode = MD5.getMD5String(verifycode + "SALT_PLACEHOLDER");
				// If no request has succeeded yet, returnData is empty and any input is rejected;
				// otherwise the hash must equal returnData exactly, because equals is
				// case-sensitive.
				if(TextUtils.isEmpty(returnData) || !returnData.equals(verifycode)){
					verifycodeView.setShakeAnimation();
					Toast.makeText(getApplicationContext(), R.string.str_register_code_error, Toast.LENGTH_SHORT).show();
					return;
				}
				
				Toast.makeText(getApplicationContext(), R.string.str_verifycode_right, Toast.LENGTH_SHORT).show();
				// The next step is launched for a result; this activity stays on the back stack
				// until onActivityResult finishes it.
				startActivityForResult(new Intent(VerifyOldMobileCodeActivity.this, GetNewMobileVerifycodeActivity.class),
						REQ_NEW_MOBILE);
			
			break;
		}
		case R.id.verifycode_reget:
			// Repeats the request; a new success overwrites returnData, so only the latest code's
			// hash will match.
			new GetVerifyCodeTask().execute();
			break;
		default:
			break;
		}
	}

	private class GetVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is cancelable, and cancelling it cancels the task so onPostExecute is
			// skipped.
			progressDialog = ProgressDialog.show(VerifyOldMobileCodeActivity.this, null,
					getString(R.string.str_req_verifycode_wait), false, true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			// Unlike the other code requests, this one passes no number, only the context.
			GetOldMobileVerifyCodeTask task = new GetOldMobileVerifyCodeTask(VerifyOldMobileCodeActivity.this);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			} else{
				// On success the result becomes the reference hash compared in onClick; on failure
				// the result is used as the error message instead.
				returnData = (String) task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);

			// Dismisses the dialog only if it is still showing, then clears the reference.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (msg.retcode == ReturnCode.success) {
				if (mTimer == null) {
					// 60 * 1000 ms in total with a 1000 ms tick gives a 60-step, one-second
					// countdown on regetView.
					mTimer = new GetVerifyCodeCount(
							getApplicationContext(), regetView,
							60 * 1000, 1000);
				}
				mTimer.start();
				Toast.makeText(getApplicationContext(), R.string.str_get_verify_code_suc,
						Toast.LENGTH_SHORT).show();
				
			} else {
				// Non-success codes are reported through ActivityUtil.checkReturnCode along with
				// the server message.
				ActivityUtil.checkReturnCode(
						VerifyOldMobileCodeActivity.this, msg.retcode, msg.msg);
			}
			return;
		}

	}

	/**
	 * Custom confirmation dialog: the positive button finishes without a result, and the negative
	 * button just closes the dialog.
	 */
	private void showConfirmDialog() {
		View view = View.inflate(VerifyOldMobileCodeActivity.this,
				R.layout.message_dialog, null);

		final Dialog dialog = new Dialog(VerifyOldMobileCodeActivity.this,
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

		// Cancelled or failed results leave this screen open so the user can start the next step
		// again.
		if(resultCode != RESULT_OK){
			return;
		}

		if (requestCode == REQ_NEW_MOBILE) {
			// Once the new-mobile screen reports RESULT_OK, this screen is closed too, so the user
			// returns past the whole change flow.
			finish();
		}
	}
}
