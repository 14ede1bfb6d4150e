/*
 * Wraps one list of rows and a total as a successful MULTI result with no message.
 */
package com.bellelor.boh.core.packet;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

import java.util.List;

public class DataListResult extends Result {

	private List<?> rows;

	private long total;

	public DataListResult(List<?> rows, long total) {
		// The message is null, and the code is always SUCCESS.
		super(StatusCode.SUCCESS, null);
		setType(MULTI);
		this.rows = rows;
		// Stored as given and not derived from rows.size().
		this.total = total;
	}

	public List<?> getRows() {
		return rows;
	}

	public long getTotal() {
		return total;
	}
}
