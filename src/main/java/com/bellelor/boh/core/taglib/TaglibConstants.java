/*
 * Shared mode names, style classes and the "***" mask. MODE_SECRET is compared with values, not
 * with modes.
 */
package com.bellelor.boh.core.taglib;

public interface TaglibConstants {

	public static final String MODE_EDIT = "edit";
	public static final String MODE_VIEW = "view";
	public static final String TEXT_VIEW_STYLE_CLASS = "list_seach_text01_d";
	public static final String TEXT_STYLE_CLASS = "list_seach_text01";
	public static final String MODE_SECRET = "***";
}
