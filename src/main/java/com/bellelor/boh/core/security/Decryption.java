package com.bellelor.boh.core.security;

public class Decryption {

	/**
	 * Uses the fixed built-in key, so the input must have been encrypted with that same key.
	 */
	public static String decry(String src) {
		return decrypt(src, "DECRYPTION_KEY_PLACEHOLDER");
	}

	/**
	 * 解密
	 * 
	 * @param sSrc
	 *            解密串
	 * @param sKey
	 *            密钥
	 * @return 解密后的字符串
	 */
	public static String decrypt(String sSrc, String sKey) {
	    return Cipherer.decrypt(sSrc, sKey);
	}
}
