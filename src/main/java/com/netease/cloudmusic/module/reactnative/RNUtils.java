/*
 * Converts data in three directions: JSON text to flat string maps, React Native Readable
 * containers to Java maps and lists, and org.json trees to Writable containers, with nested values
 * handled by recursion. Conversions toward Java turn numbers into strings. The Writable
 * conversions keep Integer and Double as numbers but write Long as a string. Two helpers sit
 * alongside: one decides from API level and manufacturer whether to disable pre-init, and the
 * other registers a typeface with ReactFontManager.
 */
package com.netease.cloudmusic.module.reactnative;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.views.text.ReactFontManager;
import com.netease.cloudmusic.reactnative.utils.EnvContextUtils;
import com.netease.cloudmusic.reactnative.utils.JSONUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNUtils {

    /**
     * Compared case-insensitively against Build.MANUFACTURER.
     */
    private static final String MANUFACTURER_HONOR = "honor";

    /**
     * Returns null for null or empty input, but an empty map when parsing fails, because the
     * exception is caught after the map is created. Only one level is read. For
     * {"a":1,"b":null,"c":{"d":2}}, the result holds a="1" and c set to the nested object's JSON
     * text, while b is skipped.
     */
    public static HashMap<String, String> jsonStr2Map(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObject;
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            jsonObject = new JSONObject(json);
            Iterator keysIterator = jsonObject.keys();
            while (keysIterator.hasNext()) {
                String key = String.valueOf(keysIterator.next());
                if (jsonObject.isNull(key)) {
                    continue;
                }
                String value = jsonObject.optString(key);
                hashMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Walks every entry. Doubles become strings via the default-locale NumberFormat, nested maps
     * and arrays recurse, and booleans, strings and nulls are kept as is. The number format shows
     * at most three fraction digits, so 1.23456 becomes "1.235", and some locales use a comma as
     * the decimal separator.
     */
    public static HashMap<String, Object> readableMap2HashMapForNumber(ReadableMap readableMap) {
        HashMap<String, Object> hashMap = new HashMap<>();
        Iterator<Map.Entry<String, Object>> iterator = readableMap.getEntryIterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Double ) {
                // Grouping is turned off so that 1234567.0 becomes "1234567" rather than
                // "1,234,567".
                NumberFormat intFormat = NumberFormat.getInstance() ;
                intFormat.setGroupingUsed(false);
                hashMap.put(key, intFormat.format(value));
            } else if (value instanceof ReadableMap) {
                hashMap.put(key, readableMap2HashMapForNumber((ReadableMap) value));
            } else if (value instanceof ReadableArray) {
                hashMap.put(key, readableArray2ArrayListForNumber((ReadableArray) value));
            } else {
                hashMap.put(entry.getKey(), value);
            }
        }
        return hashMap;
    }

    /**
     * Applies the same rules per element and keeps index order; a Number element is read with
     * getDouble and formatted like the map case.
     */
    public static ArrayList<Object> readableArray2ArrayListForNumber(ReadableArray rArray) {
        ArrayList<Object> array = new ArrayList<>();
        for (int i = 0; i < rArray.size(); i++) {
            switch (rArray.getType(i)) {
                case Null:
                    array.add(null);
                    break;
                case Boolean:
                    array.add(rArray.getBoolean(i));
                    break;
                case Number:
                    NumberFormat intFormat = NumberFormat.getInstance() ;
                    intFormat.setGroupingUsed(false);
                    array.add(intFormat.format(rArray.getDouble(i)));
                    break;
                case String:
                    array.add(rArray.getString(i));
                    break;
                case Map:
                    array.add(readableMap2HashMapForNumber(rArray.getMap(i)));
                    break;
                case Array:
                    array.add(readableArray2ArrayListForNumber(rArray.getArray(i)));
                    break;
            }
        }
        return array;
    }

    /**
     * Flattens a map to string values. Booleans become "true" or "false", numbers are read with
     * getInt, and a nested map is converted recursively and then serialized with
     * JSONUtils.objectToJsonStr. Any Array value throws IllegalArgumentException naming the key,
     * so no partial map is returned.
     */
    public static HashMap<String, String> readableMap2HashMap(ReadableMap readableMap) {
        ReadableMapKeySetIterator keyIterator = readableMap.keySetIterator();
        HashMap<String, String> map = new HashMap<>();
        while (keyIterator.hasNextKey()) {
            String key = keyIterator.nextKey();
            ReadableType type = readableMap.getType(key);
            switch (type) {
                case Null:
                    map.put(key, null);
                    break;
                case Boolean:
                    map.put(key, "" + readableMap.getBoolean(key));
                    break;
                case Number:
                    map.put(key, "" + readableMap.getInt(key));
                    break;
                case String:
                    map.put(key, readableMap.getString(key));
                    break;
                case Map:
                    map.put(key, JSONUtils.objectToJsonStr(readableMap2HashMap(readableMap.getMap(key))));
                    break;
                case Array:
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }
        return map;
    }

    /**
     * Returns null for a null or empty object, so a nested empty object ends up as putMap(key,
     * null). A JSONException on one key is caught and printed, and the remaining keys are still
     * converted.
     */
    public static WritableMap jsonToWritableMap(JSONObject json) {
        if(json == null) {
            return null;
        }
        Iterator<String> iterator = json.keys();
        if (!iterator.hasNext()) {
            return null;
        }

        WritableMap writableNativeMap = new WritableNativeMap();
        while (iterator.hasNext()) {
            String key = iterator.next();

            try {
                Object value = json.get(key);

                if (value == null) {
                    writableNativeMap.putNull(key);
                } else if (value instanceof Boolean) {
                    writableNativeMap.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    writableNativeMap.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    writableNativeMap.putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    writableNativeMap.putString(key, (String) value);
                } else if(value instanceof Long) {
                    // A Long is written as its decimal string, e.g. 9007199254740993 stays
                    // "9007199254740993", keeping every digit instead of a rounded double.
                    writableNativeMap.putString(key, String.valueOf(value));
                } else if (value instanceof JSONObject) {
                    writableNativeMap.putMap(key, jsonToWritableMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    writableNativeMap.putArray(key, jsonArrayToWritableArray((JSONArray) value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return writableNativeMap;
    }

    /**
     * Mirrors jsonToWritableMap for arrays. It returns null for null or empty input, so an empty
     * nested array is pushed as null. Elements keep their order, and a failing element is skipped
     * after its stack trace is printed.
     */
    public static WritableArray jsonArrayToWritableArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        WritableArray writableNativeArray = new WritableNativeArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Object value = jsonArray.get(i);

                if (value == null) {
                    writableNativeArray.pushNull();
                } else if (value instanceof Boolean) {
                    writableNativeArray.pushBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    writableNativeArray.pushInt((Integer) value);
                } else if (value instanceof Double) {
                    writableNativeArray.pushDouble((Double) value);
                } else if (value instanceof String) {
                    writableNativeArray.pushString((String) value);
                } else if(value instanceof Long) {
                    writableNativeArray.pushString(String.valueOf(value));
                } else if (value instanceof JSONObject) {
                    writableNativeArray.pushMap(jsonToWritableMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    writableNativeArray.pushArray(jsonArrayToWritableArray((JSONArray) value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return writableNativeArray;
    }

    /**
     * Returns true only on API 24 or 25 when the device fails both the isHuaWeiMobile check and
     * the MANUFACTURER_HONOR match. For example, API 25 with another manufacturer gives true, API
     * 25 with manufacturer "HONOR" gives false, and API 26 always gives false.
     */
    public static boolean checkDisablePreInit() {
        boolean checkSdk = Build.VERSION.SDK_INT == Build.VERSION_CODES.N ||Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
        boolean checkDevice = EnvContextUtils.Companion.isHuaWeiMobile() ||
                MANUFACTURER_HONOR.equalsIgnoreCase(Build.MANUFACTURER);
        return checkSdk && !checkDevice;
    }

    /**
     * Silently ignores an empty style name or a null typeface; otherwise it registers the typeface
     * in the ReactFontManager singleton under fontStyle.
     */
    public static void addCustomTypeFace(String fontStyle, Typeface typeface) {
        if (TextUtils.isEmpty(fontStyle) || typeface == null) {
            return;
        }
        ReactFontManager.getInstance().addCustomFont(fontStyle,typeface);
    }
}
