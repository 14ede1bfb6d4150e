package com.bellelor.boh.core.util;

/**
 * SQL工具类
 */
public final class SqlUtil {

	private SqlUtil() {
	}

	/**
	 * 整理SQL：去掉行注释(--)，连续空白（含换行、制表符）合并为一个空格，去掉首尾空白<br>
	 * 单引号字符串、双引号标识符及块注释中的内容保持不变
	 * 
	 * @param sql
	 *            原SQL
	 * @return 单行的SQL，null返回null
	 */
	public static String cleanSql(String sql) {
		if (sql == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(sql.length());
		int len = sql.length();
		boolean pendingSpace = false;
		int i = 0;
		while (i < len) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				pendingSpace = true;
				i++;
				continue;
			}
			if (c == '-' && i + 1 < len && sql.charAt(i + 1) == '-') {
				// 行注释，跳到行尾
				while (i < len && sql.charAt(i) != '\n' && sql.charAt(i) != '\r') {
					i++;
				}
				pendingSpace = true;
				continue;
			}
			if (pendingSpace && sb.length() > 0) {
				sb.append(' ');
			}
			pendingSpace = false;
			if (c == '\'' || c == '"') {
				// 字符串或标识符，原样复制到结束引号（连续两个引号为转义）
				sb.append(c);
				i++;
				while (i < len) {
					char q = sql.charAt(i);
					sb.append(q);
					i++;
					if (q == c) {
						if (i < len && sql.charAt(i) == c) {
							sb.append(c);
							i++;
						} else {
							break;
						}
					}
				}
			} else if (c == '/' && i + 1 < len && sql.charAt(i + 1) == '*') {
				// 块注释，原样复制
				int end = sql.indexOf("*/", i + 2);
				end = (end == -1) ? len : end + 2;
				sb.append(sql, i, end);
				i = end;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * 转换为IN查询的值列表，单引号转义为两个单引号，空值被丢弃<br>
	 * 例："a,b"按","转换为"'a','b'"
	 * 
	 * @param value
	 *            以分隔符拼接的值
	 * @param splitStr
	 *            分隔符
	 * @return IN子句中使用的值列表，没有值时返回"''"，value为null时返回null
	 */
	public static String format4in(String value, String splitStr) {
		if (value == null) {
			return null;
		}
		String[] values = StringUtil.split(value, splitStr);
		if (values.length == 0) {
			return "''";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('\'').append(values[i].replace("'", "''")).append('\'');
		}
		return sb.toString();
	}
}
