package com.selritia.virtualcharacter.vchar_common.utils;

import java.util.TimeZone;

public class TimeUtil {

    public static boolean isToday(long timestamp) {
        // Local midnight: shift into local time before cutting to whole days, then shift back.
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getOffset(now);
        long today = (now + offset) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - offset;
        return timestamp >= today && timestamp <= today + 1000 * 60 * 60 * 24 - 1;
    }

}
