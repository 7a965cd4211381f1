/*
 * System-level return codes, each in group hexception, with the constant name as code and a
 * description that may hold #{key} placeholders for XException.getMessage to fill.
 */
package com.x.platform.returnvalue.exception.enums;

import com.x.platform.returnvalue.XReturnCode;
import com.x.platform.returnvalue.exception.XException;

public enum XSystemExceptionEnum implements XReturnCode {

	/** 系统异常 */
	SYSTEM_EXCEPTION("系统异常"),

	/** 测试异常 */
	TEST_EXCEPTION("test exception #{msg}");

	private String group;
	private String desc;
	private Class<? extends Throwable> throwClass;

	private XSystemExceptionEnum(String desc, Class<? extends Throwable> clazz) {
		this.group = "hexception";
		this.desc = desc;
		this.throwClass = clazz;
	}

	private XSystemExceptionEnum(String desc) {
		this(desc, XException.class);
	}


	public String getGroup() {
		return group;
	}


	@Override
	public String getCode() {
		// toString is not overridden here, so the code is the constant name, e.g. TEST_EXCEPTION.
		return toString();
	}


	public String getDesc() {
		return desc;
	}


	public Class<? extends Throwable> getThrowClass() {
		return throwClass;
	}
}
