/*
 * Holds a lease for display, with the user, the start and end times as strings, a box details
 * string and a status int.
 */
package com.example.diyi.domain;

public class LeaseBean {

	private String leaseUser;
	private String leaseTime;
	private String endTime;
	/***
	 * 详细箱子信息
	 */
	private String boxInfo;
	/***
	 * 租用类型
	 */
	private int leaseStatus;

	/**
	 * Leaves every string null and leaseStatus 0.
	 */
	public LeaseBean() {
	}

	public String getBoxInfo() {
		return boxInfo;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getLeaseStatus() {
		return leaseStatus;
	}

	public String getLeaseTime() {
		return leaseTime;
	}

	public String getLeaseUser() {
		return leaseUser;
	}

	public void setBoxInfo(String boxInfo) {
		this.boxInfo = boxInfo;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setLeaseStatus(int leaseStatus) {
		this.leaseStatus = leaseStatus;
	}

	public void setLeaseTime(String leaseTime) {
		this.leaseTime = leaseTime;
	}

	public void setLeaseUser(String leaseUser) {
		this.leaseUser = leaseUser;
	}

	public LeaseBean(String leaseUser, String leaseTime, String endTime,
			String boxInfo, int leaseStatus) {

		// Stores the values as given, with no parsing or checking of the time strings.
		this.leaseUser = leaseUser;
		this.leaseTime = leaseTime;
		this.endTime = endTime;
		this.boxInfo = boxInfo;

		this.leaseStatus = leaseStatus;
	}

}
