package com.selritia.virtualcharacter.vchar_common.utils;

import java.util.TimeZone;

public class TimeUtil {

    public static boolean isToday(long timestamp) {
        long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - TimeZone.getDefault().getRawOffset();
        return timestamp >= today && timestamp <= today + 1000 * 60 * 60 * 24 - 1;
    }

}
