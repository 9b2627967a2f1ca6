/*
 * Lets the user confirm a new mobile number by entering the SMS code sent to it, then submits the
 * change to the server. onCreate reads the number from the launching intent and immediately runs
 * GetVerifyCodeTask. A successful request starts a 60-second countdown on the re-request view. The
 * next-step button runs DoChangeMobileTask with the typed code. A successful change ends the
 * activity with RESULT_OK, and the back button ends it with RESULT_CANCELED. Both inner tasks read
 * the activity's mobile field, and the code request also shares the mTimer field.
 */
package com.telvatix.wisdombookstore.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.RegisterVerifyCodeTask;
import com.telvatix.common.http.task.SubmitChangeMobileVerifycodeTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.R;
import com.telvatix.common.http.ReturnCode;

public class VerifyNewMobileCodeActivity extends Activity implements
		OnClickListener {

	private TextView mobileView;
	private TextView regetView;
	private EditTextWithClear verifycodeView;

	private String mobile;
	/**
	 * Created by the first successful code request and reused afterwards; each later successful
	 * request restarts the same countdown.
	 */
	private GetVerifyCodeCount mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_verifycode);

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "mobile" string; this one number is used
		// for every code request and for the change submission.
		mobile = bundle.getString("mobile");

		mobileView = findViewById(R.id.verifycode_mobile);
		// Only the display gets the "+86 " prefix; the stored mobile field stays as received.
		mobileView.setText("+86 " + mobile);
		verifycodeView = findViewById(R.id.verifycode_edit);
		regetView = findViewById(R.id.verifycode_reget);
		regetView.setOnClickListener(this);
		findViewById(R.id.verifycode_nextstep).setOnClickListener(this);
		findViewById(R.id.verifycode_back).setOnClickListener(this);

		// A code is requested as soon as the screen opens, so the user does not have to tap
		// re-request first.
		new GetVerifyCodeTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verifycode_reget:
			// Every click starts a fresh task with its own progress dialog; the countdown restarts
			// only if that request succeeds.
			new GetVerifyCodeTask().execute();
			break;
		case R.id.verifycode_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.verifycode_nextstep:{
			String verifycode = verifycodeView.getText().toString();
			// Empty input stops here with a shake and a toast, and the return skips the network
			// task entirely.
			if(TextUtils.isEmpty(verifycode)){
				verifycodeView.setShakeAnimation();
				Toast.makeText(getApplicationContext(), R.string.str_verify_code_not_null, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The code becomes params[0] in doInBackground.
			new DoChangeMobileTask().execute(verifycode);
			
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Requests an SMS code for the activity's mobile; the String params are not read.
	 */
	private class GetVerifyCodeTask extends AsyncTask<String, Void, HttpMsg> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The final true makes the dialog cancelable, and cancelling it cancels the task with
			// interruption allowed, so onPostExecute is not delivered.
			progressDialog = ProgressDialog.show(VerifyNewMobileCodeActivity.this, null,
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
			// RegisterVerifyCodeTask.execute() runs here on the worker thread and returns the
			// server return code.
			RegisterVerifyCodeTask task = new RegisterVerifyCodeTask(
					VerifyNewMobileCodeActivity.this, mobile);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			// The task result is read as an error message only on failure; on success msg.msg
			// keeps whatever HttpMsg sets by default.
			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);

			// Dismisses only a dialog that is still showing, then drops the reference.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (msg.retcode == ReturnCode.success) {
				if (mTimer == null) {
					// 60 * 1000 ms in total with a 1000 ms tick gives 60 one-second steps shown on
					// regetView.
					mTimer = new GetVerifyCodeCount(
							getApplicationContext(), regetView,
							60 * 1000, 1000);
				}
				mTimer.start();
				Toast.makeText(getApplicationContext(), R.string.str_get_verify_code_suc,
						Toast.LENGTH_SHORT).show();
				
			} else {
				// Every non-success code, with the server's message, is handed to
				// ActivityUtil.checkReturnCode for reporting.
				ActivityUtil.checkReturnCode(
						VerifyNewMobileCodeActivity.this, msg.retcode, msg.msg);
			}
			return;
		}

	}
	
	class DoChangeMobileTask extends AsyncTask<String, Void, HttpMsg>{
		
		private String verifyCode;
		private Context mContext = VerifyNewMobileCodeActivity.this;
		/**
		 * The field initializer shows this dialog while the task is being constructed, so it is
		 * already visible before execute() is called.
		 */
		private final ProgressDialog progressDialog = ProgressDialog.show(
				VerifyNewMobileCodeActivity.this, null,
				getString(R.string.str_submitting_verifycode), false, true);

		public DoChangeMobileTask() {
			// Cancelling the dialog cancels the task, and onCancelled then dismisses the dialog
			// because onPostExecute will not run.
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is already showing from construction, so this call only keeps it visible.
			progressDialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected HttpMsg doInBackground(String... params) {
			// execute() must be given at least one argument, because params[0] is read
			// unconditionally.
			verifyCode = params[0];
			
			int retcode;
			HttpMsg msg = new HttpMsg();
			
			// The number from the intent is sent together with the typed code.
			SubmitChangeMobileVerifycodeTask task = new SubmitChangeMobileVerifycodeTask(mContext, mobile, verifyCode);
			retcode = task.execute();
			msg.retcode = retcode;
			if(retcode != ReturnCode.success){
				msg.msg = (String) task.getResult();
			}
			
			return msg;
		}
		
		@Override
		protected void onPostExecute(HttpMsg msg) {
			progressDialog.dismiss();
			if (msg.retcode == ReturnCode.success) {
					// On success the activity returns RESULT_OK to its caller and closes itself.
					Toast.makeText(getApplicationContext(), R.string.str_change_mobile_success, Toast.LENGTH_SHORT).show();
					
					setResult(RESULT_OK);
					finish();
			} else if (msg.retcode == 200004) {
				// For return code 200004 the activity stays open, shakes the field and shows a
				// long wrong-code toast so the user can retry.
				verifycodeView.setShakeAnimation();
				Toast.makeText(getApplicationContext(), R.string.str_verifycode_wrong,
						Toast.LENGTH_LONG).show();
			} else {
				// All other failures go through the shared return-code handler.
				ActivityUtil.checkReturnCode(VerifyNewMobileCodeActivity.this, msg.retcode,
						msg.msg);
			}

		}
		
		@Override
		protected void onCancelled() {
			// The dialog is dismissed here because a cancelled AsyncTask delivers onCancelled
			// instead of onPostExecute.
			progressDialog.dismiss();
			super.onCancelled();
		}
		
	}

	/**
	 * Builds a custom confirmation dialog: the positive button ends the activity with
	 * RESULT_CANCELED, and the negative button only closes the dialog.
	 */
	private void showConfirmDialog() {
		View view = View.inflate(VerifyNewMobileCodeActivity.this,
				R.layout.message_dialog, null);

		final Dialog dialog = new Dialog(VerifyNewMobileCodeActivity.this,
				R.style.Theme_CustomDialog1);
		dialog.setContentView(view);
		// The dialog width is applied by ActivityUtil after the content view is set.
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
}
