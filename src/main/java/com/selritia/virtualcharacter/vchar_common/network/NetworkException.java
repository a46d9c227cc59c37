/*
 * Checked exception carrying a message and an integer msgCode. The one-argument constructor leaves
 * msgCode at 0, which getMsgCode then returns.
 */
package com.selritia.virtualcharacter.vchar_common.network;

public class NetworkException extends Exception {
    int msgCode = 0;

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, int msgCode) {
        super(message);
        this.msgCode = msgCode;
    }

    public int getMsgCode() {
        return msgCode;
    }
}
