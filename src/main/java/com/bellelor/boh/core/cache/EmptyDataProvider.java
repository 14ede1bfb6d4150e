/*
 * Fallback provider for unknown names; its data stays empty, so such lookups return nothing.
 */
package com.bellelor.boh.core.cache;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Class EmptyDataProvider.
 * </p>
 *
 */
final class EmptyDataProvider extends DataProvider {

	/** {@inheritDoc} */
	@Override
	protected List<?> load() {
		return Collections.emptyList();
	}

}
