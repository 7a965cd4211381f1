/*
 * Checks how XException takes its code, message and group from a return-code enum, a message
 * template, a cause or an XDefaultReturnCode, and how XReturnUtil wraps values. Templates use
 * #{name} placeholders filled from attributes. The attributes and trace id are shared with the
 * source code object, not copied when the exception is built. A cause chain either supplies the
 * code of an XException inside it or falls back to SYSTEM_EXCEPTION with the root cause's message.
 * The last test covers stack-frame lookup by class-name prefix and the text reports.
 */
package com.x.platform.returnvalue;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.returnvalue.exception.XException.XExceptionBuilder;
import com.x.platform.returnvalue.exception.enums.XSystemExceptionEnum;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.*;

public class XExceptionTest {

    @Test
    public void job24BuilderFillsMessageAndReturnUtilWraps() {
        XException e = XExceptionBuilder.newBuilder(XSystemExceptionEnum.TEST_EXCEPTION).addAttribute("msg", 5).build();
        // The enum's template holds #{msg}, which the attribute 5 fills; getDesc returns the same
        // filled text.
        assertEquals("test exception 5", e.getMessage());
        assertEquals("test exception 5", e.getDesc());
        // Without a group argument, the group defaults to hexception.
        assertEquals("hexception", e.getGroup());
        assertTrue(XReturnUtil.eq(e, XSystemExceptionEnum.TEST_EXCEPTION));
        assertFalse(XReturnUtil.eq(e, XSystemExceptionEnum.SYSTEM_EXCEPTION));

        XReturnValue<String> rv = XReturnUtil.creatSuccessful("v");
        assertTrue(rv.isSuccess());
        assertEquals("v", rv.getValue());
        // The no-argument form wraps the shared XVoidValue.instance rather than null.
        assertSame(XVoidValue.instance, XReturnUtil.creatSuccessful().getValue());
    }

    @Test
    public void messagePlaceholders() {
        XException e = XExceptionBuilder.newBuilder(XSystemExceptionEnum.TEST_EXCEPTION, "#{a} costs #{b}, #{c}")
                .addAttribute("a", "$1\\x").addAttribute("b", null).build();
        // $ and \ stay literal, null reads "no value", an unset key stays as written
        assertEquals("$1\\x costs no value, #{c}", e.getMessage());
        assertTrue(e.isCustomDesc());
        assertEquals("TEST_EXCEPTION", e.getCode());
    }

    @Test
    public void causeChainKeepsOrCarriesTheCode() {
        XException io = new XException(new RuntimeException("outer", new IOException("disk full")), "g");
        assertEquals("g", io.getGroup());
        // A chain with no XException gets the SYSTEM_EXCEPTION code; the description is the
        // innermost cause's message, and getMessage is that cause's toString.
        assertEquals("SYSTEM_EXCEPTION", io.getCode());
        assertEquals("disk full", io.getDesc());
        assertEquals("java.io.IOException: disk full", io.getMessage());
        assertEquals("hexception", new XException(new IOException("x")).getGroup());

        XException inner = XExceptionBuilder.newBuilder(XSystemExceptionEnum.TEST_EXCEPTION).addAttribute("msg", 1).build();
        inner.setTraceId("t1");
        // cast finds the XException wrapped inside the other exception and keeps its code and
        // attributes; given an XException, it returns that same object.
        XException outer = XException.cast(new IllegalStateException(inner));
        assertEquals("TEST_EXCEPTION", outer.getCode());
        assertEquals(1, outer.getAttribute("msg"));
        assertSame(inner, XException.cast(inner));
        // The trace id carries over into a new return code and into an XException built around the
        // exception.
        assertEquals("t1", new XDefaultReturnCode(inner).getTraceId());
        XException wrapper = new XException((Throwable) inner);
        assertEquals("t1", wrapper.getTraceId());
        assertEquals("test exception 1", wrapper.getDesc());

        // setReturnCode changes the code, the message stays the cause's
        XException replaced = XExceptionBuilder.newBuilder(new IOException("io")).setReturnCode(XSystemExceptionEnum.TEST_EXCEPTION).build();
        assertEquals("TEST_EXCEPTION", replaced.getCode());
        assertEquals("io", replaced.getDesc());
    }

    @Test
    public void contextIsSharedWithTheSourceCode() {
        XDefaultReturnCode code = new XDefaultReturnCode("g", "C", "v=#{v}");
        XException e = new XException(code);
        // The attribute is set after the exception is built and still appears in its message, so
        // placeholders are filled when the message is read.
        code.setAttribute("v", 7);
        assertEquals("v=7", e.getMessage());
        e.setAttribute("w", 8);
        assertEquals(8, code.getAttribute("w"));
        code.setTraceId("t2");
        assertEquals("t2", new XException(code).getTraceId());

        XDefaultReturnCode success = new XDefaultReturnCode();
        success.setAttribute("k", 1);
        assertEquals(1, success.getAttribute("k"));
        // A default XDefaultReturnCode is the success code, and its message is SUCCESS.
        assertEquals("SUCCESS", new XException(new XDefaultReturnCode()).getMessage());
    }

    @Test
    public void reportsNameTheFramesAndTheWholeChain() {
        XException e = XExceptionBuilder.newBuilder(XSystemExceptionEnum.TEST_EXCEPTION).build();
        // the builder's own frames are skipped: the innermost caller frame is this test
        assertTrue(e.getLastStartWith("com.x."), e.getLastStartWith("com.x.").startsWith(getClass().getName() + ".reportsNameTheFramesAndTheWholeChain"));
        // A prefix that matches no frame yields "not found" instead of null.
        assertEquals("not found", e.getFirstStartWith("no.such"));
        String report = e.getCauseString("com.x.");
        assertTrue(report, report.contains("exception class:    " + XException.class.getName()));
        // The report shows the unfilled template because no msg attribute was added.
        assertTrue(report.contains("cause by:           test exception #{msg}"));

        // toString0 gives the exception line and one frame, then a "case by" line and one frame
        // for the cause: four CRLF-separated lines in all.
        String chain = new XException(new IOException("disk")).toString0("none");
        assertTrue(chain, chain.startsWith(XException.class.getName() + ":java.io.IOException: disk\r\n    at "));
        assertTrue(chain, chain.contains("\r\ncase by java.io.IOException:disk\r\n    at "));
        assertEquals(4, chain.split("\r\n").length);
    }
}
