/*
 * Records one light check: an id, a time string with its result code, a command, a mode, a string
 * of lights that failed to light, a run status and a creation time. The meaning of each code is
 * documented only in the field comments, and nothing enforces it.
 */
package com.example.diyi.domain;

public class LightAlarmVO {

	private int id;
	/***
	 * 时间
	 */
	private String upTime;
	/***
	 * 时间-值 0-未检测 1-成功 2-失败
	 */
	private int upTimeValue;
	/***
	 * 指令 0-自检 1-测试
	 */
	private int cmd;
	/***
	 * 模式 0-批量 1-灯
	 */
	private int mode;
	/***
	 * 灯亮失败
	 */
	private String lights;
	/***
	 * 状态 0-完成 1执行中
	 */
	private int ststus;
	/**
	 * A numeric timestamp kept alongside upTime. The two are never derived from each other.
	 */
	private long createTime;

	/**
	 * Sets all eight fields. No other constructor exists.
	 */
	public LightAlarmVO(int id, String upTime, int upTimeValue, int cmd,
			int mode, String lights, int ststus, long createTime) {
		super();
		this.id = id;
		this.upTime = upTime;
		this.upTimeValue = upTimeValue;
		this.cmd = cmd;
		this.mode = mode;
		this.lights = lights;
		this.ststus = ststus;
		this.createTime = createTime;
	}

	public int getCmd() {
		return cmd;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public String getLights() {
		return lights;
	}

	public int getMode() {
		return mode;
	}

	public int getStstus() {
		return ststus;
	}

	public String getUpTime() {
		return upTime;
	}

	public int getUpTimeValue() {
		return upTimeValue;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLights(String lights) {
		this.lights = lights;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setStstus(int ststus) {
		this.ststus = ststus;
	}

	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

	public void setUpTimeValue(int upTimeValue) {
		this.upTimeValue = upTimeValue;
	}

	@Override
	public String toString() {
		// Prints only id, cmd and ststus. The other five fields do not appear in the string.
		return "LightAlarmVO{" + "id=" + id + ", cmd=" + cmd + ", ststus="
				+ ststus + '}';
	}
}
