package com.bellelor.boh.core.persistence.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.ibatis.mapping.SqlCommandType;
import org.junit.Test;

public class SqlParserTest {

	private static String table(String sql, SqlCommandType type) {
		return SqlParser.getSqlParser(sql, type).getTable();
	}

	@Test
	public void insertUpdateDeleteNameTheirTable() {
		assertEquals("T_ITEM", table("INSERT INTO\n  T_ITEM (ID, NAME)\nVALUES (?, ?)", SqlCommandType.INSERT));
		assertEquals("T_STORE", table("  UPDATE T_STORE\n SET NAME = ? WHERE ID = ?", SqlCommandType.UPDATE));
		assertEquals("T_LOG", table("DELETE FROM\tT_LOG -- old rows\n WHERE ID = ?", SqlCommandType.DELETE));
	}

	@Test
	public void selectHasNoParser() {
		assertNull(SqlParser.getSqlParser("SELECT * FROM T_ITEM", SqlCommandType.SELECT));
	}
}
