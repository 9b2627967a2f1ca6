/*
 * Lets the user pick a store by walking a province, city and district hierarchy fetched from the
 * server on three WheelViews, then tapping a store in the list below them. Each level is a
 * LinkedHashMap from area code to display name; the wheels show the values, and a wheel index is
 * turned back into a code through keySet order. GetAreaTask loads the chosen level and, driven by
 * the shared level counter, the first child of each level below it down to districts. Its
 * onPostExecute calls updateProvinces, updateCities or updateAreas, which rebuild the wheels below
 * in that order, and updateAreas starts GetStoreTask for the first district. Tapping a store
 * returns its id and region.
 */
package com.telvatix.wisdombookstore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.telvatix.cascade.BaseActivity;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.GetRegionListTask;
import com.telvatix.common.http.task.GetRegionStoreListTask;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.SimpleStoreAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import com.telvatix.common.http.ReturnCode;

public class SelectStoreActivity extends BaseActivity implements
		View.OnClickListener {

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private ListView mStoreListView;
	private SimpleStoreAdapter storeAdapter;
	private Button mBtnConfirm;

	/**
	 * Keeps its own last index, starting at 0, and ignores a repeat selection of the same item so
	 * no reload starts.
	 */
	private OnItemSelectedListener provinceListener = new OnItemSelectedListener() {
		int index = 0;

		@Override
		public void onItemSelected(int index) {
			if (this.index == index) {
				return;
			} else {
				this.index = index;
			}

			int pCurrent = mViewProvince.getCurrentItem();
			// level 2 makes GetAreaTask fetch this province's cities and then the districts of its
			// first city.
			level = 2;
			// Relies on LinkedHashMap insertion order: wheel item i corresponds to the i-th key,
			// which is the area code sent to the server.
			final String province = (String) provinceMap.keySet().toArray()[pCurrent];
			new GetAreaTask(GetAreaTask.PROVINCE).execute(province);
		}
	};

	private OnItemSelectedListener cityListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(int index) {
			// mCityIndex is reset to 0 whenever updateCities rebuilds the wheel, matching the
			// wheel's reset to item 0.
			if (mCityIndex == index) {
				return;
			} else {
				mCityIndex = index;
			}

			int pCurrent = mViewCity.getCurrentItem();
			level = 3;
			final String city = (String) citiesMap.keySet().toArray()[pCurrent];
			new GetAreaTask(GetAreaTask.CITY).execute(city);
		}
	};

	private OnItemSelectedListener districtListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(int index) {
			if (mDistrictIndex == index) {
				return;
			} else {
				mDistrictIndex = index;
			}

			// Nothing to load while the district wheel only shows the placeholder entry.
			if (districtMap.isEmpty()) {
				return;
			}
			int pCurrent = mViewDistrict.getCurrentItem();
			level = 4;
			final String firstArea = (String) districtMap.keySet().toArray()[pCurrent];
			new GetStoreTask().execute(firstArea);
		}
	};

	/**
	 * The next depth GetAreaTask fetches: 1 province, 2 city, 3 district; its loop stops once
	 * level reaches 4.
	 */
	private int level = 1;
	private int mCityIndex = 0;
	private int mDistrictIndex = 0;
	/**
	 * Each map goes from area code (key) to display name (value), kept in the order the server
	 * returned.
	 */
	private LinkedHashMap<String, String> provinceMap = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> citiesMap = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> districtMap = new LinkedHashMap<String, String>();
	/**
	 * Store id to region string for the current district; onItemClick looks up the region here.
	 */
	private LinkedHashMap<String, String> storeMap = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_store_layout);
		setUpViews();
		setUpListener();
		initProvincesDatas();
	}

	private void setUpViews() {
		mViewProvince = findViewById(R.id.id_province);
		mViewProvince.setCyclic(false);
		mViewCity = findViewById(R.id.id_city);
		mViewCity.setCyclic(false);
		mViewDistrict = findViewById(R.id.id_district);
		mViewDistrict.setCyclic(false);
		mStoreListView = findViewById(R.id.select_store_list);
		storeAdapter = new SimpleStoreAdapter(SelectStoreActivity.this,
				storeMap);
		mStoreListView.setAdapter(storeAdapter);
		mBtnConfirm = findViewById(R.id.select_store_ok);
		// The confirm button stays hidden; a store is picked by tapping a list row instead.
		mBtnConfirm.setVisibility(View.GONE);
	}

	private void setUpListener() {
		findViewById(R.id.select_store_back).setOnClickListener(this);
		mViewProvince.setOnItemSelectedListener(provinceListener);
		mViewCity.setOnItemSelectedListener(cityListener);
		mViewDistrict.setOnItemSelectedListener(districtListener);
		mBtnConfirm.setOnClickListener(this);
		mStoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag supplies the store id, and its region comes from storeMap; both go
				// back with RESULT_OK.
				final String storeId = (String) view.getTag();
				final String region = storeMap.get(storeId);
				Intent it = new Intent();
				it.putExtra("region", region);
				it.putExtra("storeId", storeId);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	private void initProvincesDatas() {
		// level 1 makes GetAreaTask start with a request that has no parent code, then walk down
		// to the first province's cities and districts.
		level = 1;
		GetAreaTask task = new GetAreaTask(GetAreaTask.ROOT);
		task.execute();
	}

	private void updateProvinces() {
		ArrayList<String> provinces = new ArrayList<String>();
		// An empty level shows one placeholder entry, so the wheel has an item 0 and the current
		// name can be read from it.
		if (provinceMap.isEmpty()) {
			provinces.add("无");
		} else {
			provinces.addAll(provinceMap.values());
		}
		mViewProvince.setAdapter(new ArrayWheelAdapter<String>(provinces));
		mViewProvince.requestLayout();
		mViewProvince.setCurrentItem(0);
		mCurrentProviceName = provinces.get(0);
		updateCities();
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		ArrayList<String> areas = new ArrayList<String>();
		// Same placeholder rule as for provinces; an empty district map also clears the store list
		// below.
		if (districtMap.isEmpty()) {
			areas.add("无");
		} else {
			areas.addAll(districtMap.values());
		}
		mViewDistrict.setAdapter(new ArrayWheelAdapter<String>(areas));
		mViewDistrict.requestLayout();
		mViewDistrict.setCurrentItem(0);
		// Resetting the index to match item 0 lets districtListener ignore a repeat report of that
		// item.
		mDistrictIndex = 0;
		mCurrentDistrictName = areas.get(0);
		// With districts, the stores of the first district are fetched; with none, the store list
		// is emptied.
		if (districtMap.keySet().toArray().length > 0) {
			String firstArea = (String) districtMap.keySet().toArray()[0];
			new GetStoreTask().execute(firstArea);
		} else {
			storeAdapter.changeValue(new LinkedHashMap<String, String>());
		}
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		ArrayList<String> cities = new ArrayList<String>();
		if (citiesMap.isEmpty()) {
			cities.add("无");
		} else {
			cities.addAll(citiesMap.values());
		}
		mViewCity.setAdapter(new ArrayWheelAdapter<String>(cities));
		mViewCity.requestLayout();
		mViewCity.setCurrentItem(0);
		mCityIndex = 0;
		mCurrentCityName = cities.get(0);
		updateAreas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_store_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	/**
	 * 获取服务地区信息
	 * 
	 */
	private class GetAreaTask extends AsyncTask<String, Void, HttpMsg> {

		private ProgressDialog progressDialog;
		public static final int ROOT = 0;
		public static final int PROVINCE = 1;
		public static final int CITY = 2;
		private int changeWheel;

		public GetAreaTask(int changeWheel) {
			this.changeWheel = changeWheel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SelectStoreActivity.this,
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
			String prevAreaCode = null;
			// params[0] is only needed when starting below the root; at level 1 the parent code
			// stays null.
			if (level != 1) {
				prevAreaCode = params[0];
			}
			HttpMsg msg = new HttpMsg();
			// Worked path for a city change: level 3 fetches the chosen city's districts, level
			// becomes 4 and the loop ends. A province change runs two passes, using the first
			// city's key as the parent for the second.
			while (level < 4) {
				GetRegionListTask task = new GetRegionListTask(
						getApplicationContext(), prevAreaCode);
				int retcode = task.execute();
				msg.retcode = retcode;
				// A failure stops the walk before level advances; maps filled by earlier passes
				// keep their new contents, and the error text goes into msg.msg.
				if (retcode != ReturnCode.success) {
					msg.msg = (String) task.getResult();
					break;
				}
				if (level == 1) {
					provinceMap = (LinkedHashMap<String, String>) task
							.getResult();
					// An empty level clears the deeper maps, so the wheels below show only the
					// placeholder.
					if (provinceMap.isEmpty()) {
						citiesMap = new LinkedHashMap<String, String>();
						districtMap = new LinkedHashMap<String, String>();
						break;
					}
					// The first key becomes the parent code for the next pass.
					prevAreaCode = (String) provinceMap.keySet().toArray()[0];
				} else if (level == 2) {
					citiesMap = (LinkedHashMap<String, String>) task.getResult();
					if (citiesMap.isEmpty()) {
						districtMap = new LinkedHashMap<String, String>();
						break;
					}
					prevAreaCode = (String) citiesMap.keySet().toArray()[0];
				} else if (level == 3) {
					districtMap = (LinkedHashMap<String, String>) task
							.getResult();
				}
				level += 1;
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);
			progressDialog.dismiss();
			progressDialog = null;
			if (msg.retcode == ReturnCode.success) {
				// changeWheel picks where the rebuild starts; each update method calls the ones
				// below it.
				switch (changeWheel) {
				case ROOT:
					updateProvinces();
					break;
				case PROVINCE:
					updateCities();
					break;
				case CITY:
					updateAreas();
					break;
				}
			} else {
				ActivityUtil
						.checkReturnCode(SelectStoreActivity.this, msg.retcode, msg.msg);
			}
		}
	}

	/**
	 * 获取地区门店列表
	 * 
	 */
	private class GetStoreTask extends AsyncTask<String, Void, HttpMsg> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(SelectStoreActivity.this,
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
			String prevAreaCode = params[0];
			GetRegionStoreListTask task = new GetRegionStoreListTask(
					getApplicationContext(), prevAreaCode);
			int retcode = task.execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			if (retcode != ReturnCode.success) {
				msg.msg = (String) task.getResult();
			} else {
				// Replaces storeMap; onPostExecute then hands this new map to the adapter.
				storeMap = (LinkedHashMap<String, String>) task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			super.onPostExecute(msg);
			// Dropped after dismissal; a task cancelled from the dialog skips this method and
			// leaves the store list as it was.
			progressDialog.dismiss();
			progressDialog = null;
			if (msg.retcode == ReturnCode.success) {
				storeAdapter.changeValue(storeMap);
			} else {
				ActivityUtil
						.checkReturnCode(SelectStoreActivity.this, msg.retcode, msg.msg);
			}
		}
	}

}
