/*
 * Edits an existing delivery address passed in by the launching activity and sends the change to
 * the server. onCreate fills the form from the "address" extra. The region button opens
 * LocationPickerActivity, and its result replaces the area text, the detail text and the
 * coordinates, and reveals the door-number field. Saving checks the four main fields, builds
 * newAddress from them plus the old server id and default flag, and runs ModifyAddressTask. On
 * success that task returns the list position and the new address with RESULT_OK. Coordinates
 * start from the old address and are overwritten by a picker result or by a location fix.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.AddressEditTask;
import com.telvatix.customview.LinearLayoutWithBorder;
import com.telvatix.entity.ReceiverAddress;
import com.telvatix.util.ActivityUtil;
import com.telvatix.common.http.ReturnCode;

public class ModifyReceiptAddressActivity extends Activity implements AMapLocationListener, View.OnClickListener
{
	private static final int REQ_REGION = 1;
	private EditText nameEdit, detailAddressView, mobileEdit;
	private TextView areaView;
	private int addressPos;
	private ReceiverAddress oldAddress, newAddress;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private LinearLayoutWithBorder menpaiLinear;
	private EditText new_address_menpai_edit;
	private String curCity;
	private double longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_delivery_address);
		Bundle bundle = getIntent().getExtras();
		// The position is not used here; it is handed back unchanged in the success result.
		addressPos = bundle.getInt("position");
		oldAddress = (ReceiverAddress)bundle.getParcelable("address");
		// Seed the coordinates from the old address so that a save without picking a new place
		// keeps them.
		latitude = oldAddress.getLatitude();
		longitude = oldAddress.getLongitude();
		((TextView)findViewById(R.id.new_address_title)).setText(R.string.str_modify_address);
		nameEdit = findViewById(R.id.new_address_personname);
		mobileEdit = findViewById(R.id.new_address_mobile);
		areaView = findViewById(R.id.new_address_province);
		detailAddressView = findViewById(R.id.new_address_detail);
		menpaiLinear = findViewById(R.id.new_address_menpai);
		findViewById(R.id.new_address_default_set).setVisibility(View.GONE);
		menpaiLinear.setVisibility(View.GONE);
		new_address_menpai_edit = findViewById(R.id.new_address_menpai_edit);
		findViewById(R.id.new_address_back).setOnClickListener(this);
		findViewById(R.id.new_address_province_set).setOnClickListener(this);
		findViewById(R.id.new_address_save_use).setOnClickListener(this);
		nameEdit.setText(oldAddress.getReceiverName());
		mobileEdit.setText(oldAddress.getReceiverMobile());
		String region = oldAddress.getAtRegion();
		String address = oldAddress.getFullAddress();
		// The area label prefers the village name and falls back to the region when the village is
		// empty.
		if(TextUtils.isEmpty(oldAddress.getVillage()))
			areaView.setText(oldAddress.getAtRegion());
		else
			areaView.setText(oldAddress.getVillage());
		// The region is put in front of the detail text only when the address lacks it. For
		// example, region "Eastside" with address "5 Elm St" shows "Eastside5 Elm St", while
		// "Eastside 5 Elm St" is shown as is.
		if(!TextUtils.isEmpty(region) && !address.contains(region))
			detailAddressView.setText(region + oldAddress.getFullAddress());
		else
			detailAddressView.setText(oldAddress.getFullAddress());
	}

	public void activate()
	{
		// The client is built only once; a second call while it exists does nothing until
		// deactivate clears it.
		if(mlocationClient == null)
		{
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			//设置定位模式为高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//返回地址信息，只获取一次定位结果
			mLocationOption.setNeedAddress(true);
			// Asks for a single fix that includes address details; the result arrives in
			// onLocationChanged.
			mLocationOption.setOnceLocation(true);
			//开启WiFi主动扫描
			mLocationOption.setWifiActiveScan(true);
			//不允许模拟位置
			mLocationOption.setMockEnable(false);
			//设置定位间隔，单位毫秒
			mLocationOption.setInterval(2000);
			//给定位客户端设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			//启动定位
			mlocationClient.startLocation();
		}
	}

	public void deactivate()
	{
		if(mlocationClient !=null)
		{
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		// The field is cleared even when it is already null, so that activate can build a fresh
		// client later.
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation loc)
	{
		if(loc !=null)
		{
			int err = loc.getErrorCode();
			// Error code 0 marks a successful fix, and only then are city and coordinates
			// overwritten, so a failed fix keeps the previous values.
			if(err == 0)
			{
				curCity = loc.getCity();
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
			}
			else
			{
				Log.e("AmapErr", "定位失败," + err + ": " + loc.getErrorInfo());
			}
		}			
	}

	@Override
	protected void onDestroy()
	{
		// Releases the location client if one is still held, for example when deactivate was never
		// called.
		if(mlocationClient != null)
			mlocationClient.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) 
	{
		Intent intent;
		switch(v.getId())
		{
		case R.id.new_address_back:
			// 0 is RESULT_CANCELED, so the launching activity gets no address back.
			setResult(0);
			finish();
			break;
		case R.id.new_address_province_set:
			intent = new Intent(this, LocationPickerActivity.class);
			// curCity stays null until a successful location fix.
			intent.putExtra("city", curCity);
			startActivityForResult(intent, REQ_REGION);
			break;
		case R.id.new_address_save_use:
			String name = nameEdit.getText().toString();
			String mobile = mobileEdit.getText().toString();
			String areaName = areaView.getText().toString();
			String detail = detailAddressView.getText().toString();
			String menpai = new_address_menpai_edit.getText().toString();
			// The door number is optional; if any of the other four fields is empty, the save
			// stops with a toast.
			if(TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || 
				TextUtils.isEmpty(areaName) || TextUtils.isEmpty(detail))
			{
				Toast.makeText(getApplicationContext(), R.string.str_input_not_null, 0).show();
				return;
			}				
			newAddress = new ReceiverAddress();
			// Carrying the old server id links the edited data to the existing record.
			newAddress.setServerId(oldAddress.getServerId());
			newAddress.setReceiverName(name);
			newAddress.setReceiverMobile(mobile);
			newAddress.setVillage(areaName);
			// The area is appended only when the detail text lacks it. For example, detail "12 Oak
			// Rd", area "Park View" and door "Flat 3" give "12 Oak RdPark ViewFlat 3", while
			// detail "Park View 12 Oak Rd" gives "Park View 12 Oak RdFlat 3".
			if(detail.contains(areaName))
				newAddress.setFullAddress(detail + menpai);
			else
				newAddress.setFullAddress(detail + areaName + menpai);
			newAddress.setDefault(oldAddress.isDefault());
			newAddress.setLatitude(latitude);
			newAddress.setLongitude(longitude);
			new ModifyAddressTask().execute();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker result leaves the form untouched.
		if(resultCode != Activity.RESULT_OK)
			return;
		if(requestCode == REQ_REGION)
		{
			Bundle bundle = data.getExtras();
			if(bundle != null)
			{
				areaView.setText(bundle.getString("name"));
				detailAddressView.setText(bundle.getString("address"));
				longitude = bundle.getDouble("lng");
				latitude = bundle.getDouble("lat");
				// Shows the door-number field, whose text is appended to the full address on save.
				menpaiLinear.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ModifyAddressTask extends AsyncTask<String, Void, HttpMsg>
	{
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The dialog can be cancelled. Cancelling it cancels the task, so onPostExecute is
			// skipped and the screen stays open.
			progressDialog = ProgressDialog.show(ModifyReceiptAddressActivity.this, 
								null, getString(R.string.str_modifing_address), false, true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected HttpMsg doInBackground(String... params) 
		{
			AddressEditTask task = new AddressEditTask(ModifyReceiptAddressActivity.this, newAddress);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			// On failure the task result is read as the error message; on success msg is left
			// unset.
			if(retcode != ReturnCode.success)
				msg.msg = (String)task.getResult();
			msg.retcode = retcode;
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg result) 
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On success the position and the edited address go back with RESULT_OK and the screen
			// closes. Otherwise the code and message are passed to ActivityUtil.checkReturnCode.
			if(result.retcode == ReturnCode.success)
			{
				Toast.makeText(getApplicationContext(), R.string.str_modify_address_success, 0).show();
				Intent intent = new Intent();
				intent.putExtra("position", addressPos);
				intent.putExtra("address", newAddress);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				ActivityUtil.checkReturnCode(ModifyReceiptAddressActivity.this, result.retcode, result.msg);
			}
		}
	}
}
