package com.x.platform.standalone.util.id;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.date.XTimeUtil;
import com.x.platform.standalone.util.date.XTimeUtilManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class IdWorkerTest {

    private static final long EPOCH = 1099511627775L;

    @After
    public void realClock() {
        XTimeUtilManager.setOffset(0);
    }

    @Test
    public void job32IdsCarryTimeWorkerAndSequence() {
        IdWorker worker = new IdWorker("192.168.0.5", 8888);
        long before = System.currentTimeMillis();
        long id = worker.nextId();
        assertEquals(5, (id >> 14) & 255);
        assertEquals(88, (id >> 7) & 127);
        long time = (id >> 22) + EPOCH;
        assertTrue(time >= before && time <= System.currentTimeMillis());
        Set<Long> ids = new HashSet<>();
        long last = id;
        for (int i = 0; i < 2000; i++) {
            long next = worker.nextId();
            assertTrue(next > last);
            assertTrue(ids.add(next));
            last = next;
        }
    }

    @Test
    public void workerIdsOfTwoHostsStayApart() {
        long fixed = System.currentTimeMillis();
        XTimeUtil.setSource(() -> fixed);
        // a three-digit port must not spill into the host's bits
        long a = new IdWorker("10.0.0.5", 443).nextId();
        long b = new IdWorker("10.0.0.8", 59).nextId();
        assertNotEquals(a, b);
        assertEquals(5, (a >> 14) & 255);
        assertEquals(43, (a >> 7) & 127);
        assertEquals(0, (new IdWorker("10.0.0.1", null).nextId() >> 7) & 127);
    }

    @Test
    public void stoppedClockEndsTheSequence() {
        long fixed = System.currentTimeMillis();
        XTimeUtil.setSource(() -> fixed);
        IdWorker worker = new IdWorker("10.0.0.1", 80);
        for (int i = 0; i < 128; i++) {
            assertEquals(i, worker.nextId() & 127);
        }
        try {
            worker.nextId();
            fail();
        } catch (XException e) {
            assertEquals("id worker is abnormal,msg:tilNextMillis over 100 times", e.getMessage());
        }
    }

    @Test
    public void clockGoingBackWaitsForALaterMillisecond() {
        long t = System.currentTimeMillis();
        long[] times = {t, t - 1, t + 1};
        int[] calls = {0};
        XTimeUtil.setSource(() -> times[Math.min(calls[0]++, 2)]);
        IdWorker worker = new IdWorker("10.0.0.1", 80);
        worker.nextId();
        assertEquals(t + 1, (worker.nextId() >> 22) + EPOCH);
    }
}
