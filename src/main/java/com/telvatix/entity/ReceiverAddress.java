/*
 * Mutable receiver address with ids, name, mobile, region, full address, village, coordinates and
 * a default flag, passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must list the fields in the same order with matching types, because a Parcel is read
 * by position. CREATOR calls the Parcel constructor when unparcelling.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiverAddress implements Parcelable {

	private String serverId;
	/**
	 * An int that defaults to 0, separate from the string serverId.
	 */
	private int addr_id;
	private String receiverName;
	private String receiverMobile;
	private String atRegion;
	private String fullAddress;
	private String village;
	/**
	 * Both coordinates default to 0.0 when never set, so a real 0.0 cannot be told apart from a
	 * missing value here.
	 */
	private double longitude;
	private double latitude;
	private boolean isDefault;

	public ReceiverAddress() {
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public int getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(int addr_id) {
		this.addr_id = addr_id;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getAtRegion() {
		return atRegion;
	}

	public void setAtRegion(String atRegion) {
		this.atRegion = atRegion;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serverId);
		dest.writeInt(this.addr_id);
		dest.writeString(this.receiverName);
		dest.writeString(this.receiverMobile);
		dest.writeString(this.atRegion);
		dest.writeString(this.fullAddress);
		dest.writeString(this.village);
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.latitude);
		// The flag goes out as one byte, 1 for true and 0 for false. The constructor maps any
		// non-zero byte back to true.
		dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: one string, an int, five strings, two
	 * doubles, then a byte. A new field must be added at the same position in both methods, or
	 * every later value shifts.
	 */
	public ReceiverAddress(Parcel in) {
		this.serverId = in.readString();
		this.addr_id = in.readInt();
		this.receiverName = in.readString();
		this.receiverMobile = in.readString();
		this.atRegion = in.readString();
		this.fullAddress = in.readString();
		this.village = in.readString();
		this.longitude = in.readDouble();
		this.latitude = in.readDouble();
		this.isDefault = in.readByte() != 0;
	}

	/**
	 * The Parcelable contract requires a public static field named CREATOR. createFromParcel
	 * delegates to the Parcel constructor, and newArray sizes arrays for typed array reads.
	 */
	public static final Parcelable.Creator<ReceiverAddress> CREATOR = new Parcelable.Creator<ReceiverAddress>() {
		public ReceiverAddress[] newArray(int size) {
			return new ReceiverAddress[size];
		}

		public ReceiverAddress createFromParcel(Parcel in) {
			return new ReceiverAddress(in);
		}
	};
}
