/*
 * Holds the settings of one desk, such as its type, name, number, box count, box configuration and
 * size strings, orientation flag and screen values. Both full constructors set openedNum to -1 and
 * ischeck to false, and only the eleven-argument one fills screenSize and boardNum. The exist and
 * ischeck fields are public, so callers can change them directly as well as through their setters.
 * The class does no checking: every setter stores its argument unchanged.
 */
package com.example.diyi.domain;

public class DeskConfig {

	private int id;
	private int deskType;
	private String deskName;
	private int boxNum;
	private int deskNo;
	private String boxConfig;
	private int deskAB;
	private String boxsize;
	/**
	 * Starts at -1, so the no-argument constructor also yields -1. The other constructors assign
	 * -1 again, so a new object never starts with 0 here.
	 */
	private int openedNum = -1;
	private int screenBehind;
	/**
	 * Public and true by default. Direct writes and setExist change the same field, and getExist
	 * reads it back.
	 */
	public boolean exist = true;
	public boolean ischeck;
	private int boardNum; // 副屏接口设置
	private int screenSize;
	private static final long serialVersionUID = 2L;

	public int getBoardNum() {
		return boardNum;
	}

	public int getDeskAB() {
		return deskAB;
	}

	/**
	 * Leaves the ints at 0 (openedNum at -1), the strings null, exist true and ischeck false.
	 * Callers fill the rest through the setters.
	 */
	public DeskConfig() {

	}
	
	/***
	 * 
	 * @param id  面板id
	 * @param deskType 面板类型
	 * @param deskName 面板名称
	 * @param boxNum 箱子数量
	 * @param deskNo 面板号
	 * @param boxConfig 
	 * @param deskAB
	 * @param boxsize
	 * @param screenBehind
	 */
	public DeskConfig(int id, int deskType, String deskName, int boxNum, int deskNo, String boxConfig,
			int deskAB, String boxsize, int screenBehind) {
		// This constructor does not set screenSize or boardNum, so both stay 0 until their setters
		// are called.
		this.id = id;
		this.deskType = deskType;
		this.deskName = deskName;
		this.boxNum = boxNum;
		this.boxConfig = boxConfig;
		this.deskAB = deskAB;
		this.boxsize = boxsize;
		this.openedNum = -1;
		this.deskNo = deskNo;
		this.screenBehind = screenBehind;
		this.ischeck = false;
	}

	/**
	 * Same as the nine-argument constructor, but it also stores screenSize and boardNum.
	 */
	public DeskConfig(int id, int deskType, String deskName, int boxNum,
			int deskNo, String boxConfig, int deskAB, String boxsize,
			int screenBehind, int screenSize, int boardNum) {
		this.id = id;
		this.deskType = deskType;
		this.deskName = deskName;
		this.boxNum = boxNum;
		this.boxConfig = boxConfig;
		this.deskAB = deskAB;
		this.boxsize = boxsize;
		this.openedNum = -1;
		this.deskNo = deskNo;
		this.screenBehind = screenBehind;
		this.screenSize = screenSize;
		this.boardNum = boardNum;
		this.ischeck = false;
	}

	public String getBoxConfig() {
		return boxConfig;
	}

	public int getBoxNum() {
		return boxNum;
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

	public int getDeskType() {
		return deskType;
	}

	/**
	 * Reads the public exist field, which code can also change without calling setExist.
	 */
	public boolean getExist() {
		return exist;
	}

	public int getId() {
		return id;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public int getOpenedNum() {
		return openedNum;
	}

	public int getScreenBehind() {
		return screenBehind;
	}

	public int getScreenSize() {
		return screenSize;
	}

	public void setBoardNum(int boardNum) {
		this.boardNum = boardNum;
	}

	public void setBoxConfig(String boxConfig) {
		this.boxConfig = boxConfig;
	}

	public void setBoxNum(int boxNum) {
		this.boxNum = boxNum;
	}

	public void setBoxsize(String boxsize) {
		this.boxsize = boxsize;
	}

	public void setDeskAB(int deskAB) {
		this.deskAB = deskAB;
	}

	public void setDeskName(String deskName) {
		this.deskName = deskName;
	}

	public void setDeskNo(int deskNo) {
		this.deskNo = deskNo;
	}

	public void setDeskType(int deskType) {
		this.deskType = deskType;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public void setOpenedNum(int openedNum) {
		this.openedNum = openedNum;
	}

	public void setScreenBehind(int screenBehind) {
		this.screenBehind = screenBehind;
	}

	public void setScreenSize(int screenSize) {
		this.screenSize = screenSize;
	}
}
