/*
 * Encrypts text with DES under a built-in key, returning standard Base64 with padding, unlike
 * EncryptUtil's URL-safe unpadded form; there is no decrypt here.
 */
package jes.utils.third;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密（固定密钥，Base64结果）。
 */
public class DESEncrypter {

	private static final SecretKeySpec KEY = new SecretKeySpec("jes.sso!".getBytes(StandardCharsets.UTF_8), "DES");

	public static String encrypt(String text) {
		try {
			// A new Cipher per call since Cipher instances are not thread-safe; failures surface
			// as IllegalStateException.
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KEY);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
