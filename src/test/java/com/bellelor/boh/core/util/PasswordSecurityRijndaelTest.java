/*
 * encrypt turns the ten-character password into 32 upper-case hex digits, which decrypt reverses.
 * decrypt gives null for text that is not such a cipher text.
 */
package com.bellelor.boh.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordSecurityRijndaelTest {

	@Test
	public void decryptReversesEncrypt() {
		String secret = PasswordSecurityRijndael.encrypt("Store#2024");
		assertTrue(secret, secret.matches("[0-9A-F]{32}"));
		assertEquals("Store#2024", PasswordSecurityRijndael.decrypt(secret));
	}

	@Test
	public void notACipherTextGivesNull() {
		assertNull(PasswordSecurityRijndael.decrypt("Store#2024"));
	}
}
