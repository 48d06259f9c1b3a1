/*
 * Encrypts strings with AES in GCM mode under the class's single key. Each call draws a fresh
 * 12-byte IV and puts it in front of the cipher text and its 128-bit tag, then Base64-encodes the
 * whole. decrypt splits the decoded bytes at the same offset. Cipher failures come out as
 * IllegalStateException.
 */
package com.obviro.synergy.persistence;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of stored values (AES-GCM, a random IV ahead of the cipher text, Base64).
 * Null stays null.
 */
public class Encryptor {
	private static final SecretKeySpec KEY = new SecretKeySpec("SynergyDataStore".getBytes(StandardCharsets.UTF_8), "AES");
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	/**
	 * decrypt reads exactly this many leading bytes as the IV, so both methods must agree on it.
	 */
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The tag is 128 bits and adds 16 bytes. For "abc" that gives 3 + 16 = 19 bytes, plus
			// the 12-byte IV makes 31, which is 44 Base64 characters.
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		try {
			byte[] data = Base64.getDecoder().decode(encrypted);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Altered text or a different key makes doFinal throw AEADBadTagException, which is a
			// GeneralSecurityException and so becomes IllegalStateException. Bad Base64 fails
			// earlier with the decoder's IllegalArgumentException, which is not wrapped.
			cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
