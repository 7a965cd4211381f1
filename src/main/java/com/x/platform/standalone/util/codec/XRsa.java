/*
 * Groups RSA operations over Base64 strings: key-pair generation, SHA1 and MD5 signatures,
 * single-block encryption through crypt, and multi-block encryption through doFinalInBlocks.
 * publicKey or privateKey parses the key string again on every call. Each call gets a fresh Cipher
 * or Signature, so nothing is shared between calls or threads. Text always becomes UTF-8 bytes
 * before it is signed or encrypted.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密钥均为 Base64 字符串：公钥 X.509 编码，私钥 PKCS#8 编码。密文和签名均为 Base64，明文按 UTF-8
 * 处理。所有异常都包装为 XException。
 */
public class XRsa {
	private static final String KEY_ALGORITHM = "RSA";

	private static final String SHA1_WITH_RSA = "SHA1WithRSA";

	private static final String MD5_WITH_RSA = "MD5WithRSA";

	/**
	 * RSA/ECB/PKCS1Padding
	 */
	private static final String CIPHER_ALGORITHM = "RSA";

	/**
	 * Used only by generateKeyPair; the other methods accept keys of any size the provider
	 * supports.
	 */
	private static final int KEY_SIZE = 2048;

	/**
	 * 生成 2048 位密钥对
	 *
	 * @return [0] 公钥，[1] 私钥
	 */
	public static String[] generateKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
			generator.initialize(KEY_SIZE);
			KeyPair keyPair = generator.generateKeyPair();
			// Public key first, private key second; both are the getEncoded forms that publicKey
			// and privateKey parse back.
			return new String[] { XBase64.encodeBase64String(keyPair.getPublic().getEncoded()),
					XBase64.encodeBase64String(keyPair.getPrivate().getEncoded()) };
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	public static String sha1WithRsaSign(String content, String privateKey) {
		// All the signing helpers pass content, key and algorithm name on to sign or verify; only
		// the algorithm differs.
		return sign(content, privateKey, SHA1_WITH_RSA);
	}

	public static boolean sha1WithRsaSignVerify(String content, String sign, String publicKey) {
		// A key that cannot be parsed throws XException instead of returning false.
		return verify(content, sign, publicKey, SHA1_WITH_RSA);
	}

	public static String md5WithRsaSign(String content, String privateKey) {
		return sign(content, privateKey, MD5_WITH_RSA);
	}

	public static boolean md5WithRsaVerify(String content, String sign, String publicKey) {
		return verify(content, sign, publicKey, MD5_WITH_RSA);
	}

	/**
	 * 公钥加密，私钥用 decryptRsa 解密。明文不能超过一个分组（密钥字节数减 11）
	 */
	public static String encryptRsa(String source, String publicKey) {
		// Handles one cipher block only; text longer than that makes doFinal fail, wrapped, and
		// RSAEncrypt is the way to split longer input.
		return crypt(Cipher.ENCRYPT_MODE, publicKey(publicKey), source);
	}

	public static String decryptRsa(String content, String privateKey) {
		return crypt(Cipher.DECRYPT_MODE, privateKey(privateKey), content);
	}

	/**
	 * 私钥加密，公钥用 decryptRsaByPublicKey 解密
	 */
	public static String encryptRsaByPrivateKey(String source, String privateKey) {
		// Pairs with decryptRsaByPublicKey; the same crypt path runs with the key roles swapped.
		return crypt(Cipher.ENCRYPT_MODE, privateKey(privateKey), source);
	}

	public static String decryptRsaByPublicKey(String content, String publicKey) {
		return crypt(Cipher.DECRYPT_MODE, publicKey(publicKey), content);
	}

