/*
 * Single callback taking a rule id, an event id and a string metadata map.
 */
package com.netease.eventstatis;

import java.util.Map;

public interface IDataListener {
    void onDataReady(String ruleId, String eventId, Map<String, String> metaData);
}
