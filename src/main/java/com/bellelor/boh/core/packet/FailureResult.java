package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.IceException;
import com.bellelor.boh.core.Result;

public class FailureResult extends Result {

	public FailureResult(String reason) {
		super("-1", reason);
		setType("error");
	}

	public FailureResult(IceException ex) {
		super(ex.getCode(), ex.getMessage());
		setType("error");
	}
}
