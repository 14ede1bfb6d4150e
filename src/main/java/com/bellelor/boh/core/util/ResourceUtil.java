package com.bellelor.boh.core.util;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Msg Resource Util
 * 
 */
public class ResourceUtil {

	private final static ActionSupport actionSupport = new ActionSupport();

	/**
	 * Retrieve Msg by Key
	 * 
	 * @param key
	 * @return
	 */
	public static String getMessageByKey(String key) {

		String value = null;

		if (key != null) {
			try {
				value = actionSupport.getText(key);
			} catch (NullPointerException e) {
				value = key;
			}
		}

		return value;

	}

	/**
	 * Retrieve Msg by Key with Param
	 * 
	 * @param key
	 * @param param
	 * @return
	 */
	public static String getMessageByKey(String key, String... param) {

		String value = null;

		if (key != null) {

			try {
				value = genMessageWtihKey(actionSupport.getText(key), param);
			} catch (NullPointerException e) {
				value = key;
			}
		}

		return value;
	}

	/**
	 * generate Msg Value by Param
	 * 
	 * @param key
	 * @param arg
	 * @return
	 */
	private static String genMessageWtihKey(String key, String... arg) {
		
		if(key==null){
			return null;
		}

		if (arg == null) {
			return key;
		}

		for (int i = 0; arg.length > i; i++) {

			String replaceWord = "\\{" + i + "\\}";

			key = key.replace("%", "%%").replaceAll(replaceWord, "%1\\$s");

			key = String.format(key, arg[i]);

		}

		return key;

	}

}
