package com.example.diyi.domain;

/**
 * The comments on desklevel disagree: the field says 01 means the right side, while the
 * constructor says 01 means any other level.
 */
public class LocationVO {

	/***
	 * 是否为主界面
	 */
	private boolean ismain;

	private int number;

	/***
	 * 横竖屏 00 竖 01 横
	 */
	private int deskAB;
	/***
	 * 面板层数 00 顶部 01 右侧
	 */
	private int desklevel;
	/***
	 * 一共几个界面需要加载
	 */
	private int totalno;

	public int getDesklevel() {
		return desklevel;
	}

	/***
	 * 
	 * @param ismain
	 *            是否为主界面
	 * @param number
	 *            序列号
	 * @param deskAB
	 *            竖:0 横:1
	 * @param desklevel
	 *            00 顶层 01 其他层数
	 * @param totalno
	 *            界面总数量
	 */
	public LocationVO(boolean ismain, int number, int deskAB, int desklevel,
			int totalno) {
		super();
		this.ismain = ismain;
		this.number = number;
		this.deskAB = deskAB;
		this.desklevel = desklevel;
		this.totalno = totalno;
	}

	public int getNumber() {
		return number;
	}

	public int getTotalno() {
		return totalno;
	}

	public boolean isIsmain() {
		return ismain;
	}

	public void setDesklevel(int desklevel) {
		this.desklevel = desklevel;
	}

	public void setIsmain(boolean ismain) {
		this.ismain = ismain;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setTotalno(int totalno) {
		this.totalno = totalno;
	}

	/**
	 * 
	 * @param ismain
	 *            是否为主屏幕
	 * @param number
	 *            序列号
	 */
	public LocationVO(boolean ismain, int number) {
		super();
		this.ismain = ismain;
		this.number = number;
	}

}
