/*
 * Holds one coupon as a plain data object: its ids, name, type, face amount, minimum-spend rule,
 * begin and end times, store restriction and display flags. Instances pass between Android
 * components through Parcelable. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order, and CREATOR rebuilds copies through that constructor. compareTo
 * orders coupons so that sorting a list puts the largest money value first.
 */
package com.telvatix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的优惠券实体
 */
public class MyCouponBean implements Parcelable, Comparable<MyCouponBean> {

	private int id;// 优惠券id(兑换码对应id)
	private int couponId;//兑换码id
	private String name;// 优惠券名称
	private String type;// alone 单品领券 ####   couponCode兑换码 
	private double money;// 兑现金额
	private double discountPrice;
	private boolean hasMinimumCharge;// 是否有最低消费
	private double minimumCharge;// 最低消费
	private long beginTime;// 开始日期
	private long endTime;// 结束日期
	private boolean isSingleStore = false;// 是否单点使用
	private String storeName;// 商店名称
	private boolean isExpiring = false;// 即将过期
	/**
	 * Public and never written to the parcel, so a copy rebuilt through CREATOR always starts with
	 * false here, whatever the original held.
	 */
	public boolean isSelectGroup = false;// 是否被选择(外部订单列表下单专用)
	private String remark;//备注
	
	private double discountPriceBz; //网络商品的兑价
	
	public double getDiscountPriceBz() {
		return discountPriceBz;
	}

	public void setDiscountPriceBz(double discountPriceBz) {
		this.discountPriceBz = discountPriceBz;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public boolean isHasMinimumCharge() {
		return hasMinimumCharge;
	}

	public void setHasMinimumCharge(boolean hasMinimumCharge) {
		this.hasMinimumCharge = hasMinimumCharge;
	}

	public double getMinimumCharge() {
		return minimumCharge;
	}

	public void setMinimumCharge(double minimumCharge) {
		this.minimumCharge = minimumCharge;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isSingleStore() {
		return isSingleStore;
	}

	public void setSingleStore(boolean isSingleStore) {
		this.isSingleStore = isSingleStore;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public boolean isExpiring() {
		return isExpiring;
	}

	public void setExpiring(boolean isExpiring) {
		this.isExpiring = isExpiring;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}
	

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the wire format. The Parcel constructor reads the same fields in
		// the same sequence, so a new field must be appended at the same position in both, or
		// every later value lands in the wrong field.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.type);
		dest.writeDouble(this.money);
		// Booleans travel as int 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(this.hasMinimumCharge ? 1 : 0);
		dest.writeDouble(this.minimumCharge);
		dest.writeLong(this.beginTime);
		dest.writeLong(this.endTime);
		dest.writeInt(this.isSingleStore ? 1 : 0);
		dest.writeString(this.storeName);
		dest.writeInt(this.isExpiring ? 1 : 0);
		dest.writeInt(this.couponId);
		dest.writeDouble(this.discountPrice);
		dest.writeString(this.remark);
		dest.writeDouble(this.discountPriceBz);
	}

	public static final Parcelable.Creator<MyCouponBean> CREATOR = new Parcelable.Creator<MyCouponBean>() {

		@Override
		public MyCouponBean[] newArray(int size) {
			return new MyCouponBean[size];
		}

		@Override
		public MyCouponBean createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which consumes the values in writeToParcel's
			// order.
			return new MyCouponBean(source);
		}
	};

	public MyCouponBean() {
		super();
	}

	/**
	 * Reads values strictly in writeToParcel's order, so the first int becomes id and the next
	 * string becomes name. Reading out of step can silently load wrong values rather than fail.
	 */
	public MyCouponBean(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.type = in.readString();
		this.money = in.readDouble();
		this.hasMinimumCharge = in.readInt() == 1;
		this.minimumCharge = in.readDouble();
		this.beginTime = in.readLong();
		this.endTime = in.readLong();
		this.isSingleStore = in.readInt() == 1;
		this.storeName = in.readString();
		this.isExpiring = in.readInt() == 1;
		this.couponId = in.readInt();
		this.discountPrice = in.readDouble();
		this.remark =in.readString();
		this.discountPriceBz = in.readDouble();
	}

	// 按金额从大到小排序
	@Override
	public int compareTo(MyCouponBean another) {
		// The arguments are swapped relative to the usual order. With this.money 5 and
		// another.money 10, Double.compare(10, 5) returns 1, so this coupon sorts after the 10
		// one. Equal money returns 0, leaving those coupons tied.
		return Double.compare(another.money, this.money);
	}
}
