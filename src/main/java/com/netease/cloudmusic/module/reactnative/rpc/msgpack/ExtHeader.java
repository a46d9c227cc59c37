package com.netease.cloudmusic.module.reactnative.rpc.msgpack;

/**
 * Type and payload length of a MessagePack ext value. MsgUnpacker pools these through next.
 */
class ExtHeader {
    byte type;
    int length;
    ExtHeader next;
}
