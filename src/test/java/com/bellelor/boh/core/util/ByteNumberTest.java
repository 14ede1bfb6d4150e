/*
 * ByteNumber uses steps of 1024: 1.5m is 1572864 bytes or 1536 K, 2KB is 2048, and text it cannot
 * read gives 0.
 */
package com.bellelor.boh.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteNumberTest {

	@Test
	public void parsesSizeWithUnit() {
		ByteNumber size = new ByteNumber("1.5m");
		assertEquals(1572864L, size.getValue());
		assertEquals(1536d, size.getValue('K'), 0d);
		assertEquals(2048L, new ByteNumber("2KB").getValue());
	}

	@Test
	public void invalidTextIsZero() {
		assertEquals(0L, new ByteNumber("1.5 megabytes").getValue());
	}
}
