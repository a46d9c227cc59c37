package com.netease.eventstatis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One point definition read from the point profile (StatProfile.json), plus the values of one
 * tracking call. An entry looks like
 * {"eventId":"...","action":"...","category":"...","keys":["k1","k2"],"jump":false,"abExt":"..."}.
 */
public class StatisPointInfo {

    /**
     * Event keys copied into the top page node by a jump event, so the page-source stack tells
     * where the user went on from.
     */
    private static final String[] PAGE_KEYS = {PageEvent.MODULE, PageEvent.PERMALINK, PageEvent.ITEMID,
            PageEvent.RECID, PageEvent.ITEMTYPE, PageEvent.ALGINFO};

    public String eventId;
    public String action;
    public String category;
    public String abExt;
    public String userId;
    public String label;
    public String sourceData;
    public boolean jump;
    public String[] keys;
    private String[] values;

    public static StatisPointInfo fromJson(JSONObject json) throws JSONException {
        StatisPointInfo info = new StatisPointInfo();
        info.eventId = json.getString("eventId");
        info.action = json.optString("action", "");
        info.category = json.optString("category", "");
        info.abExt = json.optString("abExt", "");
        info.jump = json.optBoolean("jump", false);
        JSONArray keyArray = json.optJSONArray("keys");
        if (keyArray != null) {
            String[] keys = new String[keyArray.length()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = keyArray.getString(i);
            }
            info.keys = keys;
        }
        return info;
    }

    public String getEventId() {
        return eventId;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    /**
     * The configured keys paired with the values of the last setValues, in order; a key without a
     * value gets "". The map is new on each call.
     */
    public Map<String, String> getKeyValues() {
        Map<String, String> map = new HashMap<>();
        if (keys == null) {
            return map;
        }
        for (int i = 0; i < keys.length; i++) {
            String value = values != null && i < values.length && values[i] != null ? values[i] : "";
            map.put(keys[i], value);
        }
        return map;
    }

    public Map<String, String> getKeyValues(EventKeyParam... params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        for (EventKeyParam param : params) {
            if (param != null && param.key != null) {
                map.put(param.key, param.value == null ? "" : param.value);
            }
        }
        return map;
    }

    /**
     * Records the event's non-empty page fields on the page node.
     */
    public void getPageValues(PageEvent pageEvent, Map<String, String> keysMap) {
        if (pageEvent == null || keysMap == null) {
            return;
        }
        for (String key : PAGE_KEYS) {
            String value = keysMap.get(key);
            if (value != null && !value.isEmpty()) {
                pageEvent.addKey(key, value);
            }
        }
    }

    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eventId", eventId);
        json.put("action", action);
        json.put("category", category);
        json.put("label", label);
        json.put("userId", userId);
        json.put("source", sourceData);
        json.put("abExt", abExt);
        json.put("values", new JSONObject(getKeyValues()));
        return json.toString();
    }
}
