/*
 * Wraps a request so that every parameter value read through it comes back with leading and
 * trailing whitespace removed. Null names or values stay null, and the wrapped request's own
 * values are not modified.
 */
package com.bellelor.boh.core.filter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * HttpServletRequest包装类,去掉请求参数值首尾的空白字符
 */
public class IceHttpServletRequest extends HttpServletRequestWrapper {

    public IceHttpServletRequest(HttpServletRequest request) {
        super(request);
    }

    @Override
    public String getParameter(String name) {
        return trim(super.getParameter(name));
    }

    @Override
    public String[] getParameterValues(String name) {
        return trim(super.getParameterValues(name));
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // A new map is built on each call, with trimmed copies of every value array, and returned
        // read-only.
        Map<String, String[]> source = super.getParameterMap();
        Map<String, String[]> result = new HashMap<String, String[]>(source.size());
        for (Map.Entry<String, String[]> entry : source.entrySet()) {
            result.put(entry.getKey(), trim(entry.getValue()));
        }
        return Collections.unmodifiableMap(result);
    }

    private static String trim(String value) {
        // String.trim removes every char up to U+0020, so tabs and line breaks go too, but a
        // full-width space (U+3000) stays.
        return value == null ? null : value.trim();
    }

    private static String[] trim(String[] values) {
        if (values == null) {
            return null;
        }
        // A new array, so the wrapped request's arrays are never written.
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = trim(values[i]);
        }
        return result;
    }

}
