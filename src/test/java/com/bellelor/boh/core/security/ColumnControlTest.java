/*
 * Checks ColumnControl masking with a filter map from a class name to field names. doFiltration
 * masks the listed fields of that class, even for an object reached inside a list given to add.
 * Other fields and other classes are left as they were.
 */
package com.bellelor.boh.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.bellelor.boh.core.model.ModelBase;

public class ColumnControlTest {

	static class Store extends ModelBase {
		private static final long serialVersionUID = 1L;
		String phone = "021-1234";
		String name = "Bund";
		int rank = 3;
	}

	static class Other extends ModelBase {
		private static final long serialVersionUID = 1L;
		String phone = "010-5678";
	}

	/**
	 * The only filter key is Store's binary name from getName (ColumnControlTest$Store) and lists
	 * phone and rank. add accepts either a list or a single model.
	 */
	private static void filter(Object data) {
		Map<String, List<String>> filters = Collections.singletonMap(Store.class.getName(),
				Arrays.asList("phone", "rank"));
		ColumnControl control = new ColumnControl(filters);
		control.add(data);
		control.doFiltration();
	}

	@Test
	public void listedFieldsOfListedClassAreMasked() {
		Store store = new Store();
		filter(Arrays.asList(store, "not a model"));

		assertNull(store.phone);
		assertTrue(store.isMasked("phone"));
		assertTrue(store.isMasked("rank"));
		// rank keeps its value 3 even though it is reported as masked, unlike the String field
		// phone, which became null.
		assertEquals(3, store.rank);
		assertEquals("Bund", store.name);
		assertFalse(store.isMasked("name"));
	}

	@Test
	public void unlistedClassIsUntouched() {
		Other other = new Other();
		filter(other);
		assertEquals("010-5678", other.phone);
		assertTrue(other.getMaskFields().isEmpty());
	}
}
