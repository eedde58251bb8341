/*
 * Holds one operation log entry: id, operator code, a numeric and a string time, module name, a
 * type code (1 run, 2 warning, 3 error), a description, a memo and an upload flag (0 not uploaded,
 * 1 uploaded).
 */
package com.example.diyi.domain;

/***
 * 操作日志
 */
public class Log {

	/**
	 * 主键
	 */
	private int id;
	/**
	 * 操作人（代码）
	 */
	private String operatecode;
	/***
	 * 时间
	 */
	private long time;
	/***
	 * 时间
	 */
	private String time_s;
	/***
	 * 模块名称
	 */
	private String modlename;
	/***
	 * 1、执行（程序，操作） 2、警告 3、报错
	 */
	private int type;
	/***
	 * 描述
	 */
	private String description;
	/***
	 * 备注
	 */
	private String memo;
	/***
	 * 上传标志 0 未上传 1 已上传
	 */
	private int upflg;

	/**
	 * Leaves the numbers at 0 and the strings null, so type 0 and upflg 0 (not uploaded) are the
	 * starting values.
	 */
	public Log() {
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public String getModlename() {
		return modlename;
	}

	public String getOperatecode() {
		return operatecode;
	}

	public long getTime() {
		return time;
	}

	public String getTime_s() {
		return time_s;
	}

	public int getType() {
		return type;
	}

	public int getUpflg() {
		return upflg;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setModlename(String modlename) {
		this.modlename = modlename;
	}

	public void setOperatecode(String operatecode) {
		this.operatecode = operatecode;
	}

	/**
	 * Updates only the numeric time. time_s is not recomputed, so the two can disagree unless both
	 * setters are called.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public void setTime_s(String time_s) {
		this.time_s = time_s;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpflg(int upflg) {
		this.upflg = upflg;
	}

	/**
	 * Stores all nine values as given, with no check that time_s matches time or that type and
	 * upflg fall within their documented codes.
	 */
	public Log(int id, String operatecode, long time, String time_s,
			String modlename, int type, String description, String memo,
			int upflg) {
		super();
		this.id = id;
		this.operatecode = operatecode;
		this.time = time;
		this.time_s = time_s;
		this.modlename = modlename;
		this.type = type;
		this.description = description;
		this.memo = memo;
		this.upflg = upflg;
	}

}
