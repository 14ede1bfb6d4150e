/*
 * Wraps one object as a successful SINGLE result with a null message.
 */
package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

public class DataResult extends Result {

	private Object data;

	public DataResult(Object data) {
		super(StatusCode.SUCCESS, null);
		setType(SINGLE);
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
