/*
 * Decodes MessagePack bytes into an org.json JSONObject through MsgUnpacker, the reverse of
 * MsgPackUtils. The top level must be a map. Maps and arrays are read as a header count followed
 * by one recursive read per entry, dispatched on the codes from MsgUnpacker.getNextType. Every
 * integer comes back as a Long, so an Integer packed by MsgPackUtils round-trips as a Long.
 */
package com.netease.cloudmusic.module.reactnative.rpc.msgpack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgUnpackUtils {

    public static JSONObject unpackJSONObject(byte[] data) {
        // Returns null when the first item is not a map. If decoding fails partway, the trace is
        // printed and the entries read so far are returned.
        MsgUnpacker unpacker = new MsgUnpacker(data);
        // 8: map
        if (unpacker.getNextType() != 8) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            unpackJSONObject(unpacker, object);
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
        }
        return object;
    }

    private static void unpackJSONObject(MsgUnpacker unpacker, JSONObject object) throws JSONException {
        // Each key is read before its value, so keys and values must alternate exactly size times.
        // A repeated key replaces the earlier value, as JSONObject.put does.
        int size = unpacker.unpackMapHeader();
        for (int i = 0; i < size; i++) {
            int type = unpacker.getNextType();
            String key;
            // keys are strings (5) or string ext values (9)
            if (type == 5) {
                key = unpacker.unpackString(true);
            } else if (type == 9) {
                ExtHeader header = unpacker.unpackExtHeader();
                if (header.type == 1 || header.type == 2) {
                    key = unpacker.unpackExtString(header, true);
                } else {
                    throw new MsgPackException("Unsupported ext type " + header.type);
                }
            } else {
                throw new MsgPackException("Invalid map name type " + type);
            }
            unpackJSONObjectValue(unpacker, object, key);
        }
    }

    private static void unpackJSONArray(MsgUnpacker unpacker, JSONArray array) throws JSONException {
        // Uses the same dispatch as unpackJSONObjectValue but appends to the array in order. An
        // unknown type code throws, which ends the whole decode.
        int size = unpacker.unpackArrayHeader();
        for (int i = 0; i < size; i++) {
            int type = unpacker.getNextType();
            switch (type) {
                case 1 -> { // nil
                    unpacker.unpackNil();
                    array.put(JSONObject.NULL);
                }
                case 2 -> array.put(unpacker.unpackBoolean());
                // Every integer width is read as a long.
                case 3 -> array.put(unpacker.unpackLong());
                case 4 -> array.put(unpacker.unpackDouble());
                case 5 -> array.put(unpacker.unpackString(false));
                case 8 -> { // map
                    JSONObject object = new JSONObject();
                    unpackJSONObject(unpacker, object);
                    array.put(object);
                }
                case 7 -> { // array
                    JSONArray a = new JSONArray();
                    unpackJSONArray(unpacker, a);
                    array.put(a);
                }
                case 9 -> { // ext
                    ExtHeader header = unpacker.unpackExtHeader();
                    if (header.type == 1 || header.type == 2) {
                        array.put(unpacker.unpackExtString(header, false));
                    } else {
                        throw new MsgPackException("Unsupported ext type " + header.type);
                    }
                }
                default -> throw new MsgPackException("Unsupported type " + type);
            }
        }
    }

    private static void unpackJSONObjectValue(MsgUnpacker unpacker, JSONObject object, String key) throws JSONException {
        // Reads exactly one value, recursing for nested maps and arrays, and stores it under key.
        // Type codes not listed here throw.
        int type = unpacker.getNextType();
        switch (type) {
            case 1 -> { // nil
                unpacker.unpackNil();
                object.put(key, JSONObject.NULL);
            }
            case 2 -> object.put(key, unpacker.unpackBoolean());
            case 3 -> object.put(key, unpacker.unpackLong());
            case 4 -> object.put(key, unpacker.unpackDouble());
            case 5 -> object.put(key, unpacker.unpackString(false));
            case 8 -> { // map
                JSONObject o = new JSONObject();
                unpackJSONObject(unpacker, o);
                object.put(key, o);
            }
            case 7 -> { // array
                JSONArray array = new JSONArray();
                unpackJSONArray(unpacker, array);
                object.put(key, array);
            }
            case 9 -> { // ext
                ExtHeader header = unpacker.unpackExtHeader();
                if (header.type == 1 || header.type == 2) {
                    object.put(key, unpacker.unpackExtString(header, false));
                } else {
                    throw new MsgPackException("Unsupported ext type " + header.type);
                }
            }
            default -> throw new MsgPackException("Unsupported type " + type);
        }
    }

}
