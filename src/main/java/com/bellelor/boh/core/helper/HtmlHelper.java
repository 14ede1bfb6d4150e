/*
 * Escapes the five HTML special characters and restores them again, with escape4edit chaining
 * restore then escape so that text already escaped is not escaped a second time. CHARS, ENTITIES
 * and ALIAS_ENTITIES are parallel arrays: a match at index i in either entity array restores
 * CHARS[i], so their order must stay aligned.
 */
package com.bellelor.boh.core.helper;

/**
 * HTML字符转义的辅助类
 * <p>
 * 转义的字符：&amp; &lt; &gt; &quot; '（单引号转为&amp;#39;）
 * <p>
 *
 * @title HtmlHelper
 */
public final class HtmlHelper {

	/** 需要转义的字符 */
	private static final char[] CHARS = { '&', '<', '>', '"', '\'' };

	/** 转义后的字符串，与CHARS一一对应 */
	private static final String[] ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&#39;" };

	/** 还原时额外识别的同义实体 */
	private static final String[] ALIAS_ENTITIES = { "&#38;", "&#60;", "&#62;", "&#34;", "&apos;" };

	private HtmlHelper() {
	}

	/**
	 * HTML转义：&amp; &lt; &gt; &quot; '
	 * 
	 * @param str 原字符串
	 * @return 转义后的字符串，null时返回""
	 */
	public static String escape(String str) {
		if (str == null || str.isEmpty()) {
			return "";
		}
		// The builder is made only at the first character needing an entity, copying the prefix
		// then; when nothing needs escaping, the original string is returned without copying.
		StringBuilder sb = null;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String entity = entityOf(c);
			if (entity != null) {
				if (sb == null) {
					sb = new StringBuilder(str.length() + 16);
					sb.append(str, 0, i);
				}
				sb.append(entity);
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? str : sb.toString();
	}

	/**
	 * 用于输入控件（value属性、textarea内容）的转义
	 * <p>
	 * 先还原已转义的字符再转义，已转义的数据（如数据库中保存的数据）不会被重复转义
	 * 
	 * @param str 原字符串
	 * @return 转义后的字符串，null时返回""
	 */
	public static String escape4edit(String str) {
		// e.g. "a &amp; b" restores to "a & b" and escapes back to "a &amp; b", the same result a
		// raw "a & b" gives.
		return escape(restore(str));
	}

	/**
	 * 还原{@link #escape(String)}转义的字符
	 * <p>
	 * 只还原一次，"&amp;amp;lt;"还原为"&amp;lt;"
	 * 
	 * @param str 转义后的字符串
	 * @return 还原后的字符串，null时返回""
	 */
	public static String restore(String str) {
		if (str == null || str.isEmpty()) {
			return "";
		}
		// No '&' means nothing to restore, so the string comes back unchanged.
		if (str.indexOf('&') < 0) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '&') {
				// Standard entities are tried before the aliases; an '&' starting neither, such as
				// "&nbsp;", is copied as is.
				int idx = matchEntity(str, i, ENTITIES);
				String matched = null;
				if (idx >= 0) {
					matched = ENTITIES[idx];
				} else {
					idx = matchEntity(str, i, ALIAS_ENTITIES);
					if (idx >= 0) {
						matched = ALIAS_ENTITIES[idx];
					}
				}
				if (matched != null) {
					sb.append(CHARS[idx]);
					// i jumps past the whole entity and the appended char is never scanned again,
					// which is why only one level is undone.
					i += matched.length();
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static String entityOf(char c) {
		for (int i = 0; i < CHARS.length; i++) {
			if (CHARS[i] == c) {
				return ENTITIES[i];
			}
		}
		return null;
	}

	private static int matchEntity(String str, int offset, String[] entities) {
		for (int i = 0; i < entities.length; i++) {
			if (str.startsWith(entities[i], offset)) {
				return i;
			}
		}
		return -1;
	}
}
