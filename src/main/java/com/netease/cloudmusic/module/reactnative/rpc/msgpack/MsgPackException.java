package com.netease.cloudmusic.module.reactnative.rpc.msgpack;

/**
 * Unchecked, so packing and unpacking methods that declare only JSONException can throw it.
 */
public class MsgPackException extends RuntimeException {
    public MsgPackException(String message) {
        super(message);
    }
}
