/*
 * Lists the user's receiver addresses and lets the user add, edit or delete one, or choose the
 * default. GetAddressTask loads the whole list from the server, replaces the datas field with the
 * returned list and hands that list to the adapter through changeValue. Adding an address reloads
 * the list, editing replaces the entry at the edited position with the address sent back, and
 * deleting removes the entry locally once the server confirms. Setting a default triggers a full
 * reload, so every row's default flag comes from the server. Each server task shows a cancelable
 * progress dialog and reports failures through ActivityUtil.checkReturnCode.
 */
package com.telvatix.wisdombookstore;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AddressDeleteTask;
import com.telvatix.common.http.task.AddressGetListTask;
import com.telvatix.common.http.task.AddressSetDefaultTask;
import com.telvatix.entity.ReceiverAddress;
import com.telvatix.util.ActivityUtil;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class ManageAddressActivity extends ListActivity implements
		OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a new address apart from an edit of an
	 * existing one.
	 */
	private static final int REQ_NEWADDRESS = 1;
	private static final int REQ_EDITADDRESS = 2;
	private AddressAdapter mAdapter;
	/**
	 * GetAddressTask replaces this list with a new object, so the adapter must be given the new
	 * list each time through changeValue.
	 */
	private ArrayList<ReceiverAddress> datas = new ArrayList<ReceiverAddress>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_receiver_address);

		findViewById(R.id.manage_address_back).setOnClickListener(this);
		findViewById(R.id.manage_address_new).setOnClickListener(this);

		mAdapter = new AddressAdapter(this, datas);
		getListView().setEmptyView(findViewById(android.R.id.empty));
		setListAdapter(mAdapter);

		new GetAddressTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_address_back:
			finish();
			break;
		case R.id.manage_address_new:
			startActivityForResult(new Intent(this,
					NewReceiptAddressActivity.class), REQ_NEWADDRESS);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that did not return RESULT_OK leaves the list untouched.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQ_NEWADDRESS:
			// A new address's place and default flag come from the server, so the whole list is
			// fetched again.
			new GetAddressTask().execute();
			break;
		case REQ_EDITADDRESS:
			// position is the index sent with the edit intent; a missing extra gives -1, which
			// skips the update.
			int position = data.getIntExtra("position", -1);
			ReceiverAddress address = data.getParcelableExtra("address");
			if (position > -1) {
				datas.set(position, address);
				mAdapter.changeValue(datas);
			}
			break;
		}
	}

	/**
	 * Keeps its own reference to the list, which changeValue swaps; each row's buttons start the
	 * server tasks or the edit screen.
	 */
	private class AddressAdapter extends BaseAdapter {

		private ArrayList<ReceiverAddress> datas;
		private Context context;

		public AddressAdapter(Context context, ArrayList<ReceiverAddress> datas) {
			this.context = context;
			this.datas = datas;
		}

		/**
		 * Needed because the activity's list field is reassigned to a new object after each load,
		 * and the adapter's old reference would not see it.
		 */
		public void changeValue(ArrayList<ReceiverAddress> datas) {
			this.datas = datas;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.address_list_item,
						parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			final ReceiverAddress item = datas.get(position);

			final boolean isDefault = item.isDefault();
			String name = item.getReceiverName();
			String mobile = item.getReceiverMobile();
			String region = item.getAtRegion();
			String address = item.getFullAddress();

			holder.nameView.setText(name);
			holder.mobileView.setText(mobile);
			if (!TextUtils.isEmpty(region) && !address.contains(region)) {
				holder.fullAddressView.setText(address);
			} else {
				holder.fullAddressView.setText(address);
			}
			// drop the listener of a recycled row before updating its check state
			holder.defaultView.setOnCheckedChangeListener(null);
			holder.defaultView.setChecked(isDefault);
			// The default row is checked and disabled so it cannot be unchecked; every other row
			// stays enabled and unchecked until tapped.
			if (isDefault) {
				holder.defaultView.setText(R.string.str_default_address);
				holder.defaultView.setEnabled(false);
			} else {
				holder.defaultView.setText(R.string.str_set_address_as_default);
				holder.defaultView.setEnabled(true);
			}

			holder.defaultView
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only a change to checked starts the request; the default row never
							// gets here, because it is disabled.
							if (isChecked) {
								new SetAddressDefaultTask(item).execute();
							}
						}
					});

			holder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showConfirmDialog(item);
				}
			});

			holder.editView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ManageAddressActivity.this,
							ModifyReceiptAddressActivity.class);
					// The address and its list position go to the edit screen, and
					// onActivityResult reads both back under the same keys.
					intent.putExtra("address", item);
					intent.putExtra("position", position);
					startActivityForResult(intent, REQ_EDITADDRESS);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		private CheckBox defaultView;
		private TextView nameView;
		private TextView mobileView;
		private TextView fullAddressView;
		private ImageButton deleteView;
		private ImageButton editView;

		public ViewHolder(View view) {
			defaultView = (CheckBox) view
					.findViewById(R.id.address_item_set_default);
			deleteView = (ImageButton) view
					.findViewById(R.id.address_item_set_delete);
			editView = (ImageButton) view
					.findViewById(R.id.address_item_set_edit);

			nameView = view.findViewById(R.id.address_item_rec_name);
			mobileView = (TextView) view
					.findViewById(R.id.address_item_rec_mobile);
			fullAddressView = (TextView) view
					.findViewById(R.id.address_item_rec_full_address);
		}
	}

	/**
	 * Loads the full address list behind a cancelable progress dialog.
	 */
	private class GetAddressTask extends AsyncTask<String, Void, HttpMsg> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ManageAddressActivity.this,
					null, getString(R.string.str_getting_data), false, true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					GetAddressTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			AddressGetListTask task = new AddressGetListTask(
					ManageAddressActivity.this);
			int status = task.execute();
			HttpMsg msg = new HttpMsg();
			if (status != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			} else {
				// The server's list replaces the field here, and it reaches the adapter only in
				// onPostExecute.
				datas = (ArrayList<ReceiverAddress>) task.getResult();
			}
			msg.retcode = status;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {
				mAdapter.changeValue(datas);
			} else {
				ActivityUtil.checkReturnCode(ManageAddressActivity.this,
						result.retcode, result.msg);
			}
		}
	}

	/**
	 * Asks before deleting; only the positive button starts DeleteAddressTask.
	 */
	private void showConfirmDialog(final ReceiverAddress address) {
		View v = View.inflate(this, R.layout.message_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog1);
		dialog.setContentView(v);
		ActivityUtil.setDialogWidth(this, dialog);

		TextView tv = v.findViewById(R.id.msg_dialog_detail);
		tv.setText(getString(R.string.str_confirm_delete_address));

		v.findViewById(R.id.positiveButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new DeleteAddressTask(address).execute();
						dialog.dismiss();
					}
				});

		v.findViewById(R.id.negativeButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Deletes one address by its server id; the local entry is removed only after the server
	 * reports success.
	 */
	private class DeleteAddressTask extends AsyncTask<String, Void, HttpMsg> {
		private ProgressDialog progressDialog;
		private ReceiverAddress address;

		public DeleteAddressTask(ReceiverAddress address) {
			this.address = address;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ManageAddressActivity.this,
					null, getString(R.string.str_submitting_request), false,
					true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling with interruption makes AsyncTask skip onPostExecute, so neither
					// the toast nor the removal happens.
					DeleteAddressTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			AddressDeleteTask task = new AddressDeleteTask(
					ManageAddressActivity.this, address.getServerId());
			int status = task.execute();
			HttpMsg msg = new HttpMsg();
			if (status != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			}
			msg.retcode = status;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {
				Toast.makeText(getApplicationContext(),
						R.string.str_delete_success, Toast.LENGTH_SHORT).show();
				// Removes the first element equal to address; the adapter then redraws from the
				// same list.
				datas.remove(address);
				mAdapter.changeValue(datas);
			} else {
				ActivityUtil.checkReturnCode(ManageAddressActivity.this,
						result.retcode, result.msg);
			}
		}
	}

	/**
	 * Marks one address as default on the server, then reloads the list instead of changing flags
	 * locally.
	 */
	private class SetAddressDefaultTask extends AsyncTask<String, Void, HttpMsg> {
		private ProgressDialog progressDialog;
		private ReceiverAddress address;

		public SetAddressDefaultTask(ReceiverAddress address) {
			this.address = address;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ManageAddressActivity.this,
					null, getString(R.string.str_submitting_request), false,
					true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					SetAddressDefaultTask.this.cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			AddressSetDefaultTask task = new AddressSetDefaultTask(
					ManageAddressActivity.this, address.getServerId());
			int status = task.execute();
			HttpMsg msg = new HttpMsg();
			if (status != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			}
			msg.retcode = status;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.retcode == ReturnCode.success) {
				Toast.makeText(getApplicationContext(),
						R.string.str_set_success, Toast.LENGTH_SHORT).show();
				// The reload brings the new default flag for every row, so each row's check and
				// enabled state are redrawn from the server data.
				new GetAddressTask().execute();
			} else {
				ActivityUtil.checkReturnCode(ManageAddressActivity.this,
						result.retcode, result.msg);
			}
		}
	}
}
