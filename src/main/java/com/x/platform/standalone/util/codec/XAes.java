/*
 * Encrypts UTF-8 text to Base64 and decrypts raw cipher bytes back to text; the caller picks the
 * algorithm names, key and IV. Both directions go through init, which builds a fresh Cipher on
 * every call. AESDecrypt expects input whose Base64 is already decoded, for example by
 * XBase64.decodeBase64.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * key 和 IV 取 UTF-8 字节（AES 的 key 为 16、24 或 32 字节，IV 为 16 字节）；IV 为空时不带 IV
 * 初始化，用于 ECB。所有异常都包装为 XException。
 */
public class XAes {

	/**
	 * @param keyAlgorithm    如 AES
	 * @param cipherAlgorithm 如 AES/CBC/PKCS5Padding
	 * @return Base64 密文
	 */
	public static String AESEncrypt(String plain, String key, String keyAlgorithm, String cipherAlgorithm, String IV) {
		try {
			Cipher cipher = init(Cipher.ENCRYPT_MODE, key, keyAlgorithm, cipherAlgorithm, IV);
			return XBase64.encodeBase64String(cipher.doFinal(XStrings.getUTF8Bytes(plain)));
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	/**
	 * @param encryptedBytes Base64 解码后的密文
	 */
	public static String AESDecrypt(byte[] encryptedBytes, String key, String keyAlgorithm, String cipherAlgorithm,
			String IV) {
		try {
			Cipher cipher = init(Cipher.DECRYPT_MODE, key, keyAlgorithm, cipherAlgorithm, IV);
			return XStrings.newString(cipher.doFinal(encryptedBytes), "utf-8");
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	private static Cipher init(int mode, String key, String keyAlgorithm, String cipherAlgorithm, String IV)
			throws Exception {
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);
		// The key's UTF-8 length picks the AES size: 16 ASCII characters give AES-128, while each
		// non-ASCII character takes several bytes and changes the length.
		SecretKeySpec keySpec = new SecretKeySpec(XStrings.getUTF8Bytes(key), keyAlgorithm);
		// A null or empty IV initialises the cipher without parameters, which fits ECB; a CBC
		// decrypt with no IV fails, and the failure is wrapped.
		if (XStrings.isNullOrEmpty(IV)) {
			cipher.init(mode, keySpec);
		} else {
			cipher.init(mode, keySpec, new IvParameterSpec(XStrings.getUTF8Bytes(IV)));
		}
		return cipher;
	}

}
