package com.selritia.virtualcharacter.vchar_common.utils;

public class NumberUtil {
    /** True for an optional minus sign followed by digits that fit in a long (callers parse a long). */
    public static boolean isInteger(String text) {
        if (text == null || !text.matches("-?\\d+")) {
            return false;
        }
        try {
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The character id in a character or conversation id: its trailing digits. */
    public static String getCharacterId(String id) {
        return id == null ? "" : UserInfoUtil.getCharacterId(id);
    }
}
