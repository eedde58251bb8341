/*
 * Carries one desk's summary for display or transfer: number, name, box total, type, online state,
 * whether a box is in use, id, box size and screen value. Each constructor fills a different
 * subset, and the setters complete the rest.
 */
package com.example.diyi.domain;

import java.io.Serializable;

public class DeskInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int deskNo;
	private String deskName;
	private int totalbox;
	private int deskType; // 面板类型
	private int deskState; // 是否在线
	private boolean isUsed; // 是否有箱子被占用
	private int ID;
	private String boxsize;
	private int screenBehind;

	/**
	 * Sets only deskNo and totalbox. deskType, deskState and ID stay 0, isUsed stays false, and
	 * the strings stay null.
	 */
	public DeskInfo(int deskNo, int totalbox) {
		super();
		this.deskNo = deskNo;
		this.totalbox = totalbox;
	}

	public String getBoxsize() {
		return boxsize;
	}

	public String getDeskName() {
		return deskName;
	}

	public int getDeskNo() {
		return deskNo;
	}

	public int getDeskState() {
		return deskState;
	}

	public int getDeskType() {
		return deskType;
	}

	/**
	 * The uppercase ID field is separate from deskNo and is set only through setID.
	 */
	public int getID() {
		return ID;
	}

	public int getScreenBehind() {
		return screenBehind;
	}

	public int getTotalbox() {
		return totalbox;
	}

	/**
	 * Follows the boolean getter style, so the matching setter is setUsed and not setIsUsed.
	 */
	public boolean isUsed() {
		return isUsed;
	}

	public void setBoxsize(String boxsize) {
		this.boxsize = boxsize;
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
	}

	public void setDeskNo(int deskNo) {
		this.deskNo = deskNo;
	}

	public void setDeskState(int deskState) {
		this.deskState = deskState;
	}
	
	/***
	 * 
	 * @param deskType  00 小型	01 中型	02 大型	03 特大型
	 */
	public void setDeskType(int deskType) {
		// The documented codes are 0 to 3 (small to extra-large), but no range check is made, so
		// any int is stored.
		this.deskType = deskType;
	}

	public void setID(int id) {
		ID = id;
	}

	public void setScreenBehind(int screenBehind) {
		this.screenBehind = screenBehind;
	}

	public void setTotalbox(int totalbox) {
		this.totalbox = totalbox;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	
	/***
	 * 
	 * @param totalbox 箱子数量
	 * @param deskType 面板类型
	 * @param deskName 面板名字
	 * @param deskState 面板状态
	 * @param boxsize 箱子尺寸
	 * @param screenBehind
	 */
	public DeskInfo(int totalbox, String deskName, int deskType, int deskState, String boxsize, int screenBehind) {
		// Leaves deskNo and ID at 0 and isUsed false, so a caller that needs them must call
		// setDeskNo and setID afterwards.
		super();
		this.totalbox = totalbox;
		this.deskName = deskName;
		this.deskType = deskType;
		this.deskState = deskState;
		this.boxsize = boxsize;
		this.screenBehind = screenBehind;
	}

}
