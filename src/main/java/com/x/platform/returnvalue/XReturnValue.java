/*
 * Wraps a server result. A success carries a value; a failure carries a code, desc, localized desc
 * and trace id. The setters let a deserializer fill every field.
 */
package com.x.platform.returnvalue;

import java.io.Serializable;

/**
 * 服务端返回值：成功时带 value，失败时带 code、desc、i18NDesc 和 traceId
 */
public class XReturnValue<T> implements Serializable {
	/**
	 * Kept fixed so that instances serialized earlier can still be read while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -6532870498317364514L;

	private T value;
	private boolean success;
	private String code;
	private String desc;
	private String i18NDesc;
	private String traceId;

	/**
	 * 反序列化使用，各字段由解析结果填充
	 */
	public XReturnValue() {
	}

	/**
	 * 成功的返回值，code 和 desc 与 XDefaultReturnCode 的默认值相同
	 */
	public XReturnValue(T value) {
		// Only this constructor sets success to true; the no-argument one leaves it false with
		// every field null. Here i18NDesc and traceId stay null.
		this.value = value;
		this.success = true;
		this.code = "SUCCESS";
		this.desc = "SUCCESS";
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getI18NDesc() {
		return i18NDesc;
	}

	public void setI18NDesc(String i18NDesc) {
		this.i18NDesc = i18NDesc;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

}
