/*
 * Records one shipment by box number, order id, take code, user phone, creation and refusal times,
 * reason and refusing user. It also keeps two int status flags, one for pickup and one for upload.
 * The constructor takes every field except ID.
 */
package com.example.diyi.domain;

public class JiJianOrder {
	
	/**
	 * Public, and the constructor never sets it, so it stays 0 until setID is called or it is
	 * written directly.
	 */
	public int ID;
	private int BoxNo;
	private String OrderId;
	private String TakeCode;
	private String UserPhone;
    private long CreateTime;
    private long RefusedTime;
    private String Reason;
    private String RefusedUser;
    /**
     * Only the comment limits this to two states. Nothing checks the value, so any int is kept.
     */
    private int status; // 未取件 已取件
    /**
     * Stored only through the constructor or setUpflag. Any int is accepted.
     */
    private int upflag; // 未上传 已上传
	
	public int getBoxNo() {
		return BoxNo;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public int getID() {
		return ID;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getReason() {
		return Reason;
	}

	public long getRefusedTime() {
		return RefusedTime;
	}

	public String getRefusedUser() {
		return RefusedUser;
	}

	public int getStatus() {
		return status;
	}

	public String getTakeCode() {
		return TakeCode;
	}

	public int getUpflag() {
		return upflag;
	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setBoxNo(int boxNo) {
		BoxNo = boxNo;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public void setRefusedTime(long refusedTime) {
		RefusedTime = refusedTime;
	}

	public void setRefusedUser(String refusedUser) {
		RefusedUser = refusedUser;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTakeCode(String takeCode) {
		TakeCode = takeCode;
	}

	public void setUpflag(int upflag) {
		this.upflag = upflag;
	}

	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}

	public JiJianOrder(int boxNo, String orderId, String takeCode,
			String userPhone, long createTime, long refusedTime, String reason,
			String refusedUser, int status, int upflag) {
		// Stores the arguments as given, with no null or range checks.
		super();
		BoxNo = boxNo;
		OrderId = orderId;
		TakeCode = takeCode;
		UserPhone = userPhone;
		CreateTime = createTime;
		RefusedTime = refusedTime;
		Reason = reason;
		RefusedUser = refusedUser;
		this.status = status;
		this.upflag = upflag;
	}
    
    
}
