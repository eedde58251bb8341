/*
 * Carries a reply with a command string, a type, a result code and a list of BoxResponse entries.
 */
package com.example.diyi.domain;

import java.util.List;

/***
 * 租用状态
 */
public class LeaseResponse {

	private String command;
	private int type;
	private int result;
	/**
	 * There is no no-argument constructor, so all four values must be supplied when the object is
	 * created.
	 */
	private List<BoxResponse> boxResponses;

	public List<BoxResponse> getBoxResponses() {
		return boxResponses;
	}

	public String getCommand() {
		return command;
	}

	public int getResult() {
		return result;
	}

	public int getType() {
		return type;
	}

	public void setBoxResponses(List<BoxResponse> boxResponses) {
		this.boxResponses = boxResponses;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LeaseResponse(String command, int type, int result,
			List<BoxResponse> boxResponses) {

		this.command = command;
		this.type = type;
		this.result = result;
		// Keeps the list reference that is passed in, so later changes to that list show up
		// through getBoxResponses.
		this.boxResponses = boxResponses;
	}

}
