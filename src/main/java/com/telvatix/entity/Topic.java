/*
 * Mutable record of a topic: ids, name, thumbnail, face and advert URLs, a ConstDefine.AdvType and
 * two flags, passed between Android components as a Parcelable. writeToParcel writes the strings
 * in field order, advType through writeSerializable and the two flags as bytes. The Parcel
 * constructor reads them in the same order and casts the serializable value back to
 * ConstDefine.AdvType.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.telvatix.util.ConstDefine;

public class Topic implements Parcelable {

	private String serverId;
	private String storeId;
	private String name;
	private String thumbUrl;
	private String faceUrl;
	private String advUrl;
	private ConstDefine.AdvType advType;
	private boolean isNew;
	private boolean showAdv;

	public Topic() {
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public ConstDefine.AdvType getAdvType() {
		return advType;
	}

	public void setAdvType(ConstDefine.AdvType advType) {
		this.advType = advType;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isShowAdv() {
		return showAdv;
	}

	public void setShowAdv(boolean showAdv) {
		this.showAdv = showAdv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serverId);
		dest.writeString(this.storeId);
		dest.writeString(this.name);
		dest.writeString(this.thumbUrl);
		dest.writeString(this.faceUrl);
		dest.writeString(this.advUrl);
		// writeSerializable needs advType to be Serializable. A null advType is written as null
		// and read back as null.
		dest.writeSerializable(this.advType);
		// Each flag becomes one byte, 1 or 0; reading treats any non-zero byte as true.
		dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
		dest.writeByte(this.showAdv ? (byte) 1 : (byte) 0);
	}

	public Topic(Parcel in) {
		this.serverId = in.readString();
		this.storeId = in.readString();
		this.name = in.readString();
		this.thumbUrl = in.readString();
		this.faceUrl = in.readString();
		this.advUrl = in.readString();
		// The cast throws ClassCastException if the read position holds another object type, for
		// example after the write and read orders drift apart.
		this.advType = (ConstDefine.AdvType) in.readSerializable();
		this.isNew = in.readByte() != 0;
		this.showAdv = in.readByte() != 0;
	}

	public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
		public Topic[] newArray(int size) {
			return new Topic[size];
		}

		public Topic createFromParcel(Parcel in) {
			return new Topic(in);
		}
	};
}
