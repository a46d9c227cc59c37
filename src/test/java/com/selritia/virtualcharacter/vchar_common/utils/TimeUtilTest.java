/*
 * Checks that TimeUtil.isToday counts days in the default time zone rather than UTC. It sets a
 * zone in which it is 01:00 on a day UTC has not begun, and restores the zone after each test.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class TimeUtilTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void todayFollowsLocalMidnightWhileUtcIsStillOnTheDayBefore() {
        long now = System.currentTimeMillis();
        // A zone where it is now 01:00 of a day that UTC has not reached yet.
        TimeZone.setDefault(new SimpleTimeZone((int) (DAY - now % DAY + HOUR), "local"));

        assertTrue(TimeUtil.isToday(now));
        // At 22:00 UTC the offset is 24 - 22 + 1 = 3 hours, so local time is 01:00; two hours back
        // is 23:00 of the previous local day.
        assertFalse(TimeUtil.isToday(now - 2 * HOUR));
    }
}
