/*
 * Checks Encryption and Decryption as a pair. Text with Chinese characters comes back unchanged
 * with the same key, and a different key gives null. SecurityDataSource returns the plain username
 * and password from encrypted values set after its key.
 */
package com.bellelor.boh.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EncryptionTest {

	private static final String KEY = "boh-datasource-key";

	@Test
	public void decryptionReversesEncryption() {
		String secret = Encryption.encrypt("门店 pwd#1", KEY);
		assertFalse(secret.contains("pwd"));
		assertEquals("门店 pwd#1", Decryption.decrypt(secret, KEY));
	}

	@Test
	public void wrongKeyGivesNull() {
		assertNull(Decryption.decrypt(Encryption.encrypt("pwd#1", KEY), "another-key"));
	}

	@Test
	public void dataSourceExposesDecryptedAccount() {
		SecurityDataSource ds = new SecurityDataSource();
		ds.setKey(KEY);
		ds.setUsername(Encryption.encrypt("boh_app", KEY));
		ds.setPassword(Encryption.encrypt("s3cret", KEY));
		assertEquals("boh_app", ds.getUsername());
		assertEquals("s3cret", ds.getPassword());
	}
}
