/*
 * Has no explicit constructor, so its three public strings are null until assigned.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * 羁绊页面Event通道
 * 
 */

public class FetterUnreadEvent {
    public String characterId;
    public String noticeId;
    public String characterAvatar;
}
