/*
 * Holds a return status as group, code and description, with an optional trace id and an attribute
 * map; the no-arg form means success, and the copy constructor carries over the trace id and
 * attributes when the source provides them.
 */
package com.x.platform.returnvalue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回状态默认实现
 */
public class XDefaultReturnCode implements XTrace, XReturnCode, XReturnCodeContext, Serializable {
	private static final long serialVersionUID = 4271872452641245930L;

	protected String group;
	protected String code;
	protected String desc;

	private String  traceId;

	protected Map<String, Object> context;


	/**
	 * Every field starts as SUCCESS, so a bare instance stands for a successful result.
	 */
	public XDefaultReturnCode() {
		code = "SUCCESS";
		desc = "SUCCESS";
		group = "SUCCESS";
		context = new HashMap<>();
	}


	public XDefaultReturnCode(XReturnCode returnCode) {
		this(returnCode.getGroup(), returnCode.getCode(), returnCode.getDesc());
		if (returnCode instanceof XTrace) {
			this.traceId = ((XTrace) returnCode).getTraceId();
		}
		if (returnCode instanceof XReturnCodeContext) {
			// The source's map is assigned, not copied, so when the source is an
			// XDefaultReturnCode or XException, attributes set through either object are seen by
			// both.
			this.context = ((XReturnCodeContext) returnCode).context();
		}
	}


	public XDefaultReturnCode(String group, String code, String desc) {
		super();
		this.group = group;
		this.code = code;
		this.desc = desc;
		context = new HashMap<>();
	}


	public String getGroup() {
		return group;
	}


	public String getCode() {
		return code;
	}


	public String getDesc() {
		return desc;
	}


	public void setAttribute(String key, Object value) {
		this.context.put(key, value);
	}


	public Object getAttribute(String key) {
		return this.context.get(key);
	}


	public Map<String, Object> context() {
		return this.context;
	}


	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

}
