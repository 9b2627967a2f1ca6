/*
 * Shows the user's receiver addresses in a list, ticks the one whose server id arrived as the
 * "checkedAddressId" extra, and returns a chosen address to the caller. Each onResume starts
 * GetAddressTask, which loads the list off the main thread, replaces datas, hands it to
 * AddressAdapter and moves the default address to the first row. AddressAdapter.getView ticks the
 * row whose id matches checkedAddressId and records that address in checkedAddress, which
 * onBackPressed returns along with the id. Tapping a row returns that address at once, while the
 * manage button opens ManageAddressActivity, and returning from it reloads the list through
 * onResume.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AddressGetListTask;
import com.telvatix.entity.ReceiverAddress;
import com.telvatix.util.ActivityUtil;

import java.util.ArrayList;
import java.util.Collections;
import com.telvatix.common.http.ReturnCode;

public class SelectAddressActivity extends ListActivity implements
		View.OnClickListener {

	/**
	 * Shared by the activity and GetAddressTask; after a successful load the task replaces this
	 * reference, and the adapter is given the same list, so onListItemClick indexes the rows the
	 * adapter shows.
	 */
	private ArrayList<ReceiverAddress> datas = new ArrayList<ReceiverAddress>();

	private AddressAdapter mAdapter;
	/**
	 * checkedAddressId is the id to tick and to return on back; oriCheckedId keeps the value
	 * received at start.
	 */
	private String checkedAddressId, oriCheckedId;
	/**
	 * Set only by getView when it binds the ticked row, so it stays null until that row has been
	 * drawn once.
	 */
	private ReceiverAddress checkedAddress;
	/**
	 * Index of the default address found by the last successful load; 0 when no address is marked
	 * default.
	 */
	private int isDefaultPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_receive_address);
		// getExtras() is used directly, so the starting intent must carry an extras bundle; a
		// missing key only leaves the id null, and then no row is ticked.
		checkedAddressId = getIntent().getExtras()
				.getString("checkedAddressId");
		oriCheckedId = this.checkedAddressId;
		findViewById(R.id.select_address_back).setOnClickListener(this);
		findViewById(R.id.select_address_manage).setOnClickListener(this);
		mAdapter = new AddressAdapter(this, datas);
		// The android.R.id.empty view shows while the list has no rows, for example before the
		// first load finishes.
		getListView().setEmptyView(findViewById(android.R.id.empty));
		setListAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in ManageAddressActivity appear when the user
		// comes back here.
		new GetAddressTask().execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position lines up with datas because the adapter holds the same list after each load.
		ReceiverAddress addr = datas.get(position);
		Intent it = new Intent();
		it.putExtra("checkedAddress", addr);
		// The picked address goes back as the "checkedAddress" extra; unlike onBackPressed, no
		// "checkedId" extra is added.
		SelectAddressActivity.this.setResult(Activity.RESULT_OK, it);
		SelectAddressActivity.this.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.select_address_back:
			onBackPressed();
			break;
		case R.id.select_address_manage:
			startActivity(new Intent(this, ManageAddressActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With an id, RESULT_OK carries the id and checkedAddress, which can be null if the ticked
		// row was never bound; with no id the caller gets RESULT_CANCELED.
		if (!TextUtils.isEmpty(checkedAddressId)) {
			Intent i = new Intent();
			i.putExtra("checkedId", checkedAddressId);
			i.putExtra("checkedAddress", checkedAddress);
			setResult(Activity.RESULT_OK, i);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		// setResult has to come before this call, which finishes the activity and delivers the
		// result.
		super.onBackPressed();
	}

	/**
	 * Caches a row's child views so getView does not look them up again when a row is recycled.
	 */
	class ViewHolder {
		private CheckBox checkView;
		private TextView nameView, mobileView, fullAddressView, sel_txt_default;

		public ViewHolder(View view) {
			checkView = (CheckBox) view
					.findViewById(R.id.sel_address_item_check);
			nameView = (TextView) view
					.findViewById(R.id.sel_address_item_rec_name);
			mobileView = (TextView) view
					.findViewById(R.id.sel_address_item_rec_mobile);
			fullAddressView = (TextView) view
					.findViewById(R.id.sel_address_item_rec_full_address);
			sel_txt_default = (TextView) view
					.findViewById(R.id.sel_txt_default);
		}
	}

	/**
	 * 收货地址列表适配器
	 * 
	 */
	private class AddressAdapter extends BaseAdapter {

		private ArrayList<ReceiverAddress> datas;

		private Context context;

		public AddressAdapter(Context context, ArrayList<ReceiverAddress> datas) {
			this.context = context;
			this.datas = datas;
		}

		/**
		 * Swaps in the caller's list reference and redraws; later changes to that same list show
		 * on the next redraw.
		 */
		public void changeValue(final ArrayList<ReceiverAddress> datas) {
			this.datas = datas;
			notifyDataSetChanged();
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
			// Row ids are just positions, so they change when the list is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			// A recycled view with no holder tag is inflated again rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(
						R.layout.select_address_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ReceiverAddress addr = datas.get(position);
			String name = addr.getReceiverName();
			String mobile = addr.getReceiverMobile();
			String region = addr.getAtRegion();
			String fullAddress = addr.getFullAddress();
			String id = addr.getServerId();
			boolean isDeflt = addr.isDefault();

			holder.nameView.setText(name);
			holder.mobileView.setText(mobile);

			if (!TextUtils.isEmpty(region) && !fullAddress.contains(region)) {
				holder.fullAddressView.setText(fullAddress);
			} else {
				holder.fullAddressView.setText(fullAddress);
			}

			// Ticks only rows whose server id equals checkedAddressId; a null or empty id ticks
			// nothing.
			if (!TextUtils.isEmpty(checkedAddressId)
					&& checkedAddressId.equals(id)) {
				holder.checkView.setChecked(true);
				checkedAddress = addr;
			} else {
				holder.checkView.setChecked(false);
			}
			if(isDeflt){
				holder.sel_txt_default.setVisibility(View.VISIBLE);
			}else{
				holder.sel_txt_default.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * 获取用户收货地址列表
	 * 
	 */
	private class GetAddressTask extends
			AsyncTask<String, Void, HttpMsg> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be cancelled, and cancelling it cancels the task, so onPostExecute
			// and the list update are skipped.
			progressDialog = ProgressDialog.show(SelectAddressActivity.this,
					null, getString(R.string.str_getting_data), false, true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) {
			AddressGetListTask task = new AddressGetListTask(
					SelectAddressActivity.this);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			// On failure the result is read as an error message string; on success it is the
			// address list, which replaces datas.
			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			} else {
				datas = (ArrayList<ReceiverAddress>) task.getResult();
			}
			msg.retcode = retcode;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);
			progressDialog.dismiss();
			if (msg.retcode == ReturnCode.success) {
				mAdapter.changeValue(datas);
				isDefaultPosition = 0;
				// Keeps the last index marked default, so with defaults at 1 and 3,
				// isDefaultPosition ends as 3.
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).isDefault()) {
						isDefaultPosition = i;
					}
				}
				// move the default address to the top
				if (!datas.isEmpty()) {
					// Example: with the default at index 2 in [A, B, C], the swap gives [C, B, A];
					// only those two entries trade places. The adapter holds this same list, so
					// its rows show the new order.
					Collections.swap(datas, 0, isDefaultPosition);
				}
			} else {
				// Failed loads are handed to ActivityUtil with the return code and the server's
				// message, and the list keeps its old contents.
				ActivityUtil.checkReturnCode(SelectAddressActivity.this,
						msg.retcode, msg.msg);
			}
		}

	}
}
