package com.elredor.core.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode keyed by the SHA-256 of a password. The ciphered data starts with its random
 * IV.
 */
public class CipherUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * The AES block size. The IV that prefixes the ciphered data is one block long.
	 */
	private static final int IV_LENGTH = 16;

	private static SecretKeySpec keyFor(String password) throws GeneralSecurityException {

		// SHA-256 gives 32 bytes, so the key is AES-256. getBytes uses the default charset, so
		// cipher and decipher need the same one.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes());
		return new SecretKeySpec(key, "AES");
	}

	public static byte[] cipher(String password, byte[] data) throws GeneralSecurityException {

		byte[] iv = new byte[IV_LENGTH];
		// A fresh IV each call, so the same data ciphers differently every time.
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keyFor(password), new IvParameterSpec(iv));
		byte[] cipheredData = cipher.doFinal(data);

		// The result is the IV followed by the ciphered data. For example, 20 bytes pad to 32,
		// giving 48 in all; 16 bytes pad to a whole extra block, also giving 48.
		byte[] result = new byte[IV_LENGTH + cipheredData.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(cipheredData, 0, result, IV_LENGTH, cipheredData.length);
		return result;
	}

	/**
	 * Throws a GeneralSecurityException for data ciphered with another password, in most cases.
	 */
	public static byte[] decipher(String password, byte[] data) throws GeneralSecurityException {

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 16 bytes are the IV. Data shorter than that fails in IvParameterSpec, not with
		// a GeneralSecurityException.
		cipher.init(Cipher.DECRYPT_MODE, keyFor(password), new IvParameterSpec(data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}
}
