/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, turning the ciphertext
 * into hex text and back again. Both public methods rely on getCipher, which derives one 16-byte
 * value from the key string and uses it as both key and IV, so a string decrypts only with the
 * same key string that encrypted it. Any failure is logged and reported as a null result rather
 * than thrown.
 */
package com.bellelor.boh.core.security;

import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.StringUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类<br>
 * 算法：AES/CBC/PKCS5Padding，密文为大写十六进制字符串<br>
 * 密钥：密钥字符串（UTF-8）恰为16字节时直接使用（与PasswordSecurityRijndael一致），否则取其MD5摘要；向量与密钥相同
 */
public final class Cipherer {

	private static LogService logger = LogService.getLogger(Cipherer.class);

	// 算法
	private static final String ALGORITHM = "AES";

	// 加密模式
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	// 密钥长度，128位
	private static final int KEY_LENGTH = 16;

	// 字符编码
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private Cipherer() {
	}

	/**
	 * 加密
	 * 
	 * @param src
	 *            需要加密的字符串
	 * @param key
	 *            密钥
	 * @return 加密后的十六进制字符串，失败时返回null
	 */
	public static String encrypt(String src, String key) {
		if (src == null) {
			return null;
		}
		try {
			// A null cipher means the key was null or empty; that case returns null without an
			// exception.
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
			if (cipher == null) {
				return null;
			}
			// An empty src still produces one full padding block, that is 16 bytes of ciphertext.
			byte[] encrypted = cipher.doFinal(src.getBytes(CHARSET));
			return StringUtil.getHexString(encrypted);
		} catch (Exception e) {
			logger.error("加密失败.", e);
			return null;
		}
	}

	/**
	 * 解密
	 * 
	 * @param src
	 *            十六进制密文
	 * @param key
	 *            密钥
	 * @return 解密后的字符串，失败时返回null
	 */
	public static String decrypt(String src, String key) {
		if (src == null) {
			return null;
		}
		try {
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
			if (cipher == null) {
				return null;
			}
			// A wrong key or corrupted hex normally fails here on the padding check and lands in
			// the catch below, returning null.
			byte[] original = cipher.doFinal(StringUtil.getByteFromHexString(src));
			return new String(original, CHARSET);
		} catch (Exception e) {
			logger.error("解密失败", e);
			logger.error("解密的字符串：[" + src + "]");
			return null;
		}
	}

	/**
	 * 按密钥初始化Cipher，密钥为空时返回null
	 */
	private static Cipher getCipher(int mode, String key) throws Exception {
		if (StringUtil.isEmpty(key)) {
			logger.error("密钥为空.");
			return null;
		}
		byte[] raw = deriveKey(key);
		SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
		IvParameterSpec param = new IvParameterSpec(raw);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, skeySpec, param);
		return cipher;
	}

	/**
	 * 由密钥字符串得到128位密钥
	 */
	private static byte[] deriveKey(String key) throws Exception {
		byte[] bytes = key.getBytes(CHARSET);
		// Example: a 16-character ASCII key is 16 UTF-8 bytes and is used as is, while "abc" (3
		// bytes) or 16 Chinese characters (48 bytes) go through MD5, whose digest is always 16
		// bytes.
		if (bytes.length == KEY_LENGTH) {
			return bytes;
		}
		return MessageDigest.getInstance("MD5").digest(bytes);
	}
}
