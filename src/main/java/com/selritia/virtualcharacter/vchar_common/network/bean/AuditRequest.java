/*
 * Holds text to audit. The constructor fixes matter type 1 and scene code userChatIn for every
 * request.
 */
package com.selritia.virtualcharacter.vchar_common.network.bean;

public class AuditRequest {
    String content;
    int matterType;
    String sceneCode;

    public AuditRequest(String conotent) {
        this.content = conotent;
        this.matterType = 1;
        this.sceneCode = "userChatIn";
    }
}
