/*
 * Gathers encoding, hashing, signing and encryption helpers in one place, each delegating to
 * XBase64, XDigest, XRsa, X3Des, XJD3Des, XAes or AliyunUtil without extra logic. Only the URL
 * methods do their own work: they call the java.net URLEncoder and URLDecoder and rethrow an
 * unsupported charset as XException. No state is kept, so the methods can be called in any order.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.aliyun.AliyunUtil;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class XCodecUtil {

	public static String encodeBase64String(String data) {
		return XBase64.encodeBase64String(data);

	}

	public static String encodeBase64String(byte[] data) {
		return XBase64.encodeBase64String(data);
	}

	public static byte[] encodeBase64(byte[] data) {
		return XBase64.encodeBase64(data);
	}

	/**
	 * The charset is used twice: once to turn the input into bytes, and again to turn the Base64
	 * output bytes back into a string.
	 */
	public static String encodeBase64(String s, String charset) {
		byte[] bytes = XStrings.getBytes(s, charset);
		return XStrings.newString(encodeBase64(bytes), charset);

	}

	/**
	 * Here the input is Base64 text, and the decoded bytes are read back in the same charset, so
	 * it must match the one used when encoding.
	 */
	public static String decodeBase64(String s, String charset) {

		byte[] bytes = XStrings.getBytes(s, charset);
		return XStrings.newString(decodeBase64(bytes), charset);
	}

	public static byte[] encodeBase64(String data) {

		return XBase64.encodeBase64(data);
	}

	public static String decodeBase64String(String data) {
		return XBase64.decodeBase64String(data);
	}

	public static String decodeBase64String(byte[] data) {

		return XBase64.decodeBase64String(data);
	}

	public static byte[] decodeBase64(byte[] data) {
		return XBase64.decodeBase64(data);
	}

	public static byte[] decodeBase64(String data) {
		return XBase64.decodeBase64(data);
	}

	public static String encryptMd5(String data, int times) {
		return XDigest.encryptMd5(data, times);
	}

	public static String encryptMd5(String data) {
		return XDigest.encryptMd5(data);
	}

	public static String sha1(String inStr) {
		return XDigest.sha1(inStr);
	}

	/**
	 * The result is hex-encoded, unlike hmacSha1Base64, which returns Base64.
	 */
	public static String hmacSha256(String content, String key) {
		return XDigest.hMacsSha256(content, key);
	}

	public static String SHA256(String content) {
		return XDigest.SHA256(content);
	}

	public static String hmacSha1Base64(String content, String secretKeyStr) {
		return XDigest.hmacSha1Base64(content, secretKeyStr);
	}

	public static String aliyunSignature(String method, Map<String, String> parameter, String accessKeySecret) {
		return AliyunUtil.signature(method, parameter, accessKeySecret);
	}

	public static String sha1WithRsaSign(String content, String privateKey) {
		return XRsa.sha1WithRsaSign(content, privateKey);
	}

	public static boolean sha1WithRsaSignVerify(String content, String sign, String publicKey) {
		return XRsa.sha1WithRsaSignVerify(content, sign, publicKey);
	}

	public static boolean md5WithRsaSignVerify(String content, String sign, String publicKey) {
		return XRsa.md5WithRsaVerify(content, sign, publicKey);
	}

	public static String encryptRsa(String source, String publicKey) {

		return XRsa.encryptRsa(source, publicKey);
	}

	public static String decryptRsa(String content, String privateKey) {
		return XRsa.decryptRsa(content, privateKey);
	}

	public static String encryptRsaByPrivateKey(String source, String privateKey) {

		return XRsa.encryptRsaByPrivateKey(source, privateKey);
	}

	public static String decryptRsaByPublicKey(String content, String publicKey) {
		return XRsa.decryptRsaByPublicKey(content, publicKey);
	}

	public static String[] generateKeyPair() {
		return XRsa.generateKeyPair();
	}

	public static String encrypt3Des(String content, String key) {
		return X3Des.encrypt(content, key);
	}

	public static String decrypt3Des(String content, String key) {
		return X3Des.decrypt(content, key);
	}

	/**
	 * XJD3Des takes the key first, so the arguments are passed in the reverse of this method's
	 * parameter order.
	 */
	public static String encryptJD3Des(String content, String key) {

		return XJD3Des.encryptJD(key, content);
	}

	public static String decryptJD3Des(String content, String key) {
		return XJD3Des.decryptJD(key, content);
	}

	public static String AESEncrypt(String plain, String key, String keyAlgorithm, String cipherAlgorithm, String IV) {
		return XAes.AESEncrypt(plain, key, keyAlgorithm, cipherAlgorithm, IV);
	}

	public static String AESDecrypt(byte[] encryptedBytes, String key, String keyAlgorithm, String cipherAlgorithm,
			String IV) {
		return XAes.AESDecrypt(encryptedBytes, key, keyAlgorithm, cipherAlgorithm, IV);
	}

	public static String RSAEncrypt(String plain, String key, int keyLength, int reserveSize, String cipherAlgorithm) {
		return XRsa.RSAEncrypt(plain, key, keyLength, reserveSize, cipherAlgorithm);
	}

	public static String RSADecrypt(byte[] encryptedBytes, String key, int keyLength, int reserveSize,
			String cipherAlgorithm) {

		return XRsa.RSADecrypt(encryptedBytes, key, keyLength, reserveSize, cipherAlgorithm);
	}

	/**
	 * Uses form encoding, so a space becomes + rather than %20.
	 */
	public static String urlEncode(String s, String charset) {

		try {
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}

	}

	public static String urlDecode(String s, String charset) {

		try {
			return URLDecoder.decode(s, charset);
		} catch (UnsupportedEncodingException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}

	}

	/**
	 * Same as urlEncode(s, charset) with UTF-8, which every Java platform must support, so the
	 * catch is not expected to run.
	 */
	public static String urlEncode(String s) {

		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	public static String urlDecode(String s) {

		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}

	}

	/**
	 * Removes up to times layers of escaping. For example, %253d becomes %3d on the first pass and
	 * = on the second, and later passes leave text with no escapes unchanged. A pass that throws,
	 * such as on a malformed escape, is ignored, s keeps its previous value, and that value is
	 * what is returned.
	 */
	public static String urlDecode(String s, int times) {

		for (int i = 0; i < times; i++) {

			try {
				s = urlDecode(s);
			} catch (Exception e) {

			}
		}

		return s;
	}

	/**
	 * The sample holds one escape, %3d, so the first pass yields = and the other nine passes
	 * return the text unchanged.
	 */
	public static void main(String[] args) {

		String s = "ssssssssssssss%3dsssssssssssssssss";

		System.out.println(urlDecode(s, 10));

	}
	
	
	/**
	 * Signs with MD5 and RSA through XRsa.md5WithRsaSign; the result pairs with
	 * md5WithRsaSignVerify.
	 */
	public static String md5WithRSA(String content,String privateKey) {
		
		return XRsa.md5WithRsaSign(content, privateKey);
	}
	
	
	

}
