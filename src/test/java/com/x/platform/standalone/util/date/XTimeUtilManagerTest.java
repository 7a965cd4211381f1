package com.x.platform.standalone.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class XTimeUtilManagerTest {

    @After
    public void realClock() {
        XTimeUtilManager.setOffset(0);
    }

    @Test
    public void job31SimulatedClockAndDateRange() throws Exception {
        XTimeUtilManager.setCurrentTime("yyyy-MM-dd HH:mm", "2020-01-02 03:04");
        long set = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-02 03:04").getTime();
        long now = XTimeUtil.currentTimeMillis();
        assertTrue(now - set >= 0 && now - set < 1000);
        assertEquals(set - System.currentTimeMillis(), XTimeUtilManager.getOffset(), 1000);
        Thread.sleep(20);
        assertTrue("the simulated clock keeps running", XTimeUtil.currentTimeMillis() >= now + 20);

        XDateRange range = new XDateRange(new Date(now), new Date(now + 86400000L));
        assertEquals("2020-01-02", range.getStartDate());
        assertEquals("2020-01-02 03:04:00", range.getStartDateTime());
        assertEquals("2020-01-03", range.getEndDate());
        assertEquals("2020-01-03 03:04:00", range.getEndDateTime());
    }

    @Test
    public void offsetAndBadInput() {
        XTimeUtilManager.setOffset(-3600000L);
        assertEquals(System.currentTimeMillis() - 3600000L, XTimeUtil.currentTimeMillis(), 1000);
        try {
            XTimeUtilManager.setCurrentTime("yyyy-MM-dd", "tomorrow");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ParseException);
        }
        assertEquals(-3600000L, XTimeUtilManager.getOffset());
    }
}
