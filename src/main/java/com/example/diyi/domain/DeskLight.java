/*
 * Pairs a desk number with a lighted flag. Because the flag is a Boolean object, it may be null as
 * well as true or false.
 */
package com.example.diyi.domain;

public class DeskLight {
	private int DeskNo;
	private Boolean lighted;

	public int getDeskNo() {
		return DeskNo;
	}

	public Boolean getLighted() {
		return lighted;
	}

	public void setDeskNo(int deskNo) {
		DeskNo = deskNo;
	}

	public void setLighted(Boolean lighted) {
		this.lighted = lighted;
	}

	public DeskLight(int deskNo, Boolean lighted) {
		DeskNo = deskNo;
		this.lighted = lighted;
	}

}
