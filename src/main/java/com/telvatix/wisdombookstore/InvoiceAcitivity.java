/*
 * Collects invoice details (title, tax number, email and phone) and either hands them back to the
 * screen that opened it or submits them to the server for an existing order. onCreate reads the
 * launching extras, preselects the radio buttons from receiptType and prefills the text fields.
 * Two radio-group listeners show or hide the input panel and the tax-number row. onClick checks
 * the inputs in a fixed order and stops at the first failure with a warning dialog. When
 * intent_from is "ConfirmOrderActivity2" the values return through setResult; otherwise
 * DoOrderInvoiceTask posts them for order_id and, on success, broadcasts an order-status event and
 * shows a notice that closes the screen.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.OrderInvoiceTask;
import com.telvatix.customview.EditTextWithClear;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.ConstDefine;
import com.telvatix.util.RegUtils;
import com.telvatix.util.RxBusHelper;
import com.telvatix.common.http.ReturnCode;

/**
 * 开发票界面
 */
public class InvoiceAcitivity extends Activity implements View.OnClickListener{
	/**
	 * Panel holding the four input fields; hidden while the no-invoice option is selected.
	 */
	private LinearLayout ll_invoice_info;
	private EditTextWithClear invoice_tilte_edit;
	private EditTextWithClear invoice_tax_edit;
	private EditTextWithClear invoice_mail_edit;
	private EditTextWithClear invoice_phone_edit;
	private Button invoice_submit;
	/**
	 * Set only when the screen was not opened from the confirm-order flow; it is the order the
	 * background request targets.
	 */
	private String order_id;

	private String receiptTitle;	//发票抬头
	private String receiptTax;		//发票税号
	private String receiptMail;		//收票邮箱
	private String receiptPhone;	//收票手机号
	/**
	 * Starts from the intent extra and is recomputed from the radio buttons on every submit.
	 */
	private int    receiptType;		//0:不开发票 1:个人发票 2:公司发票

