package com.bellelor.boh.core.util;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Msg Resource Util
 * 
 */
public class ResourceUtil {

	/**
	 * One shared ActionSupport serves every text lookup.
	 */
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
			// A null key gives null. If the lookup throws NullPointerException, the key itself is
			// returned.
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
	 * @param message
	 * @param arg
	 * @return
	 */
	private static String genMessageWtihKey(String message, String... arg) {
		
		if(message==null){
			return null;
		}

		if (arg == null) {
			return message;
		}

		// Each pass turns {i} into the i-th argument, so "{0} of {1}" with ("3", "5") becomes "3
		// of 5". Percent signs are doubled before format so they survive as literal text.
		for (int i = 0; arg.length > i; i++) {

			String replaceWord = "\\{" + i + "\\}";

			message = message.replace("%", "%%").replaceAll(replaceWord, "%1\\$s");

			message = String.format(message, arg[i]);

		}

		return message;

	}

}
