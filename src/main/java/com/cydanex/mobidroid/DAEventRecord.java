/*
 * Value holder for one tracking event: the constructor takes every field and only getters follow,
 * with no setters. It implements Serializable, so any attributes map passed in must itself be
 * serializable at runtime for a record to serialize.
 */
package com.cydanex.mobidroid;

import java.io.Serializable;
import java.util.Map;

public class DAEventRecord implements Serializable {

    private String dataType;
    private String eventId;
    private int costTime;

    private double latitude;
    private double longitude;

    private String category;
    private String label;
    private Map<String, String> attributes;

    private boolean mustInSession;

    public DAEventRecord(String dataType, String eventId, int costTime, double latitude, double longitude, String category, String label, Map<String, String> attributes, boolean mustInSession) {
        this.dataType = dataType;
        this.eventId = eventId;
        this.costTime = costTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.category = category;
        this.label = label;
        // The map reference is stored as given, so later changes the caller makes to it show
        // through getAttributes.
        this.attributes = attributes;
        this.mustInSession = mustInSession;
    }

    public String getDataType() {
        return dataType;
    }

    public String getEventId() {
        return eventId;
    }

    public int getCostTime() {
        return costTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public boolean isMustInSession() {
        return mustInSession;
    }
}