	private RadioButton rb_invoice_person;
	private RadioButton rb_invoice_company;
	private RadioButton rb_invoice_no;
	private RadioButton rb_invoice_e;
	private RadioGroup rg_invoice;
	private RadioGroup rg_invoice_type;
	/**
	 * Row with the tax-number field, shown only for a company invoice.
	 */
	private View ll_tax_number;
	/**
	 * Decides the submit path: return a result to the caller, or send a network request.
	 */
	private String intent_from;
	/**
	 * Not used here except to be echoed back unchanged in the result intent; -1 when the caller
	 * sent none.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_layout);
		Intent intent = getIntent();
		intent_from = intent.getStringExtra("intent_from");
		// Only the confirm-order caller supplies earlier values to prefill; other callers supply
		// order_id, so the four strings stay null and the isEmpty checks below leave the fields
		// blank.
		if("ConfirmOrderActivity2".equals(intent_from)){
			receiptTitle = intent.getStringExtra("receiptTitle");
			receiptTax = intent.getStringExtra("receiptTax");
			receiptMail = intent.getStringExtra("receiptMail");
			receiptPhone = intent.getStringExtra("receiptPhone");
		}else{
			order_id = intent.getStringExtra("order_id");
		}

		// Missing extra means 0, the no-invoice type.
		receiptType = intent.getIntExtra("receiptType", 0);
		position = intent.getIntExtra("position", -1);
		ll_invoice_info = findViewById(R.id.ll_invoice_info);
		invoice_tilte_edit = findViewById(R.id.invoice_tilte_edit);
		invoice_tax_edit = findViewById(R.id.invoice_tax_edit);
		invoice_mail_edit = findViewById(R.id.invoice_mail_edit);
		invoice_phone_edit = findViewById(R.id.invoice_phone_edit);
		rg_invoice = findViewById(R.id.rg_invoice);
		rg_invoice_type = findViewById(R.id.rg_invoice_type);
		rb_invoice_person = findViewById(R.id.rb_invoice_person);
		rb_invoice_company = findViewById(R.id.rb_invoice_company);
		rb_invoice_no = findViewById(R.id.rb_invoice_no);
		rb_invoice_e = findViewById(R.id.rb_invoice_e);
		ll_tax_number = findViewById(R.id.ll_tax_number);
		findViewById(R.id.invoice_back).setOnClickListener(this);
		invoice_submit = findViewById(R.id.invoice_submit);
		invoice_submit.setOnClickListener(this);
		// Preselects the groups from the incoming type; a value other than 0, 1 or 2 leaves the
		// layout's default checks in place.
		if (0 == receiptType) {
			rb_invoice_e.setChecked(true);
			rb_invoice_no.setChecked(false);
			rb_invoice_company.setChecked(true);
		} else if (1 == receiptType) {
			rb_invoice_e.setChecked(true);
			rb_invoice_person.setChecked(true);
			ll_tax_number.setVisibility(View.GONE);
		} else if (2 == receiptType) {
			rb_invoice_e.setChecked(true);
			rb_invoice_company.setChecked(true);
			ll_tax_number.setVisibility(View.VISIBLE);
		}
		// The panel is shown on entry for every type; the listener below hides it only after the
		// no-invoice button is chosen.
		ll_invoice_info.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(receiptTitle)){
			invoice_tilte_edit.setText(receiptTitle);
		}if(!TextUtils.isEmpty(receiptTax)){
			invoice_tax_edit.setText(receiptTax);
		}if(!TextUtils.isEmpty(receiptMail)){
			invoice_mail_edit.setText(receiptMail);
		}if(!TextUtils.isEmpty(receiptPhone)){
			invoice_phone_edit.setText(receiptPhone);
		}
		// Any choice other than the no-invoice button checks the e-invoice, personal and company
		// buttons and shows the panel and type group; choosing no-invoice unchecks them and hides
		// both.
		rg_invoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				rb_invoice_e.setChecked( i != rb_invoice_no.getId() );
				rb_invoice_person.setChecked( i != rb_invoice_no.getId() );
				rb_invoice_company.setChecked( i != rb_invoice_no.getId() );
				ll_invoice_info.setVisibility( i == rb_invoice_no.getId() ? View.GONE : View.VISIBLE );
				rg_invoice_type.setVisibility( i == rb_invoice_no.getId() ? View.GONE : View.VISIBLE );
			}
		});

		rg_invoice_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Personal hides the tax-number row; any other checked id, company included, shows
				// it.
				ll_tax_number.setVisibility( i == rb_invoice_person.getId() ? View.GONE : View.VISIBLE );
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.invoice_back:
				finish();
				break;
			case R.id.invoice_submit:
				// All four fields are read before validation so both submit paths use the latest
				// text.
				receiptTitle = invoice_tilte_edit.getText().toString();
				receiptTax = invoice_tax_edit.getText().toString();
				receiptMail = invoice_mail_edit.getText().toString();
				receiptPhone = invoice_phone_edit.getText().toString();

				//不开发票
				if(rb_invoice_no.isChecked()){
					receiptType = 0;
				}else{
					if(rb_invoice_person.isChecked()){
						receiptType = 1;
						// Personal invoices need only a title; the company branch needs a title
						// and then a tax number.
						if(TextUtils.isEmpty(receiptTitle)){	//发票抬头必填
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(getString(R.string.str_invoice_title) + "不能为空")
								.setPositiveButton(R.string.str_ok, null);
							builder.create().show();
							return;
						}
					}else{
						if(rb_invoice_company.isChecked()){
							receiptType = 2;
							if(TextUtils.isEmpty(receiptTitle)){	//发票抬头必填
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle("警告")
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setMessage(getString(R.string.str_invoice_title) + "不能为空")
										.setPositiveButton(R.string.str_ok, null);
								builder.create().show();
								return;
							}
							if(TextUtils.isEmpty(receiptTax)){	//公司发票税号
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle("警告")
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setMessage(getString(R.string.str_invoice_tax_number) + "不能为空")
										.setPositiveButton(R.string.str_ok, null);
								builder.create().show();
								return;
							}
						}
					}
				}


				// For types 1 and 2 the email is checked for emptiness then format, then the phone
				// the same way; each failure shows its own dialog and returns without submitting.
				if(0 != receiptType){	//接收发票的邮箱必填
					if(0 != receiptType && TextUtils.isEmpty(receiptMail)){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(getString(R.string.str_invoice_mail) + "不能为空")
								.setPositiveButton(R.string.str_ok, null);
						builder.create().show();
						return;
					}
					if(!RegUtils.isEmail(receiptMail)){	//邮箱格式不对
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(getString(R.string.str_invoice_mail_validate))
								.setPositiveButton(R.string.str_ok, null);
						builder.create().show();
						return;
					}
					if(0 != receiptType && TextUtils.isEmpty(receiptPhone)){
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(getString(R.string.str_invoice_phone_tip) + "不能为空")
								.setPositiveButton(R.string.str_ok, null);
						builder.create().show();
						return;
					}
					if(!RegUtils.isMobileNumber(receiptPhone)){	//手机号有误
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("警告")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage(getString(R.string.str_invoice_phone_validate))
								.setPositiveButton(R.string.str_ok, null);
						builder.create().show();
						return;
					}
				}

				// Result mode: the caller receives the values and nothing is sent to the server.
				if("ConfirmOrderActivity2".equals(intent_from)){
					//开发票的为确认购物界面发起
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.putExtra("receiptType", receiptType);
					// Clears values that do not apply so the caller gets no stale text; for
					// example a personal invoice returns an empty tax number even if one was
					// typed.
					if(0 == receiptType){
						receiptTitle = "";
						receiptTax = "";
						receiptMail = "";
						receiptPhone = "";
					}else if(1 == receiptType){
						receiptTax = "";
					}
					intent.putExtra("receiptTitle", receiptTitle);
					intent.putExtra("receiptTax", receiptTax);
					intent.putExtra("receiptMail", receiptMail);
					intent.putExtra("receiptPhone", receiptPhone);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// For an existing order, choosing no invoice just closes the screen with no
					// request.
					if(0 == receiptType) {
						finish();
					}else{
						// Disabled so repeated taps cannot start a second request; onPostExecute
						// enables it again.
						invoice_submit.setEnabled(false);
						new DoOrderInvoiceTask(this, order_id, receiptType, receiptTitle,
								receiptTax, receiptMail, receiptPhone).execute();
					}
				}

				break;
		}
	}

	/**
	 * Runs OrderInvoiceTask off the main thread; the values are copied into fields at
	 * construction, so edits made after submitting do not change the request.
	 */
	private class DoOrderInvoiceTask extends AsyncTask<Void, Void, HttpMsg> {
		private Context mContext;
		private String order_id;
		private String receiptTitle;	//发票抬头
		private String receiptTax;		//发票税号
		private String receiptMail;		//收票邮箱
		private String receiptPhone;	//收票手机号
		private int receiptType;		//0:不开发票 1:个人发票 2:公司发票

