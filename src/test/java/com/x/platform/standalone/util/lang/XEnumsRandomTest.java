package com.x.platform.standalone.util.lang;

import com.x.platform.returnvalue.exception.XException;

import org.junit.Test;

import static org.junit.Assert.*;

public class XEnumsRandomTest {

    enum Pay {
        ALI, WX, Unknown
    }

    enum Bare {
        A
    }

    @Test
    public void job34EnumsAndRandom() {
        assertEquals(Pay.WX, XEnums.valueOf(Pay.class, "WX"));
        assertEquals(Pay.Unknown, XEnums.valueOf(Pay.class, "wx"));
        assertNull(XEnums.valueOf(Bare.class, "B"));
        XRandom random = new XRandom();
        assertFalse(random.percent(0));
        assertTrue(random.percent(100));
        int hits = 0;
        for (int i = 0; i < 2000; i++) {
            hits += random.random(1, 4) ? 1 : 0;
        }
        assertTrue("" + hits, hits > 350 && hits < 650);
    }

    @Test
    public void badArguments() {
        try {
            XEnums.valueOf(String.class, "x");
            fail();
        } catch (XException e) {
            assertEquals("class[java.lang.String] is not enum", e.getMessage());
        }
        try {
            new XRandom().random(-1, 10);
            fail();
        } catch (XException e) {
            assertEquals("HAS_TO_BE_A_POSITIVE_NUMBER", e.getCode());
            assertEquals("The probability has to be a positve number,the actual is -1", e.getMessage());
        }
        assertTrue(new XRandom().random(5, 1));
    }
}
