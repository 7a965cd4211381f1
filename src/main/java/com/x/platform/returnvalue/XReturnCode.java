/*
 * Describes a return status by its group, code and description text.
 */
package com.x.platform.returnvalue;

/**
 * 返回状态：分组、编码和描述
 */
public interface XReturnCode {

	String getGroup();

	String getCode();

	String getDesc();

}
