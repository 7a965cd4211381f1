/*
 * A runtime exception that carries a group, code and description in an internal
 * XDefaultReturnCode, plus a trace id and an attribute map. Constructors build that return code
 * from a given code or from a wrapped throwable, and default to the system-exception group and
 * code. getMessage fills #{key} placeholders from the attribute map, and getDesc picks between the
 * wrapped throwable's message, a preset description and that formatted message. The nested builder
 * creates the exception, adds attributes or codes, then returns or throws the same instance. Its
 * frames are skipped when getLastStartWith searches the stack.
 */
package com.x.platform.returnvalue.exception;

import com.x.platform.returnvalue.XDefaultReturnCode;
import com.x.platform.returnvalue.XReturnCode;
import com.x.platform.returnvalue.XReturnCodeContext;
import com.x.platform.returnvalue.XTrace;
import com.x.platform.returnvalue.exception.enums.XSystemExceptionEnum;
import com.x.platform.returnvalue.util.XThrowableUtil;
import com.x.platform.returnvalue.util._Strings;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class XException extends RuntimeException implements XTrace, XReturnCode, XReturnCodeContext {
	public static final String HEXCEPTION_ID_KEY = "HEXCEPTION_ID_KEY";
	/**
	 * Backs group, code and attributes; getGroup, getCode, setAttribute, getAttribute and context
	 * all delegate to it.
	 */
	private XDefaultReturnCode returnCode;
	private static final long serialVersionUID = 2247709719218893755L;
	/**
	 * getDesc prefers this over getMessage; it is filled from a wrapped XException's description
	 * or by setFormatDesc.
	 */
	private String formatDesc;
	private String traceId;

	// 自定义的异常描述,分格式化的desc
	private boolean customDesc = false;

	/**
	 * Class.method prefixes that getLastStartWith skips, so the builder's constructor and factory
	 * frames are not reported as the match; each instance builds its own set.
	 */
	private Set<String> excludeStacks = new HashSet<String>() {
		{
			// 排除在堆栈中上下文信息
			add("com.x.platform.returnvalue.exception.XException$XExceptionBuilder.<init>");
			add("com.x.platform.returnvalue.exception.XException$XExceptionBuilder.newBuilder");
			add("com.example.fastaccess.common.hutil.dubbo.filter.BusinessFilter.invoke");
		}
	};

	/**
	 * super gets no message, so getMessage returns null for this form.
	 */
	public XException() {
		this.returnCode = new XDefaultReturnCode(XSystemExceptionEnum.SYSTEM_EXCEPTION.getGroup(),
				XSystemExceptionEnum.SYSTEM_EXCEPTION.getCode(), XSystemExceptionEnum.SYSTEM_EXCEPTION.getDesc());
	}


	public XException(XReturnCode returnCode) {
		// The code's description becomes the message, which getMessage later formats with
		// attributes.
		super(returnCode.getDesc());
		this.returnCode = new XDefaultReturnCode(returnCode);
		traceId = this.returnCode.getTraceId();
	}


	public XException(Throwable orignal, String group) {
		// Throwable(Throwable) sets the message to the cause's toString(), and the result of
		// XThrowableUtil.getOrignal becomes the cause.
		super(XThrowableUtil.getOrignal(orignal));

		// A wrapped XException keeps its own code, trace id and resolved description, so wrapping
		// does not reset it to the system-exception code.
		if (this.getCause() instanceof XException) {
			XException cause = (XException) this.getCause();
			returnCode = new XDefaultReturnCode(cause);
			traceId = cause.getTraceId();
			formatDesc = cause.getDesc();
		} else {
			String groupOrDefault;
			// A null or empty group falls back to the system-exception group; in this branch the
			// code is the system-exception code and the description is the cause's message.
			if (_Strings.isNullOrEmpty(group)) {
				groupOrDefault = XSystemExceptionEnum.SYSTEM_EXCEPTION.getGroup();
			} else {
				groupOrDefault = group;
			}
			returnCode = new XDefaultReturnCode(groupOrDefault, XSystemExceptionEnum.SYSTEM_EXCEPTION.getCode(),
					XThrowableUtil.getOrignal(orignal).getMessage());
		}

	}


	public XException(Throwable throwable) {
		this(throwable, null);
	}


	public XException(String group, String code, String desc) {
		this(new XDefaultReturnCode(group, code, desc));
	}


	@Override
	public String getGroup() {
		return returnCode.getGroup();
	}


	@Override
	public String getCode() {
		return returnCode.getCode();
	}


	@Override
	public String getDesc() {

		// Order: a non-empty message from a non-XException throwable returned by getOrignal, then
		// formatDesc, then the placeholder-filled message.
		Throwable orignal = XThrowableUtil.getOrignal(this);
		// 原始异常带有描述的情况
		if (orignal != null && !(orignal instanceof XException) && !_Strings.isNullOrEmpty(orignal.getMessage())) {
			return orignal.getMessage();
		}

		if (!_Strings.isNullOrEmpty(formatDesc)) {
			return formatDesc;
		}

		return this.getMessage();
	}


	public void setFormatDesc(String formatDesc) {
		this.formatDesc = formatDesc;
	}

	@Override
	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	/**
	 * 转换到String
	 */
	public String toString0(String prefix) {
		StringBuilder sb = new StringBuilder();
		Throwable cause = this;

		boolean first = true;
		// Walks the cause chain outward; each throwable gets a class:message line ended with \r\n,
		// and every throwable after the first is introduced with "case by ".
		do {

			if (!first) {
				sb.append("case by ");
			}

			sb.append(cause.getClass().getName());
			sb.append(":").append(cause.getMessage());
			sb.append("\r\n");
			StackTraceElement[] stackTraces = cause.getStackTrace();
			for (int i = 0; i < stackTraces.length; i++) {
				// Frame 0 is always kept so each throwable shows where it was created; with prefix
				// com.x, a java.lang frame at index 2 is dropped.
				if (i == 0 || stackTraces[i].getClassName().startsWith(prefix)) {
					sb.append(_4_WHITE_SPACE);
					sb.append("at ").append(stackTraces[i].toString());
					sb.append("\r\n");
				}
			}

			first = false;
			cause = cause.getCause();
		} while (cause != null);
		return sb.toString();
	}


	public String toString0() {
		// An empty prefix matches every class name, so all frames of every throwable are printed.
		return toString0("");
	}


	public String getCauseString(String prefix) {
		Throwable orignal = XThrowableUtil.getOrignal(this);
		// Summarises the throwable from getOrignal: its class, its message or class name if the
		// message is empty, frame 0 labelled bottom, the last frame labelled top, and the results
		// of both prefix searches.
		StackTraceElement[] stackTraces = orignal.getStackTrace();
		if (stackTraces == null || stackTraces.length == 0) {
			return "stack is empty";
		}
		String msg;
		StringBuilder sb = new StringBuilder();
		if (_Strings.isNullOrEmpty(orignal.getMessage())) {
			msg = orignal.getClass().getName();
		} else {
			msg = orignal.getMessage();
		}
		sb.append("prefix:             ").append(prefix).append("\n");
		sb.append("exception class:    ").append(orignal.getClass().getName()).append("\n");
		sb.append("cause by:           ").append(msg).append("\n");
		sb.append("stack bottom:       ").append(stackTraces[0].toString()).append("\n");
		sb.append("last  start with:   ").append(getLastStartWith(prefix)).append("\n");
		sb.append("first start with:   ").append(getFirstStartWith(prefix)).append("\n");
		sb.append("stack top:          ").append(stackTraces[stackTraces.length - 1].toString()).append("\n");
		return sb.toString();
	}


	public String getFirstStartWith(String prefix) {
		Throwable orignal = XThrowableUtil.getOrignal(this);
		StackTraceElement[] stackTraces = orignal.getStackTrace();
		// Scans from the last element, the outermost caller, toward index 0, so the outermost
		// frame starting with prefix wins; excluded frames are not skipped here.
		for (int i = (stackTraces.length - 1); i >= 0; i--) {
			String stackTraceStr = stackTraces[i].toString();
			if (stackTraceStr.startsWith(prefix)) {
				return stackTraceStr;
			}
		}
		return "not found";
	}


	public String getLastStartWith(String prefix) {
		Throwable orignal = XThrowableUtil.getOrignal(this);
		StackTraceElement[] stackTraces = orignal.getStackTrace();
		// Scans from index 0, the most recent call, so the innermost matching frame that is not in
		// excludeStacks wins.
		for (int i = 0; i < stackTraces.length; i++) {
			String stackTraceStr = stackTraces[i].toString();
			if (stackTraceStr.startsWith(prefix)) {
				if (!isInExcludeStacks(stackTraceStr)) {
					return stackTraceStr;
				}
			}
		}

		return "not found";
	}


	private boolean isInExcludeStacks(String stackTraceStr) {
		for (String excludeStack : excludeStacks) {
			// The match is a prefix of the frame's text, so the file and line that follow the
			// method name do not matter.
			if (stackTraceStr.startsWith(excludeStack)) {
				return true;
			}
		}
		return false;
	}

	private static final String _4_WHITE_SPACE = "    ";


	@Override
	public void setAttribute(String key, Object value) {
		// Attributes land in the return code's map, which getMessage reads when filling
		// placeholders.
		returnCode.context().put(key, value);
	}


	@Override
	public Object getAttribute(String key) {
		return returnCode.context().get(key);
	}


	@Override
	public Map<String, Object> context() {
		return returnCode.context();
	}


	public boolean isCustomDesc() {
		return customDesc;
	}


	public void setCustomDesc(boolean customDesc) {
		this.customDesc = customDesc;
	}


	@Override
	public String getMessage() {
		// Placeholders are filled on every call, so attributes added after construction still
		// appear; message "test exception #{msg}" with msg=42 gives "test exception 42", and a
		// null value gives "no value".
		String message = super.getMessage();
		if (message == null) {
			return null;
		}
		for (Map.Entry<String, Object> entry : returnCode.context().entrySet()) {
			String key = entry.getKey();
			String value = toString(entry.getValue());
			// quoteReplacement stops $ and \ in the value from being read as group references by
			// replaceAll.
			value = Matcher.quoteReplacement(value);
			message = message.replaceAll("#\\{" + key + "\\}", value);
		}
		return message;
	}


	private String toString(Object value) {
		if (value == null) {
			return "no value";
		}
		return value.toString();
	}


	/**
	 * Returns an existing XException unchanged; anything else is wrapped with the default group.
	 */
	public static XException cast(Throwable throwable) {
		if (throwable instanceof XException) {
			return (XException) throwable;
		}
		return new XException(throwable);
	}

	public static class XExceptionBuilder extends Throwable {
		/**
		 * The builder methods change and return this one instance; build and throwException hand
		 * out the same object.
		 */
		private XException exception;


		private XExceptionBuilder() {
			// exception is created inside the builder, so its recorded stack starts with builder
			// frames.
			exception = new XException();
		}


		private XExceptionBuilder(Throwable throwable) {
			exception = new XException(throwable);
		}


		private XExceptionBuilder(XReturnCode returnCode, String customDesc) {
			exception = new XException(returnCode.getGroup(), returnCode.getCode(), customDesc);
			// customDesc becomes the message, so its placeholders are filled like any other.
			// isCustomDesc reports this flag.
			exception.customDesc = true;
		}


		private XExceptionBuilder(XReturnCode returnCode) {
			exception = new XException(returnCode);
		}


		public static XExceptionBuilder newBuilder(XReturnCode returnCode, String customDesc) {
			return new XExceptionBuilder(returnCode, customDesc);
		}


		public static XExceptionBuilder newBuilder(XReturnCode returnCode) {
			return new XExceptionBuilder(returnCode);
		}


		public static XExceptionBuilder newBuilder(Throwable throwable) {
			return new XExceptionBuilder(throwable);
		}


		public XExceptionBuilder setReturnCode(XReturnCode returnCode) {
			// Group, code and attribute map are replaced. The message fixed at construction and
			// this exception's own traceId field stay, so getMessage formats the old text with the
			// new attributes.
			exception.returnCode = new XDefaultReturnCode(returnCode);
			return this;
		}


		public XExceptionBuilder addAttribute(String key, Object value) {
			// Order relative to other builder calls does not matter, since getMessage formats on
			// each call.
			exception.context().put(key, value);
			return this;
		}


		public XException build() {
			return exception;
		}


		public XException throwException() {
			// Never returns normally; the return type only lets the call stand where an expression
			// is expected.
			throw exception;
		}

	}

}
