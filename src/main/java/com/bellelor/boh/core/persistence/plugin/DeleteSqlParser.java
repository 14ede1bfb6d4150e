/*
 * Takes the third space-separated token as the table, matching the DELETE FROM table shape.
 */
package com.bellelor.boh.core.persistence.plugin;

import com.bellelor.boh.core.util.StringUtil;

class DeleteSqlParser extends SqlParser {

	public DeleteSqlParser(String sql) {
		super(sql);
	}

	@Override
	String getTable() {
		//DELETE FROM XXXX
		//DELETE--FROM--XXXX
		return StringUtil.split(sql, " ")[2];
	}
}
