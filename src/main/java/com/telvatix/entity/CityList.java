/*
 * Wraps a list of CityBean entries, each an id and a name string.
 */
package com.telvatix.entity;

import java.util.List;

public class CityList {

	private List<CityBean> cityList;

	public List<CityBean> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityBean> cityList) {
		this.cityList = cityList;
	}

	/**
	 * A non-static inner class, so creating a CityBean needs an enclosing CityList instance.
	 */
	public class CityBean {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
