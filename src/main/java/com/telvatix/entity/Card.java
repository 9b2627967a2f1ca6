/*
 * Holds a card's number, balance, expiry and picture URL as strings, and passes them between
 * Android components as a Parcelable. writeToParcel writes the four fields in a fixed order. The
 * Parcel constructor reads them back in that same order, and CREATOR calls that constructor when
 * unparcelling.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {

	private String cardNo;
	private String cardBalance;
	private String cardExpiredDate;
	private String cardPicUrl;

	public Card() {
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardBalance() {
		return cardBalance;
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public String getCardExpiredDate() {
		return cardExpiredDate;
	}

	public void setCardExpiredDate(String cardExpiredDate) {
		this.cardExpiredDate = cardExpiredDate;
	}

	public String getCardPicUrl() {
		return cardPicUrl;
	}

	public void setCardPicUrl(String cardPicUrl) {
		this.cardPicUrl = cardPicUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in Card(Parcel). All four fields are strings,
		// so swapping two lines would not fail; it would silently put values into the wrong
		// fields.
		dest.writeString(this.cardNo);
		dest.writeString(this.cardBalance);
		dest.writeString(this.cardExpiredDate);
		dest.writeString(this.cardPicUrl);
	}

	public Card(Parcel in) {
		this.cardNo = in.readString();
		this.cardBalance = in.readString();
		this.cardExpiredDate = in.readString();
		this.cardPicUrl = in.readString();
	}

	public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
		public Card[] newArray(int size) {
			return new Card[size];
		}

		public Card createFromParcel(Parcel in) {
			return new Card(in);
		}
	};
}
