package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;

public class TimeoutResult extends Result {

	public TimeoutResult() {
		this.setCode("01010002");
		this.setMessage("登录超时");
	}

	public boolean isTimeout() {
		return true;
	}
}
