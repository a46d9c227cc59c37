package com.selritia.virtualcharacter.vchar_common.utils;

/**
 * Values read from JSON maps parsed by Gson come as Double for every number, so a whole number
 * is printed without its ".0" ("20.0" becomes "20") and parses as an int again.
 */
public class FormatUtil {
    public static String getObjectValueAsString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                return String.valueOf((long) number);
            }
        }
        return value.toString();
    }
}
