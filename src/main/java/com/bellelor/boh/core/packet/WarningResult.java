package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;

public class WarningResult extends Result {

	public WarningResult() {
		super();
		setCode("-1");
		setType("warn");
	}

	public WarningResult(String reason) {
		this();
		setMessage(reason);
	}
}
