/*
 * Thin wrappers around java.util.Base64's basic encoder and decoder that take and return bytes or
 * strings. String input is read as UTF-8, and decoded bytes are turned back into UTF-8 text.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.standalone.util.lang.XStrings;

import java.util.Base64;

/**
 * 标准 Base64（带 = 补位，不换行），字符串按 UTF-8 处理
 */
public class XBase64 {

	public static byte[] encodeBase64(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] encodeBase64(String data) {
		return encodeBase64(XStrings.getUTF8Bytes(data));
	}

	public static String encodeBase64String(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String encodeBase64String(String data) {
		return encodeBase64String(XStrings.getUTF8Bytes(data));
	}

	/**
	 * 非法的 Base64 内容抛出 IllegalArgumentException
	 */
	public static byte[] decodeBase64(byte[] data) {
		return Base64.getDecoder().decode(data);
	}

	public static byte[] decodeBase64(String data) {
		// The basic decoder rejects line breaks, spaces and the URL-safe - and _ characters, so
		// such input must be cleaned first.
		return Base64.getDecoder().decode(data);
	}

	public static String decodeBase64String(byte[] data) {
		return XStrings.newString(decodeBase64(data), "utf-8");
	}

	public static String decodeBase64String(String data) {
		return XStrings.newString(decodeBase64(data), "utf-8");
	}

}
