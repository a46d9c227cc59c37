/*
 * Serializes an org.json JSONObject into MessagePack bytes by walking it recursively and feeding
 * each header and value to a MsgPacker. Maps and arrays write their element count first and then
 * each entry, so the count must match what follows.
 */
package com.netease.cloudmusic.module.reactnative.rpc.msgpack;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgPackUtils {

    public static byte[] packJSONObject(JSONObject object) {
        MsgPacker packer = new MsgPacker();
        // On a JSONException or RuntimeException, the trace is printed and the bytes written
        // before the failure are still returned, which can leave a truncated document.
        try {
            packJSONObject(packer, object);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return packer.getData();
    }

    private static void packJSONObject(MsgPacker packer, JSONObject object) throws JSONException {
        // The key count from length goes into the header and matches the number of pairs the key
        // iterator yields.
        int size = object.length();
        packer.packMapHeader(size);
        if (size == 0) {
            return;
        }
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            packer.packString(key);
            packValue(packer, object.get(key));
        }
    }

    private static void packJSONArray(MsgPacker packer, JSONArray array) throws JSONException {
        int size = array.length();
        packer.packArrayHeader(size);
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            packValue(packer, array.get(i));
        }
    }

    /**
     * Float is widened and written as a double, integers get the smallest encoding MsgPacker
     * picks, and JSONObject.NULL becomes nil. Any other type throws MsgPackException.
     */
    private static void packValue(MsgPacker packer, Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            packer.packNil();
        } else if (value instanceof Boolean) {
            packer.packBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            packer.packInt((Integer) value);
        } else if (value instanceof Long) {
            packer.packLong((Long) value);
        } else if (value instanceof Float) {
            packer.packDouble((Float) value);
        } else if (value instanceof Double) {
            packer.packDouble((Double) value);
        } else if (value instanceof String) {
            packer.packString((String) value);
        } else if (value instanceof JSONObject) {
            packJSONObject(packer, (JSONObject) value);
        } else if (value instanceof JSONArray) {
            packJSONArray(packer, (JSONArray) value);
        } else {
            throw new MsgPackException("Invalid value type of JSONObject");
        }
    }

}
