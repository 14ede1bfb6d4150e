package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;

public class SuccessResult extends Result {

	private String guid;

	private int affectCount;

	private int updateCount;

	public SuccessResult(String message) {
		super("0", message);
		setType("success");
	}

	public SuccessResult(String message, int affectCount) {
		super("0", message);
		setType("success");
		this.affectCount = affectCount;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getAffectCount() {
		return affectCount;
	}

	public void setAffectCount(int affectCount) {
		this.affectCount = affectCount;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

}
