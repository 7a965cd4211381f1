/*
 * Frames text as a length-prefixed block filled with zeros, encrypts it with Triple DES without
 * padding and returns lowercase hex. decryptJD reverses each step and reads the length back to
 * drop the fill. Both sides must use the same Base64 key.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 带长度头的 3DES 报文格式：明文 UTF-8 字节前加 4 字节大端长度，再用 0 补齐到 8 的倍数，
 * DESede/ECB/NoPadding 加密，密文为小写十六进制。key 是 24 字节密钥的 Base64。
 * 所有异常都包装为 XException。
 */
public class XJD3Des {
	private static final String CIPHER_ALGORITHM = "DESede/ECB/NoPadding";

	public static String encryptJD(String key, String content) {
		try {
			byte[] data = XStrings.getUTF8Bytes(content);
			// Rounds the header plus text up to whole 8-byte blocks: 5 bytes give (4+5+7)/8*8 =
			// 16, and the unused bytes of the allocated buffer are already zero.
			ByteBuffer buffer = ByteBuffer.allocate((4 + data.length + 7) / 8 * 8);
			buffer.putInt(data.length).put(data);
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			// The key string is Base64-decoded into the raw DESede key bytes on every call.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(XBase64.decodeBase64(key), "DESede"));
			return XHex.convertToHex(cipher.doFinal(buffer.array()));
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	public static String decryptJD(String key, String content) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(XBase64.decodeBase64(key), "DESede"));
			byte[] plain = cipher.doFinal(fromHex(content));
			// The first four bytes, read big-endian, give the text length; copyOfRange then skips
			// the header and the zero fill.
			int length = ByteBuffer.wrap(plain).getInt();
			return XStrings.newString(Arrays.copyOfRange(plain, 4, 4 + length), "utf-8");
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	/**
	 * 奇数长度或非十六进制字符抛出异常
	 */
	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// A pair that is not hex throws NumberFormatException, which the caller wraps.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

}
