/*
 * Looks up an enum constant by its toString text rather than by name(), trying a case-sensitive
 * match first. If that fails, it returns a constant whose text equals unknown ignoring case, or
 * null if there is none. A null name therefore also reaches that fallback.
 */
package com.x.platform.standalone.util.lang;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

public class XEnums {

    public static <T> T valueOf(Class<T> clz, String name) {
        if (!clz.isEnum()) {
            throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.IS_NOT_ENUM).addAttribute("className", clz.getName()).build();
        }
        T[] enums = clz.getEnumConstants();
        for (T e : enums) {
            if (e.toString().equals(name)) {
                return e;
            }
        }
        //如果枚举中有一个UNKNOWN 则返回UNKNOWN
        for (T e : enums) {
            if (e.toString().equalsIgnoreCase("unknown")) {
                return e;
            }
        }
        return null;
    }
}
