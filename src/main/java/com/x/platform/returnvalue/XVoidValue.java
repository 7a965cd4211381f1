/*
 * Stands for "no result" where a value object is required; the private constructor leaves the
 * static instance as the only one created here.
 */
package com.x.platform.returnvalue;

import java.io.Serializable;

/**
 * 无返回值时使用的值，全局只有一个实例
 */
public class XVoidValue implements Serializable {
	private static final long serialVersionUID = -2319658212442406613L;

	public static final XVoidValue instance = new XVoidValue();

	private XVoidValue() {
	}

}
