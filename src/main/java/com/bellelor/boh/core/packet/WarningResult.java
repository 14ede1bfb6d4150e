/*
 * Warning-typed result that reuses the failure status code; the reason constructor chains to the
 * no-arg one first.
 */
package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

public class WarningResult extends Result {

	public WarningResult() {
		super();
		setCode(StatusCode.FAILURE);
		setType(WARN);
	}

	public WarningResult(String reason) {
		this();
		setMessage(reason);
	}
}
