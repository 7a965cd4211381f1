/*
 * Lists the return codes raised by this utility module, each with a message template whose
 * placeholders name the values to fill in. Every constant uses the one-argument constructor, so
 * its throw class is XException, and all share the group "x-standalone-util", with the constant's
 * name as the code. isHttpException lets callers tell HTTP read or connect failures apart from
 * other errors.
 */
package com.x.platform.standalone.util.exception;

import com.x.platform.returnvalue.XReturnCode;
import com.x.platform.returnvalue.exception.XException;

/**
 * 异常的枚举类型
 */
public enum XStandaloneUtilExceptionEnum implements XReturnCode {
    THE_PARAMETER_CANNOT_BE_EMPTY("The parameter #{paramName} cannot be empty"),
    IS_NOT_ENUM("class[#{className}] is not enum"),
    ONLY_HTTP_OR_HTTPS("Only HTTP or HTTPS is supported, url:#{url}"),
    THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET("Content-Type header can't be set int common headers"),
    DATE_PARSE_ERROR("Parsing date occur an error, data:#{date},patterns:#{patterns}"),
    NEWDATE_PARSE_ERROR("Parsing date occur an error,dateTime:#{dateTime}"),
    UNSUPPORTED_METHOD("unsupported method:#{method}"),
    HTTP_READ_FAILED("HTTP read failed ,error_msg:[#{msg}],retryTimes:[#{retryTimes}],timeout:[#{timeout}],url:[#{url}]"),
    HTTP_CONNECT_FAILED("HTTP connect failed,error_msg:[#{msg}],retryTimes:[#{retryTimes}],timeout:[#{timeout}],url:[#{url}]"),
    HTTP_SOCKET_EXCEPTION("HTTP socket exception,error_msg:[#{msg}],url:[#{url}]"),
    ID_WORKER_IS_ABNORMAL("id worker is abnormal,msg:#{msg}"),
    HAS_TO_BE_A_NATURAL_NUMBER("The ${name} has to be a natural number,the actual is ${actual}"),
    HAS_TO_BE_A_POSITIVE_NUMBER("The #{name} has to be a positve number,the actual is #{actual}");;

    XStandaloneUtilExceptionEnum(String desc, Class<? extends Throwable> clazz) {
        this.desc = desc;
        this.throwClass = clazz;

    }

    private String group = "x-standalone-util";

    XStandaloneUtilExceptionEnum(String desc) {
        this(desc, XException.class);
    }


    private String desc;
    private Class<? extends Throwable> throwClass;


    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getCode() {
        // Enum toString is not overridden here, so the code is the constant name, for example
        // "HTTP_READ_FAILED".
        return toString();
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public Class<? extends Throwable> getThrowClass() {
        return throwClass;
    }

    public static Boolean isHttpException(Exception e) {
        if (!(e instanceof XException)) {
            return false;
        }
        // Matches by code string rather than enum identity, so any XException carrying one of
        // these two codes counts; a socket exception or an exception that is not an XException
        // yields false.
        String code = ((XException) e).getCode();
        return code.equals(HTTP_READ_FAILED.getCode()) || code.equals(HTTP_CONNECT_FAILED.getCode());
    }
}
