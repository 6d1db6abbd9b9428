/*
 * Encrypts UTF-8 text with AES in CBC mode under a key derived once per instance from a password
 * by PBKDF2. Each call returns Base64 of a fresh random 16-byte IV followed by the ciphertext.
 */
package app.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

	private SecureRandom random;
	private SecretKeySpec key;
	private static String transformation = "AES/CBC/PKCS5Padding";
	// PBKDF2 salt (8 bytes)
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };

	public AesEncryptor(String key) throws Exception {
		this.random = new SecureRandom();
		// 10000 iterations with a fixed salt give a 128-bit key, so every instance built from the
		// same password holds the same key.
		byte[] generatedKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(key.toCharArray(), salt, 10000, 128)).getEncoded();
		this.key = new SecretKeySpec(generatedKey, "AES");
	}

	public final String encryptToBase64(String plaintext) throws Exception {
		// Flag 2 is NO_WRAP, so there are no line breaks. A 5-byte input gives 16 IV bytes plus
		// one 16-byte padded block: 32 bytes, or 44 characters.
		return Base64.encodeToString(encrypt(plaintext.getBytes("UTF8")), 2);
	}

	// Returns the random 16-byte IV followed by the ciphertext.
	private byte[] encrypt(final byte[] plaintext) throws Exception {
		final byte[] iv = new byte[16];
		random.nextBytes(iv);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(1, this.key, ivSpec);
		byte[] ciphertext = cipher.doFinal(plaintext);
		final byte[] ivAndCiphertext = new byte[iv.length + ciphertext.length];
		System.arraycopy(iv, 0, ivAndCiphertext, 0, iv.length);
		System.arraycopy(ciphertext, 0, ivAndCiphertext, iv.length, ciphertext.length);
		final byte[] array = ivAndCiphertext;
		return array;
	}
}
