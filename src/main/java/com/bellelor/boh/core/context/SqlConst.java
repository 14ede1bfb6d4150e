/*
 * SQL helper constants: the default separator for IN lists and the LIKE wildcard.
 */
package com.bellelor.boh.core.context;

interface SqlConst {

	static final String DEFAULT_IN_SPLIT_STR = "," + (char) 28;
	static final String SQL_LIKE_MASK_CHAR = "%";
}
