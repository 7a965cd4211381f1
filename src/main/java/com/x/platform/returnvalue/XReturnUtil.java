/*
 * Static helpers that compare return codes by code alone and wrap values in a successful
 * XReturnValue.
 */
package com.x.platform.returnvalue;

public class XReturnUtil {
	/**
	 * 判断两个返回值是否相同,只判断code
	 */
	public static boolean eq(XReturnCode returnCode1, XReturnCode returnCode2) {
		if (returnCode1.getCode().equals(returnCode2.getCode())) {
			return true;
		}
		return false;
	}


	/**
	 * 通用逻辑，封装成功的返回值
	 */
	public static <T> XReturnValue<T> creatSuccessful(T value) {
		return new XReturnValue<T>(value);
	}


	/**
	 * 返回标准成功值
	 */
	public static XReturnValue<?> creatSuccessful() {
		// Uses the shared XVoidValue.instance as the payload for a result that carries no data.
		return creatSuccessful(XVoidValue.instance);
	}

	public static String test = "1";

}
