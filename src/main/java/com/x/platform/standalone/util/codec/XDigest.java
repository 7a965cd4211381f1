/*
 * Produces hash and HMAC strings from text, always hashing its UTF-8 bytes. Plain digests and
 * HMAC-SHA256 are returned hex-encoded through XHex, while HMAC-SHA1 is returned in Base64.
 * Failures are wrapped in XException, except in SHA256, which returns null instead.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class XDigest {
	private static String SHA1_ALGORITHM = "SHA-1";

	private static String HmacSHA1_ALGORITHM = "HmacSHA1";

	/**
	 * 
	 * @param data               要加密的数据
	 * @param times              加密次数
	 */
	public static String encryptMd5(String data, int times) {
		// Each round hashes the hex text of the previous round, so times=2 gives the MD5 of the
		// first MD5 hex string, and a times of zero or less returns data unchanged.
		String result = data;
		for (int i = 0; i < times; i++) {
			result = encryptMd5(result);
		}

		return result;
	}

	/**
	 * 
	 * @param data               要加密的数据
	 */
	public static String encryptMd5(String data) {

		MessageDigest digest = XMessageDigest.getInstance("MD5");

		digest.update(XStrings.getUTF8Bytes(data));

		byte[] byteResult = digest.digest();

		return XHex.convertToHex(byteResult);

	}

	public static String sha1(String inStr) {
		MessageDigest md = XMessageDigest.getInstance(SHA1_ALGORITHM);

		byte[] digest = md.digest(XStrings.getUTF8Bytes(inStr));

		return XHex.convertToHex(digest);

	}

	public static String hmacSha1Base64(String content, String secretKeyStr) {

		Mac mac = XMac.getInstance(HmacSHA1_ALGORITHM);

		// The UTF-8 bytes of the key string are used as the raw key, tagged with the Mac's
		// algorithm name.
		SecretKey secretKey = new SecretKeySpec(XStrings.getUTF8Bytes(secretKeyStr), mac.getAlgorithm());
		try {
			mac.init(secretKey);
		} catch (InvalidKeyException e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
		byte[] text = XStrings.getUTF8Bytes(content);

		return XBase64.encodeBase64String(mac.doFinal(text));

	}

	public static String hMacsSha256(String message, String secret) {
		try {

			// Calls Mac directly rather than through XMac, so NoSuchAlgorithmException is caught
			// by the broad catch below along with key errors.
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(XStrings.getUTF8Bytes(secret), "HmacSHA256");
			sha256_HMAC.init(secret_key);

			byte[] bytes = sha256_HMAC.doFinal(XStrings.getUTF8Bytes(message));

			return XHex.convertToHex(bytes);
		} catch (Exception e) {
			throw XException.XExceptionBuilder.newBuilder(e).build();
		}
	}

	public static String SHA256(final String strSrc) {

        MessageDigest md = null;
        String strDes = null;
        byte[] bt;
        
        // Returns null instead of throwing when encoding or hashing fails, so callers need to
        // check for null.
        try {
            bt = strSrc.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(bt);
            strDes = XHex.convertToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return strDes;
    }

}
