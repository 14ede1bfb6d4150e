/*
 * Extends the DBCP BasicDataSource so that the username and password it is given are decrypted
 * with Cipherer, using the configured key, before they are stored.
 */
package com.bellelor.boh.core.security;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityDataSource extends BasicDataSource {

	private static Logger log = LoggerFactory.getLogger(SecurityDataSource.class);

	/**
	 * Must be set before setUsername and setPassword, since both read it at call time.
	 */
	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public void setUsername(String username) {

		String plaintext = Cipherer.decrypt(username, key);

		// A null result is still passed to the superclass; this only logs it.
		if (plaintext == null && log.isErrorEnabled()) {
			log.error("failed to decode username : {}", username);
		}

		super.setUsername(plaintext);
	}

	@Override
	public void setPassword(String password) {

		String plaintext = Cipherer.decrypt(password, key);

		if (plaintext == null && log.isErrorEnabled()) {
			log.error("failed to decode password");
		}

		super.setPassword(plaintext);
	}
}
