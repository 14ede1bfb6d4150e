/*
 * Builds error-typed results with a failure status, either from a plain reason or from an
 * exception's own code and message.
 */
package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.IceException;
import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

public class FailureResult extends Result {

	public FailureResult(String reason) {
		super(StatusCode.FAILURE, reason);
		setType(ERROR);
	}

	public FailureResult(IceException ex) {
		super(ex.getCode(), ex.getMessage());
		setType(ERROR);
	}
}