	/**
	 * 分段公钥加密：明文按 keyLength/8 - reserveSize 字节分段，各段密文依次拼接后 Base64 编码。
	 * 如 1024 位密钥、PKCS1Padding 时 reserveSize 为 11，每段 117 字节明文
	 *
	 * @param key             公钥
	 * @param keyLength       密钥位数
	 * @param reserveSize     每段留给填充的字节数
	 * @param cipherAlgorithm 如 RSA/ECB/PKCS1Padding
	 */
	public static String RSAEncrypt(String plain, String key, int keyLength, int reserveSize, String cipherAlgorithm) {
		byte[] data = XStrings.getUTF8Bytes(plain);
		// The block size is keyLength/8 - reserveSize and must be positive, or the division throws
		// ArithmeticException before any try. Example: 2048 bits with 11 reserved give 245-byte
		// blocks. 300 bytes split into blocks of 245 and 55, each encrypts to 256 bytes, and the
		// total of 512 matches the estimate (300/245+1)*256.
		byte[] encrypted = doFinalInBlocks(Cipher.ENCRYPT_MODE, publicKey(key), cipherAlgorithm, data,
				keyLength / 8 - reserveSize, (data.length / (keyLength / 8 - reserveSize) + 1) * (keyLength / 8));
		return XBase64.encodeBase64String(encrypted);
	}

	/**
	 * 分段私钥解密 RSAEncrypt 的结果：encryptedBytes 是 Base64 解码后的密文，按 keyLength/8 字节分段
	 *
	 * @param key 私钥
	 */
	public static String RSADecrypt(byte[] encryptedBytes, String key, int keyLength, int reserveSize,
			String cipherAlgorithm) {
		// Reads the input in whole keyLength/8-byte blocks. The same 512 bytes give two blocks and
		// an estimate of 2*245 = 490; the stream grows as needed, so the estimate only presizes
		// it.
		byte[] plain = doFinalInBlocks(Cipher.DECRYPT_MODE, privateKey(key), cipherAlgorithm, encryptedBytes,
				keyLength / 8, encryptedBytes.length / (keyLength / 8) * (keyLength / 8 - reserveSize));
		return XStrings.newString(plain, "utf-8");
	}

	private static byte[] doFinalInBlocks(int mode, Key key, String cipherAlgorithm, byte[] data, int blockSize,
			int expectedSize) {
		try {
			Cipher cipher = Cipher.getInstance(cipherAlgorithm);
			cipher.init(mode, key);
			ByteArrayOutputStream out = new ByteArrayOutputStream(expectedSize);
			// The last block may be shorter, and empty data skips the loop and returns an empty
			// array. Each doFinal resets the cipher, so one instance serves every block.
			for (int offset = 0; offset < data.length; offset += blockSize) {
				out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	/**
	 * 加密时 text 是明文、结果是 Base64 密文；解密时反之
	 */
	private static String crypt(int mode, Key key, String text) {
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(mode, key);
			if (mode == Cipher.ENCRYPT_MODE) {
				return XBase64.encodeBase64String(cipher.doFinal(XStrings.getUTF8Bytes(text)));
			}
			return XStrings.newString(cipher.doFinal(XBase64.decodeBase64(text)), "utf-8");
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	private static String sign(String content, String privateKey, String algorithm) {
		// The key is parsed before the try, but privateKey wraps its own failures, so callers
		// still see only XException.
		PrivateKey key = privateKey(privateKey);
		try {
			Signature signature = Signature.getInstance(algorithm);
			signature.initSign(key);
			signature.update(XStrings.getUTF8Bytes(content));
			return XBase64.encodeBase64String(signature.sign());
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	private static boolean verify(String content, String sign, String publicKey, String algorithm) {
		PublicKey key = publicKey(publicKey);
		try {
			Signature signature = Signature.getInstance(algorithm);
			signature.initVerify(key);
			signature.update(XStrings.getUTF8Bytes(content));
			return signature.verify(XBase64.decodeBase64(sign));
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	private static PublicKey publicKey(String key) {
		try {
			// Parses X.509 bytes from Base64; a private key or text that is not Base64 throws,
			// wrapped.
			return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(XBase64.decodeBase64(key)));
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	private static PrivateKey privateKey(String key) {
		try {
			return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(XBase64.decodeBase64(key)));
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

}
