package com.bellelor.boh.core.persistence.dialect;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SQLServer08DialectTest {

	private static final String WHERE = "FROM T_ITEM A WHERE A.FLAG = 'x  y'";
	private static final String ORDERED = "SELECT A.ID, A.NAME\n  FROM T_ITEM A\n\tWHERE A.FLAG = 'x  y'\n ORDER BY A.NAME DESC";

	private final Dialect dialect = new SQLServer08Dialect();

	@Test
	public void orderedQueryIsWrappedForCountAndPagedByRank() {
		assertEquals("SELECT COUNT(1) AS CNT FROM (SELECT A.ID, A.NAME " + WHERE + " ) AS T",
				dialect.getCountString(ORDERED));
		assertEquals("SELECT TOP 10 * FROM(SELECT ROW_NUMBER() OVER (ORDER BY A.NAME DESC) AS ROW_NUMBER,"
				+ " A.ID, A.NAME " + WHERE + " ) AS T WHERE ROW_NUMBER>=11 ORDER BY ROW_NUMBER",
				dialect.getLimitString(ORDERED, 11, 10));
	}

	@Test
	public void pagesOfTiedRowsHoldEveryRowOnce() throws Exception {
		Set<Integer> seen = new HashSet<Integer>();
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:dialect;MODE=MSSQLServer");
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE T_TIE (ID INT, NAME VARCHAR(10))");
			statement.execute("INSERT INTO T_TIE VALUES (1, 'same'), (2, 'same'), (3, 'same')");
			for (int offset = 1; offset <= 3; offset += 2) {
				ResultSet rows = statement.executeQuery(
						dialect.getLimitString("SELECT ID, NAME FROM T_TIE ORDER BY NAME", offset, 2));
				while (rows.next()) {
					seen.add(rows.getInt("ID"));
				}
			}
		}
		assertEquals(3, seen.size());
	}

	@Test
	public void unorderedQueryCountsInPlace() {
		assertEquals("SELECT COUNT(1) AS CNT " + WHERE,
				dialect.getCountString("select a.id\n  " + WHERE + "\n"));
	}
}
