package com.netease.eventstatis;

import java.util.Map;

/**
 * Supplies the label of a tracked point from its key values.
 */
public interface LabelProxy {
    String getLabel(Map<String, String> keyValues);
}
