/*
 * Carries a success status and success type, plus an optional guid and two counts that stay null
 * and zero unless they are set.
 */
package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

public class SuccessResult extends Result {

	private String guid;

	private int affectCount;

	private int updateCount;

	public SuccessResult(String message) {
		super(StatusCode.SUCCESS, message);
		setType(SUCCESS);
	}

	/**
	 * Only affectCount can be given at construction; guid and updateCount must be set afterwards
	 * through their setters.
	 */
	public SuccessResult(String message, int affectCount) {
		super(StatusCode.SUCCESS, message);
		setType(SUCCESS);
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
