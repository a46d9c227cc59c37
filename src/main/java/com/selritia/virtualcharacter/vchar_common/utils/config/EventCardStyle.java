/*
 * Holds the style strings for one kind of event card, keyed by an integer event type: colours for
 * the subtitle background and text, a title background value, and the colour, background and
 * border of the action text. It only stores values and never parses or validates them, so any
 * format check happens where they are applied. Every field has a plain getter and setter, so an
 * instance can be changed after construction.
 */
package com.selritia.virtualcharacter.vchar_common.utils.config;

public class EventCardStyle {
    /**
     * Identifies which kind of event this style belongs to; no range is enforced.
     */
    private int eventType;
    private String eventSubtitleBgColor;
    private String eventSubtitleTextColor;
    private String eventTitleBg;
    private String eventActionTextColor;
    private String eventActionTextBgColor;
    private String eventActionTextBorderColor;

    /**
     * All arguments after the first are strings, so swapping two of them still compiles; the order
     * is type, subtitle background, subtitle text, title background, action text, action
     * background, action border.
     */
    public EventCardStyle(int eventType,
                          String eventSubtitleBgColor, String eventSubtitleTextColor,
                          String eventTitleBg,
                          String eventActionTextColor, String eventActionTextBgColor,
                          String eventActionTextBorderColor) {
        this.eventType = eventType;
        this.eventSubtitleBgColor = eventSubtitleBgColor;
        this.eventSubtitleTextColor = eventSubtitleTextColor;
        this.eventTitleBg = eventTitleBg;
        this.eventActionTextColor = eventActionTextColor;
        this.eventActionTextBgColor = eventActionTextBgColor;
        this.eventActionTextBorderColor = eventActionTextBorderColor;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventSubtitleBgColor() {
        return eventSubtitleBgColor;
    }

    public void setEventSubtitleBgColor(String eventSubtitleBgColor) {
        this.eventSubtitleBgColor = eventSubtitleBgColor;
    }

    public String getEventSubtitleTextColor() {
        return eventSubtitleTextColor;
    }

    public void setEventSubtitleTextColor(String eventSubtitleTextColor) {
        this.eventSubtitleTextColor = eventSubtitleTextColor;
    }

    public String getEventTitleBg() {
        return eventTitleBg;
    }

    public void setEventTitleBg(String eventTitleBg) {
        this.eventTitleBg = eventTitleBg;
    }

    public String getEventActionTextColor() {
        return eventActionTextColor;
    }

    public void setEventActionTextColor(String eventActionTextColor) {
        this.eventActionTextColor = eventActionTextColor;
    }

    public String getEventActionTextBgColor() {
        return eventActionTextBgColor;
    }

    public void setEventActionTextBgColor(String eventActionTextBgColor) {
        this.eventActionTextBgColor = eventActionTextBgColor;
    }

    public String getEventActionTextBorderColor() {
        return eventActionTextBorderColor;
    }

    public void setEventActionTextBorderColor(String eventActionTextBorderColor) {
        this.eventActionTextBorderColor = eventActionTextBorderColor;
    }
}
