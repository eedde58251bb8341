/*
 * Holds a courier company's name and code plus two selection flags. The constructor clears both
 * flags.
 */
package com.example.diyi.domain;

/***
 * 快递公司
 */
public class KuaiDiVO {

	private String name;
	private String code;
	private boolean ischeck;
	/***
	 * 是否是最后一个
	 */
	private boolean islast;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public boolean isIslast() {
		return islast;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public void setIslast(boolean islast) {
		this.islast = islast;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
	public KuaiDiVO(String name, String code) {
		super();
		this.name = name;
		this.code = code;
		this.ischeck = false;
		// The owner of a list of these must set islast on the final entry itself, because the
		// object cannot know its position.
		this.islast=false;
	}

	

}
