package com.selritia.virtualcharacter.vchar_common.network.bean;

/**
 * Envelope of every backend reply: {"code": ..., "msg": ..., "data": ...}.
 */
public class CommonContext<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
