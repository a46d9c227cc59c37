/*
 * Wrappers around fastjson that parse and serialize while swallowing failures. Parsing failures
 * give null. Serialization failures give "" from objectToJsonStr or null from toJson. buildJson
 * and buildJsonString assemble objects from alternating key and value arguments.
 */
package com.netease.cloudmusic.reactnative.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

public class JSONUtils {
    /**
     * Returns null on any parse failure, so callers cannot tell bad input apart from a JSON null.
     */
    static public <T> T getObjectByJsonStr(TypeReference<T> typeRef, String encodedInfo) {
        try {
            return JSON.parseObject(encodedInfo, typeRef);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将可变参数封装成json对象
     *
     * @param kvs 变量参数，必须为key-value，譬如buildJson("key1","value1")将会生成{"key1":"value1"}
     */
    static public JSONObject buildJson(Object... kvs) {
        JSONObject json = new JSONObject();
        // Stepping to length-1 drops a trailing key that has no value, and null values are
        // skipped. ("a",1,"b",null,"c") gives {"a":1}.
        for (int i = 0; i < kvs.length - 1; i += 2) {
            Object value = kvs[i + 1];
            if (value != null) {
                json.put(kvs[i].toString(), value);
            }
        }
        return json;
    }

    static public <T> T jsonStrToObject(Class<T> clazz, String jsonStr) {
        try {
            return JSON.parseObject(jsonStr, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将可变参数封装成json字符串
     *
     * @param kvs 变量参数，必须为key-value，譬如buildJson("key1","value1")将会生成{"key1":"value1"}
     */
    public static String buildJsonString(String... kvs) {
        // The cast spreads the strings as separate varargs instead of passing one array element.
        JSONObject json = buildJson((Object[]) kvs);
        return json.toString();
    }

    /**
     * On failure this returns "" and prints the trace, whereas toJson returns null silently.
     */
    static public String objectToJsonStr(Object value) {
        try {
            return JSON.toJSONString(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    static public String toJson(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            return null;
        }
    }
}
