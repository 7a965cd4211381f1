/*
 * Marks an object that can report a trace id.
 */
package com.x.platform.returnvalue;

/**
 * 带有追踪id的对象
 */
public interface XTrace {

	String getTraceId();

}
