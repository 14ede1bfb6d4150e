/*
 * Encrypts and decrypts short ASCII strings with AES in CBC mode with PKCS5 padding, using a fixed
 * 16-character key. The public one-argument methods pass the class constant to private
 * two-argument versions. Those versions check the key, build the cipher, and on any failure log
 * the problem and return null instead of throwing.
 */
package com.bellelor.boh.core.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes-Rijndael算法秘钥加密工具类
 * 
 */
public final class PasswordSecurityRijndael {
    
    private static LogService logger = LogService.getLogger(PasswordSecurityRijndael.class);
    
    private PasswordSecurityRijndael() {
    }

    // 加密密钥
    private static final String RIJNDAEL_KEY = "CHANGE_ME_AESKEY";
    // 加密密钥长度， 默认128位。
    private static final int RIJNDAEL_KEY_LENGTH = 16;
    // 字符编码
     private static final String FONT_CODE = "US-ASCII";

    // 算法
    private static final String ALGORITHM = "AES";

    // 加密模式
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 密码加密算法(使用常量密钥)
     * 
     * @param sSrc 需要加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(String sSrc) {
        return encrypt(sSrc, RIJNDAEL_KEY);
    }

    /**
     * 密码解密算法(使用常量密钥)
     * 
     * @param sSrc 需要解密的字符串
     * @return 解密后的字符串
     */
    public static String decrypt(String sSrc) {
        return decrypt(sSrc, RIJNDAEL_KEY);
    }

    /**
     * 密码加密算法
     * 
     * @param sSrc 需要加密的字符串
     * @param sKey 自定义密钥
     * @return 加密后的字符串
     */
    private static String encrypt(String sSrc, String sKey) {
        // Stays null unless every step succeeds, so callers get null for an empty or wrong-length
        // key, a null input or a cipher error alike.
        String result = null;
        try {
            if (StringUtil.isEmpty(sKey)) {
                logger.error("密钥为空.");
                return null;
            }
            // 密钥配置为16byte
            if (sKey.length() != RIJNDAEL_KEY_LENGTH) {
                logger.error("密钥的长度不是16位。");
                return null;
            }
            // Under US-ASCII each of the 16 characters becomes one byte, which gives an AES-128
            // key; characters outside ASCII are replaced during encoding, so only ASCII text
            // round-trips unchanged.
            byte[] raw = sKey.getBytes(FONT_CODE);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
            // The key bytes also serve as the CBC initialization vector, so the same input and key
            // always give the same output.
            IvParameterSpec param = new IvParameterSpec(raw);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, param);
            // 加密
            byte[] encrypted = cipher.doFinal(sSrc.getBytes(FONT_CODE));
            // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes: a 5-byte
            // input gives 16 bytes, and a 16-byte input gives 32 because a full padding block is
            // added.
            result = StringUtil.getHexString(encrypted);
        } catch (Exception ex) {
            logger.error("加密失败.", ex);
        }
        return result;
    }

    /**
     * 密码解密算法
     * 
     * @param sSrc 需要解密的字符串
     * @param sKey 自定义密钥
     * @return 解密后的字符串
     */
    private static String decrypt(String sSrc, String sKey) {
        String result = null;
        try {
            if (StringUtil.isEmpty(sKey)) {
                logger.error("密钥为空.");
                return null;
            }
            // 密钥配置为16byte
            if (sKey.length() != RIJNDAEL_KEY_LENGTH) {
                logger.error("密钥的长度不是16位。");
                return null;
            }

            byte[] raw = sKey.getBytes(FONT_CODE);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
            // Key and IV are built exactly as in encrypt; a mismatch or an altered input usually
            // fails the padding check in doFinal, which lands in the catch and yields null.
            IvParameterSpec param = new IvParameterSpec(raw);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, param);
            // Reverses the StringUtil.getHexString step of encrypt.
            byte[] cipherBytes = StringUtil.getByteFromHexString(sSrc);
            // 解密
            byte[] original = cipher.doFinal(cipherBytes);
            result = new String(original, FONT_CODE);
        } catch (Exception ex) {
            logger.error("解密失败", ex);
            logger.error("解密的字符串：[" + sSrc + "]");
        }
        return result;
    }

}
