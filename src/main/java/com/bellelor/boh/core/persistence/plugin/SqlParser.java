/*
 * Base for table-name extraction: the constructor normalizes SQL with SqlUtil.cleanSql, and the
 * factory picks a subclass by command type, returning null for anything but insert, update or
 * delete.
 */
package com.bellelor.boh.core.persistence.plugin;

import com.bellelor.boh.core.util.SqlUtil;

import org.apache.ibatis.mapping.SqlCommandType;

abstract class SqlParser {

	protected String sql;

	protected SqlParser(String sql) {
		this.sql = SqlUtil.cleanSql(sql);
	}

	abstract String getTable();

	public static SqlParser getSqlParser(String sql, SqlCommandType sqlType){
		switch (sqlType) {
		case INSERT:
			return new InsertSqlParser(sql);
		case UPDATE:
			return new UpdateSqlParser(sql);
		case DELETE:
			return new DeleteSqlParser(sql);
		default:
			return null;
		}
	}
}
