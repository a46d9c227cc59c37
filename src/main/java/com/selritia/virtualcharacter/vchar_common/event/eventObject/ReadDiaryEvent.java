/*
 * Holds no data, so the event type alone is the signal.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 阅读日记
 */
public class ReadDiaryEvent {

    public ReadDiaryEvent(){}

}
