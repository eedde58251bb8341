/*
 * Describes a device's lease: the leasing user, lease and expiry times, counts per box size, lease
 * type, and lists of leased desks and boxes. The desk and box entries are non-static inner
 * classes, so each one must be created from an existing Lease instance, as in lease.new
 * LeaseBox().
 */
package com.example.diyi.domain;

import java.util.List;

/***
 * 租用状态
 */
public class Lease {

	private String DeviceSn;
	private String LeaseUser;
	/**
	 * Kept as a long, while LeaseBean keeps its times as strings.
	 */
	private long LeaseTime;
	private long ExpireTime;
	private int LargeNum;
	private int MiddleNum;
	private int SmallNum;
	private int XLargeNum;
	/***
	 * 1月 2季 3 年
	 */
	private int LeaseType;
	/**
	 * Null until setDeskLists runs. The getter returns the stored reference, so edits to the
	 * returned list are seen through this object.
	 */
	private List<LeaseDesk> DeskLists;
	/**
	 * Like DeskLists, this is null until set and is shared by reference with the caller that
	 * passed it.
	 */
	private List<LeaseBox> BoxLists;

	public List<LeaseBox> getBoxLists() {
		return BoxLists;
	}

	public List<LeaseDesk> getDeskLists() {
		return DeskLists;
	}

	public String getDeviceSn() {
		return DeviceSn;
	}

	public long getExpireTime() {
		return ExpireTime;
	}

	public int getLargeNum() {
		return LargeNum;
	}

	public long getLeaseTime() {
		return LeaseTime;
	}

	public int getLeaseType() {
		return LeaseType;
	}

	public String getLeaseUser() {
		return LeaseUser;
	}

	public int getMiddleNum() {
		return MiddleNum;
	}

	public int getSmallNum() {
		return SmallNum;
	}

	public int getXLargeNum() {
		return XLargeNum;
	}

	public void setBoxLists(List<LeaseBox> boxLists) {
		BoxLists = boxLists;
	}

	public void setDeskLists(List<LeaseDesk> deskLists) {
		DeskLists = deskLists;
	}

	public void setDeviceSn(String deviceSn) {
		DeviceSn = deviceSn;
	}

	public void setExpireTime(long expireTime) {
		ExpireTime = expireTime;
	}

	public void setLargeNum(int largeNum) {
		LargeNum = largeNum;
	}

	public void setLeaseTime(long leaseTime) {
		LeaseTime = leaseTime;
	}

	/**
	 * The comment lists 1, 2 and 3 as month, quarter and year, but any int is stored.
	 */
	public void setLeaseType(int leaseType) {
		LeaseType = leaseType;
	}

	public void setLeaseUser(String leaseUser) {
		LeaseUser = leaseUser;
	}

	public void setMiddleNum(int middleNum) {
		MiddleNum = middleNum;
	}

	public void setSmallNum(int smallNum) {
		SmallNum = smallNum;
	}

	public void setXLargeNum(int xLargeNum) {
		XLargeNum = xLargeNum;
	}

	/***
	 * 包厢状态
	 */
	public class LeaseDesk {
		/**
		 * Inner class with only the implicit constructor, so DeskNo starts at 0 until setDeskNo is
		 * called.
		 */
		private int DeskNo;

		public int getDeskNo() {
			return DeskNo;
		}

		public void setDeskNo(int deskNo) {
			DeskNo = deskNo;
		}

	}

	/***
	 * 箱子状态
	 */
	public class LeaseBox {
		/***
		 * 箱子类型 00 小型	01 中型	02 大型	03 特大型
		 */
		private int BoxType;
		/**
		 * Inner class with only the implicit constructor, so BoxType, DeskNo and BoxNo all start
		 * at 0 until set.
		 */
		private int DeskNo;
		private int BoxNo;

		public int getBoxNo() {
			return BoxNo;
		}

		public int getBoxType() {
			return BoxType;
		}

		public int getDeskNo() {
			return DeskNo;
		}

		public void setBoxNo(int boxNo) {
			BoxNo = boxNo;
		}

		public void setBoxType(int boxType) {
			BoxType = boxType;
		}

		public void setDeskNo(int deskNo) {
			DeskNo = deskNo;
		}
	}
}
