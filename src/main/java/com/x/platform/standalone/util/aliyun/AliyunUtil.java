/*
 * Produces an HMAC-SHA1 signature for RPC calls. The parameters are sorted, escaped and joined
 * into one string. That string is combined with the method into the text to sign, and XDigest
 * signs it with the secret plus "&".
 */
package com.x.platform.standalone.util.aliyun;

import com.x.platform.standalone.util.codec.XCodecUtil;
import com.x.platform.standalone.util.codec.XDigest;

import java.util.Map;
import java.util.TreeMap;

/**
 * RPC 接口签名（HmacSHA1，签名串由请求方法和排序后的参数组成）
 */
public class AliyunUtil {

	/**
	 * 1.参数按名称排序，名称和值分别做 percentEncode，拼成 名称=值&名称2=值2
	 * 2.待签名串为 method&percentEncode("/")&percentEncode(第1步的串)
	 * 3.用 accessKeySecret + "&" 做 HmacSHA1，结果 Base64 编码
	 */
	public static String signature(String method, Map<String, String> parameter, String accessKeySecret) {
		StringBuilder canonicalized = new StringBuilder();
		// The TreeMap copy sorts keys in String order, so the signature does not depend on the
		// caller's map order; a null key makes the TreeMap throw.
		for (Map.Entry<String, String> entry : new TreeMap<>(parameter).entrySet()) {
			if (canonicalized.length() > 0) {
				canonicalized.append("&");
			}
			canonicalized.append(percentEncode(entry.getKey())).append("=").append(percentEncode(entry.getValue()));
		}
		// The joined string is escaped once more as a whole, after each name and value was already
		// escaped on its own.
		String stringToSign = method + "&" + percentEncode("/") + "&" + percentEncode(canonicalized.toString());
		return XDigest.hmacSha1Base64(stringToSign, accessKeySecret + "&");
	}

	/**
	 * UTF-8 的 URL 编码，再把 + 换成 %20、* 换成 %2A、%7E 换回 ~
	 */
	private static String percentEncode(String value) {
		// The order of the replacements matters: the %7E replacement runs last, so the tilde comes
		// back unescaped.
		return XCodecUtil.urlEncode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

}