		public DoOrderInvoiceTask(Context context,String order_id,int receiptType,String receiptTitle, String receiptTax
				, String receiptMail, String receiptPhone) {
			mContext = context;
			this.order_id = order_id;
			this.receiptType = receiptType;
			this.receiptTitle = receiptTitle;
			this.receiptTax = receiptTax;
			this.receiptMail = receiptMail;
			this.receiptPhone = receiptPhone;
		}

		@Override
		protected HttpMsg doInBackground(Void... arg0) {
			// The return code is always copied; the message is taken from the task result, cast to
			// String, only when the code is not success.
			HttpMsg result = new HttpMsg();
			OrderInvoiceTask task = new OrderInvoiceTask(mContext, order_id, receiptType, receiptTitle, receiptTax, receiptMail, receiptPhone);
			int retcode = task.execute();
			result.retcode = retcode;
			if(retcode != ReturnCode.success){
				result.msg = (String) task.getResult();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			// Re-enabled on both success and failure so the user can retry.
			invoice_submit.setEnabled(true);
			if(result.retcode == ReturnCode.success){
				// 通知订单改变
				RxBusHelper.post(ConstDefine.OrderStatusEnum.STATUS_COMPLETE);
				// Skips the dialog if the activity is already closing, since it would need a live
				// window.
				if (!isFinishing())
					showDescDialog();
			}else {
				// Failures are passed to the shared return-code handler together with the server
				// message.
				if(mContext != null){
					ActivityUtil.checkReturnCode(mContext, result.retcode, result.msg);
				}
			}
			super.onPostExecute(result);
		}
	}

	//提示弹框
	private void showDescDialog(){
		// Shows a one-button notice with an empty title and the invoice description text; its
		// button dismisses the dialog and then closes this screen.
		View layout = View.inflate(InvoiceAcitivity.this, R.layout.message_single_dialog, null);
		final Dialog dialog = new Dialog(InvoiceAcitivity.this, R.style.Theme_CustomDialog1);
		dialog.setContentView(layout);
		ActivityUtil.setDialogWidth(InvoiceAcitivity.this, dialog);

		TextView title = layout.findViewById(R.id.msg_dialog_title);
		TextView detail = layout.findViewById(R.id.msg_dialog_detail);
		title.setText("");
		detail.setText(getString(R.string.str_invoice_desc));

		layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}



}
