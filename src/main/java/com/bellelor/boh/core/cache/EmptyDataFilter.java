/*
 * Fallback filter used when no registered filter matches; it accepts every object unchanged.
 */
package com.bellelor.boh.core.cache;

import java.util.Map;

/**
 * <p>
 * Class EmptyDataFilter.
 * </p>
 *
 */
class EmptyDataFilter extends DataFilter {

	/** {@inheritDoc} */
	@Override
	public boolean accept(Object data, Map<String, String> params) {
		return true;
	}
	
}
