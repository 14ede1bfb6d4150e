package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;

public class DataResult extends Result {

	private Object data;

	public DataResult(Object data) {
		super("0", null);
		setType(SINGLE);
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
