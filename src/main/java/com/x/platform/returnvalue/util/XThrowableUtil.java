/*
 * Follows a throwable's cause chain down to its deepest cause, stopping when a cause refers to
 * itself or after 100 steps per call.
 */
package com.x.platform.returnvalue.util;

public class XThrowableUtil {

	private static int maxCauseDepth = 100;

	/**
	 * @see 获取该异常的原始异常.
	 */
	public static Throwable getOrignal(Throwable throwable) {
		Throwable ret = throwable;
		// per-call limit on how deep the cause chain is followed
		int remaining = maxCauseDepth;

		while (ret.getCause() != null && ret != ret.getCause() && (remaining--) > 0) {
			ret = ret.getCause();

		}
		return ret;

	}
}
