/*
 * Reads the table as the second space-separated token, the word right after UPDATE.
 */
package com.bellelor.boh.core.persistence.plugin;

import com.bellelor.boh.core.util.StringUtil;

class UpdateSqlParser extends SqlParser {

	public UpdateSqlParser(String sql) {
		super(sql);
	}

	@Override
	String getTable() {
		//UPDATE XXXX SET xxx WHERE
		//UPDATE--XXXX--SET--xxx--WHERE
		return StringUtil.split(sql, " ")[1];
	}
}
