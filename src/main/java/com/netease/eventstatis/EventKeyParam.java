package com.netease.eventstatis;

/**
 * One key and its value for trackWithPointNoWithKey.
 */
public class EventKeyParam {
    public final String key;
    public final String value;

    public EventKeyParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
