/*
 * Lets the user pick a province, city and district on three chained NumberPickers and returns them
 * joined as one "region" string. The province array, the city, district and zip-code maps, and the
 * mCurrent* fields are filled by initProvinceDatas, called from setUpData. A province change
 * rebuilds the city picker, and updateCities then rebuilds the district picker through
 * updateAreas. Each rebuild resets the lower pickers to their first entry and refreshes the
 * current names and zip code.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.telvatix.cascade.BaseActivity;

public class SelectRegionActivity extends BaseActivity implements
		View.OnClickListener, NumberPicker.OnValueChangeListener {

	private NumberPicker mViewProvince;
	private NumberPicker mViewCity;
	private NumberPicker mViewDistrict;
	private Button mBtnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_region_layout);
		setUpViews();
		setUpListener();
		setUpData();
	}

	private void setUpViews() {
		mViewProvince = findViewById(R.id.id_province);
		mViewCity = findViewById(R.id.id_city);
		mViewDistrict = findViewById(R.id.id_district);
		mBtnConfirm = findViewById(R.id.select_region_ok);
	}

	private void setUpListener() {
		findViewById(R.id.select_region_back).setOnClickListener(this);
		mViewProvince.setOnValueChangedListener(this);
		mViewCity.setOnValueChangedListener(this);
		mViewDistrict.setOnValueChangedListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * Must run after setUpViews, since it fills the pickers; the province range is 0 to
	 * mProvinceDatas.length - 1.
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setMinValue(0);
		mViewProvince.setMaxValue(mProvinceDatas.length - 1);
		mViewProvince.setDisplayedValues(mProvinceDatas);
		updateCities();
		updateAreas();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == mViewProvince) {
			updateCities();
		} else if (picker == mViewCity) {
			updateAreas();
		} else if (picker == mViewDistrict) {
			// newVal indexes the current city's district array, and the zip code is looked up by
			// the district's name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newVal];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}

	/**
	 * 根据当前的市，更新区NumberPicker的信息
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getValue();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no districts gets one blank entry, so max is 0 and areas[0] below exists.
		if (areas == null) {
			areas = new String[] { "" };
		}
		int max = areas.length-1;
		// The order keeps the displayed array at least as long as the picker's range: growing sets
		// the longer array before raising max, and shrinking lowers max before setting the shorter
		// array. For example, going from 3 to 5 districts sets the values and then max 4, while
		// going from 5 to 3 sets max 2 and then the values.
		if (max > mViewDistrict.getMaxValue()) {
			mViewDistrict.setMinValue(0);
			mViewDistrict.setValue(0);
			mViewDistrict.setDisplayedValues(areas);
			mViewDistrict.setMaxValue(max);
		} else {
			mViewDistrict.setMinValue(0);
			mViewDistrict.setValue(0);
			mViewDistrict.setMaxValue(max);
			mViewDistrict.setDisplayedValues(areas);
		}
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * 根据当前的省，更新市NumberPicker的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getValue();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);

		// A province with no cities gets one blank entry; the same ordering as in updateAreas
		// applies below.
		if (cities == null) {
			cities = new String[] { "" };
		}
		int max = cities.length -1;
		if (max > mViewCity.getMaxValue()) {
			mViewCity.setMinValue(0);
			mViewCity.setValue(0);
			mViewCity.setDisplayedValues(cities);
			mViewCity.setMaxValue(max);
		} else {
			mViewCity.setMinValue(0);
			mViewCity.setValue(0);
			mViewCity.setMaxValue(max);
			mViewCity.setDisplayedValues(cities);
		}
		updateAreas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_region_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.select_region_ok:
			// Joins the three current names with four spaces between each, so province A, city B
			// and district C give "A    B    C".
			String region = mCurrentProviceName + "    " + mCurrentCityName
					+ "    " + mCurrentDistrictName;
			Intent it = new Intent();
			it.putExtra("region", region);
			setResult(RESULT_OK, it);
			finish();
			break;
		}
	}
}
