package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * Reply to a chat trigger event (api/event/userTriggerEvent). No code reads its fields yet.
 */
public class ChatTriggerBean {
}
