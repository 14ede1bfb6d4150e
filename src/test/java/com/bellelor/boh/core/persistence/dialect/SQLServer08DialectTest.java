package com.bellelor.boh.core.persistence.dialect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SQLServer08DialectTest {

	private static final String WHERE = "FROM T_ITEM A WHERE A.FLAG = 'x  y'";
	private static final String ORDERED = "SELECT A.ID, A.NAME\n  FROM T_ITEM A\n\tWHERE A.FLAG = 'x  y'\n ORDER BY A.NAME DESC";

	private final Dialect dialect = new SQLServer08Dialect();

	@Test
	public void orderedQueryIsWrappedForCountAndPagedByRank() {
		assertEquals("SELECT COUNT(1) AS CNT FROM (SELECT A.ID, A.NAME " + WHERE + " ) AS T",
				dialect.getCountString(ORDERED));
		assertEquals("SELECT TOP 10 * FROM(SELECT DENSE_RANK() OVER (ORDER BY A.NAME DESC) AS ROW_NUMBER,"
				+ " A.ID, A.NAME " + WHERE + " ) AS T WHERE ROW_NUMBER>=11 ORDER BY ROW_NUMBER",
				dialect.getLimitString(ORDERED, 11, 10));
	}

	@Test
	public void unorderedQueryCountsInPlace() {
		assertEquals("SELECT COUNT(1) AS CNT " + WHERE,
				dialect.getCountString("select a.id\n  " + WHERE + "\n"));
	}
}
