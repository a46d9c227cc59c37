package com.netease.cloudmusic.core.jsbridge.handler;

import com.netease.cloudmusic.core.jsbridge.rpc.NativeRpcMessage;
import com.netease.cloudmusic.core.rpc.webcontainer.base.WebType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * supportWebType tells whether a handler applies to a container type. The second handle overload
 * takes the same field types as Message: a JSONObject of params, a JSONArray of data infos and a
 * long sequence.
 */
public interface MessageHandler {

    /**
     * Check if the message handler can handle message from a given web type
     *
     * @return true if this handler can handle specified web type
     */
    boolean supportWebType(WebType webType);

    /**
     * An JSBridge Web Message to handle
     */
    void handle(NativeRpcMessage msg);

    /**
     * An JSBridge Web Message to handle
     *
     * @param name       name of Message.
     * @param params     params of Json
     * @param dataInfos  array of infos
     * @param sequence   bridge sequence
     * @param responseTo responseTo
     */
    void handle(String name, JSONObject params, JSONArray dataInfos, long sequence, String responseTo);

    void release();
}
