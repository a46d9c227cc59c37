package com.netease.cloudmusic.module.reactnative.rpc.msgpack;

/**
 * Value types of MessagePack lead bytes: 1 nil, 2 boolean, 3 integer, 4 float, 5 string, 6 binary,
 * 7 array, 8 map, 9 ext; 0 for the unused 0xc1.
 */
class MsgFormat {
    static final int NIL = 1;
    static final int BOOLEAN = 2;
    static final int INTEGER = 3;
    static final int FLOAT = 4;
    static final int STRING = 5;
    static final int BINARY = 6;
    static final int ARRAY = 7;
    static final int MAP = 8;
    static final int EXTENSION = 9;

    static boolean isFixInt(byte b) {
        // positive fixint 0x00-0x7f, negative fixint 0xe0-0xff
        return (b & 0x80) == 0 || (b & 0xe0) == 0xe0;
    }

    static boolean isFixStr(byte b) {
        return (b & 0xe0) == 0xa0;
    }

    static boolean isFixedArray(byte b) {
        return (b & 0xf0) == 0x90;
    }

    static boolean isFixedMap(byte b) {
        return (b & 0xf0) == 0x80;
    }

    static int getType(byte b) {
        if (isFixInt(b)) {
            return INTEGER;
        } else if (isFixedMap(b)) {
            return MAP;
        } else if (isFixedArray(b)) {
            return ARRAY;
        } else if (isFixStr(b)) {
            return STRING;
        }
        switch (b & 0xff) {
            case 0xc0:
                return NIL;
            case 0xc2:
            case 0xc3:
                return BOOLEAN;
            case 0xc4:
            case 0xc5:
            case 0xc6:
                return BINARY;
            case 0xc7:
            case 0xc8:
            case 0xc9:
            case 0xd4:
            case 0xd5:
            case 0xd6:
            case 0xd7:
            case 0xd8:
                return EXTENSION;
            case 0xca:
            case 0xcb:
                return FLOAT;
            case 0xcc:
            case 0xcd:
            case 0xce:
            case 0xcf:
            case 0xd0:
            case 0xd1:
            case 0xd2:
            case 0xd3:
                return INTEGER;
            case 0xd9:
            case 0xda:
            case 0xdb:
                return STRING;
            case 0xdc:
            case 0xdd:
                return ARRAY;
            case 0xde:
            case 0xdf:
                return MAP;
            default:
                return 0;
        }
    }
}
