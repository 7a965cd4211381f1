/*
 * Stores named attributes; context exposes them all as one map.
 */
package com.x.platform.returnvalue;

import java.util.Map;

/**
 * 返回状态的上下文属性，用于填充描述中的 #{key}
 */
public interface XReturnCodeContext {

	void setAttribute(String key, Object value);

	Object getAttribute(String key);

	Map<String, Object> context();

}
