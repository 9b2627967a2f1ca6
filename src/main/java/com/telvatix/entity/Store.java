/*
 * Mutable store record whose ids, name, address, region, city, face image, coordinates and
 * distance are all strings, passed between Android components as a Parcelable. writeToParcel
 * writes the eleven strings in field order, and the Parcel constructor reads them back in that
 * order. Every field has the same type, so a mismatch in order would not fail; it would place
 * values in the wrong fields.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Store implements Parcelable {

	private String serverId;
	private String name;
	private String address;
	private String region;
	private String regionAlias;
	private String cityId;
	private String cityName;
	private String face;
	/**
	 * lat and lng are strings, so they can go straight to ActivityUtil.getDistance. That method
	 * parses them and returns "0" if either is null or not numeric.
	 */
	private String lat;
	private String lng;
	/**
	 * A stored string; nothing here computes or updates it from lat and lng.
	 */
	private String distance;

	public Store() {
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegionAlias() {
		return regionAlias;
	}

	public void setRegionAlias(String regionAlias) {
		this.regionAlias = regionAlias;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are allowed: writeString accepts null and readString returns it.
		dest.writeString(this.serverId);
		dest.writeString(this.name);
		dest.writeString(this.address);
		dest.writeString(this.region);
		dest.writeString(this.regionAlias);
		dest.writeString(this.cityId);
		dest.writeString(this.cityName);
		dest.writeString(this.face);
		dest.writeString(this.lat);
		dest.writeString(this.lng);
		dest.writeString(this.distance);
	}

	/**
	 * Must read in the same order as writeToParcel. A field added to one method but not the other
	 * shifts every later value by one.
	 */
	public Store(Parcel in) {
		this.serverId = in.readString();
		this.name = in.readString();
		this.address = in.readString();
		this.region = in.readString();
		this.regionAlias = in.readString();
		this.cityId = in.readString();
		this.cityName = in.readString();
		this.face = in.readString();
		this.lat = in.readString();
		this.lng = in.readString();
		this.distance = in.readString();
	}

	/**
	 * Used by the framework to rebuild a Store from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
		public Store[] newArray(int size) {
			return new Store[size];
		}

		public Store createFromParcel(Parcel in) {
			return new Store(in);
		}
	};
}
