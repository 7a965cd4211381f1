/*
 * Turns bytes into lowercase hex, two characters per byte.
 */
package com.x.platform.standalone.util.codec;

public class XHex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 两位小写十六进制表示一个字节，如 {0x0f, (byte) 0xa0} 得到 "0fa0"
	 */
	public static String convertToHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops sign bits, so byte -1 gives 'f' rather than a negative index.
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}

}
