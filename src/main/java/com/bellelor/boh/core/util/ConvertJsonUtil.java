/*
 * Builds JSON array text from a list of strings, quoting each entry with json-lib's
 * JSONUtils.quote.
 */
package com.bellelor.boh.core.util;

import java.util.List;

import net.sf.json.util.JSONUtils;

/**
 * JSON转换工具类
 */
public final class ConvertJsonUtil {

	private ConvertJsonUtil() {
	}

	/**
	 * 将自动提示数据转为JSON数组文本，供自动提示标签（autocomplete）在页面脚本中使用<br>
	 * 例：[a, b] -&gt; ["a","b"]，null元素被忽略
	 * 
	 * @param data
	 *            自动提示数据
	 * @return JSON数组文本，data为null时返回"[]"
	 */
	public static String list2AutoCompleteJson(List<String> data) {
		// 逐个转义引号，避免json-lib把形如"[...]"、"{...}"的提示文本解析为JSON
		StringBuilder sb = new StringBuilder("[");
		if (data != null) {
			for (String item : data) {
				if (item != null) {
					// length() > 1 means an element already follows the "[". For example, ["a",
					// null, "b"] gives ["a","b"], with no stray comma from the skipped null.
					if (sb.length() > 1) {
						sb.append(',');
					}
					sb.append(JSONUtils.quote(item));
				}
			}
		}
		return sb.append(']').toString();
	}
}
