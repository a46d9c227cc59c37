package com.netease.cloudmusic.reactnative.utils;

/**
 * Ends a transfer early; the code tells why (1: the QuitGuard asked to quit).
 */
public class TransferException extends Exception {
    public TransferException(int code) {
        super("transfer stopped, code " + code);
    }
}
