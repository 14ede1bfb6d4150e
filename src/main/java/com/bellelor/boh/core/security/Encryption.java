package com.bellelor.boh.core.security;

/**
 * Text encrypted here can only be recovered by Decryption.decrypt with the same key.
 */
public class Encryption {

    /**
     * 加密
     * 
     * @param sSrc
     *            需要加密的字符串
     * @param sKey
     *            加密密钥
     * @return 加密结果串
     */
    public static String encrypt(String sSrc, String sKey) {
        return Cipherer.encrypt(sSrc, sKey);
    }

}
