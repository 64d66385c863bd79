/*
 * Turns short text, such as the JDBC settings read by JesDatasourceFactory, into an encrypted
 * string and back; encrypt and decrypt are exact inverses through the shared crypt helper.
 */
package jes.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 可逆加密：AES固定密钥，结果为URL安全的Base64（无填充）。
 */
public class EncryptUtil {

	private static final SecretKeySpec KEY = new SecretKeySpec("jes.ioc.Encrypt!".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String text) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String text) {
		// Invalid Base64 throws IllegalArgumentException from the decoder; text that does not
		// decrypt throws IllegalArgumentException from crypt; null throws NullPointerException.
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			// A new Cipher on each call, because Cipher instances hold state and are not
			// thread-safe.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
