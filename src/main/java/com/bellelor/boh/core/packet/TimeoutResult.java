/*
 * Result with a time-out status code and a fixed message, whose isTimeout always returns true.
 */
package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

public class TimeoutResult extends Result {

	public TimeoutResult() {
		this.setCode(StatusCode.TIME_OUT);
		this.setMessage("登录超时");
	}

	public boolean isTimeout() {
		return true;
	}
}
