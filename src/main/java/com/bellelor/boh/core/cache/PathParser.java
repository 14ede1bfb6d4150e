package com.bellelor.boh.core.cache;

import com.bellelor.boh.core.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Class PathParser.
 * </p>
 *
 */
final class PathParser {

	private transient String provider;
	private transient String filter;
	private transient Map<String, String> params;

	/**
	 * <p>
	 * Constructor for PathParser.
	 * </p>
	 */
	private PathParser() {
	}

	/**
	 * <p>
	 * parse.
	 * </p>
	 *
	 * @param path
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.bellelor.boh.core.cache.PathParser} object.
	 */
	static PathParser parse(String path) {
		PathParser parser = new PathParser();
		parseProvider(parser, path);
		return parser;
	}

	/**
	 * <p>
	 * parseProvider.
	 * </p>
	 *
	 * @param parser
	 *            a {@link com.bellelor.boh.core.cache.PathParser} object.
	 * @param path
	 *            a {@link java.lang.String} object.
	 */
	private static void parseProvider(PathParser parser, String path) {
		// The provider is the first piece of the path and the filter the second. Further pieces
		// are ignored.
		String[] fregment = StringUtil.split(path, '/');
		parser.provider = fregment[0];
		// Created before filter parsing, so getParams has a map to wrap even when the path has no
		// filter part.
		parser.params = new HashMap<String, String>();
		if (fregment.length > 1) {
			parseFilter(parser, fregment[1]);
		}
	}

	/**
	 * <p>
	 * parseFilter.
	 * </p>
	 *
	 * @param parser
	 *            a {@link com.bellelor.boh.core.cache.PathParser} object.
	 * @param filterPart
	 *            a {@link java.lang.String} object.
	 */
	private static void parseFilter(PathParser parser, String filterPart) {
		// The piece before '?' names the filter, and the second piece holds the parameters.
		String[] fregment = StringUtil.split(filterPart, '?');
		parser.filter = fregment[0];
		if (fregment.length > 1) {
			parseParams(parser, fregment[1]);
		}
	}

	/**
	 * <p>
	 * parseParams.
	 * </p>
	 *
	 * @param parser
	 *            a {@link com.bellelor.boh.core.cache.PathParser} object.
	 * @param paramsPart
	 *            a {@link java.lang.String} object.
	 */
	private static void parseParams(PathParser parser, String paramsPart) {
		String[] fregment = StringUtil.split(paramsPart, '&');
		for (String pair : fregment) {
			String[] pairArr = StringUtil.split(pair, '=');
			// Pairs that do not split into exactly two pieces are dropped. A repeated key keeps
			// the last value.
			if (pairArr.length == 2) {
				parser.params.put(pairArr[0], pairArr[1]);
			}
		}
	}

	/**
	 * <p>
	 * Getter for the field <code>provider</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * <p>
	 * Getter for the field <code>filter</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getFilter() {
		return filter;
	}

	/**
	 * <p>
	 * Getter for the field <code>params</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Map} object.
	 */
	public Map<String, String> getParams() {
		// Read-only view over the parser's map.
		return Collections.unmodifiableMap(params);
	}
}
