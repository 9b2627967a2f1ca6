/*
 * Card product record that Android passes between components as a Parcelable. writeToParcel writes
 * five strings to a Parcel, and CREATOR rebuilds the card through the Parcel constructor. Parcel
 * strings carry no field names, so reads must follow the write order exactly. Prices stay strings,
 * and nothing here parses them as numbers.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VipCard implements Parcelable {

	private String productId;
	// 实体卡id
	private String productName;
	// 实体卡名称
	private String cardPrice;
	// 实体卡面值
	private String salePrice;
	// 实体卡售价
	private String cardPicUrl;

	// 实体卡图片路径

	public VipCard() {
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(String cardPrice) {
		this.cardPrice = cardPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getCardPicUrl() {
		return cardPicUrl;
	}

	public void setCardPicUrl(String cardPicUrl) {
		this.cardPicUrl = cardPicUrl;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.productId);
		dest.writeString(this.productName);
		dest.writeString(this.cardPrice);
		dest.writeString(this.salePrice);
		dest.writeString(this.cardPicUrl);
	}

	/**
	 * Reads fields in writeToParcel's order, so a new field must go at the same position in both.
	 */
	public VipCard(Parcel in) {
		this.productId = in.readString();
		this.productName = in.readString();
		this.cardPrice = in.readString();
		this.salePrice = in.readString();
		this.cardPicUrl = in.readString();
	}

	public static final Parcelable.Creator<VipCard> CREATOR = new Parcelable.Creator<VipCard>() {
		public VipCard[] newArray(int size) {
			return new VipCard[size];
		}

		public VipCard createFromParcel(Parcel in) {
			return new VipCard(in);
		}
	};

}
