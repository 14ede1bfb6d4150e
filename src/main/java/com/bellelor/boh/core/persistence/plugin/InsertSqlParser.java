/*
 * Reads the table as the third space-separated token, after INSERT and INTO.
 */
package com.bellelor.boh.core.persistence.plugin;

import com.bellelor.boh.core.util.StringUtil;

class InsertSqlParser extends SqlParser {

	public InsertSqlParser(String sql) {
		super(sql);
	}

	@Override
	String getTable() {
		//INSERT INTO XXXX
		//INSERT--INTO--XXXX
		return StringUtil.split(sql, " ")[2];
	}
}
