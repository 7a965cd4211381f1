/*
 * Encrypts and decrypts UTF-8 text with Triple DES, carrying the ciphertext as Base64. Each call
 * builds its own key and Cipher from the key string, so calls on different threads share no state.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）。key 的 UTF-8 字节至少 24 个，只用前 24 个；密文为 Base64。
 * 所有异常都包装为 XException。
 */
public class X3Des {
	private static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";

	public static String encrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
			return XBase64.encodeBase64String(cipher.doFinal(XStrings.getUTF8Bytes(content)));
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	public static String decrypt(String content, String key) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, toKey(key));
			// Decryption fails, wrapped, when the content is not Base64, its length is not a
			// multiple of 8, or its padding does not check out under this key.
			return XStrings.newString(cipher.doFinal(XBase64.decodeBase64(content)), "utf-8");
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	private static Key toKey(String key) throws Exception {
		// DESedeKeySpec copies the first 24 bytes and throws when fewer are given.
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(XStrings.getUTF8Bytes(key)));
	}

}
