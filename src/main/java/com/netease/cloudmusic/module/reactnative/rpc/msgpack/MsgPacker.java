/*
 * Builds a MessagePack byte stream in a growable array: each pack call appends one encoded item at
 * position count, and getData copies out the used bytes. Multi-byte fields are written big-endian
 * by the writeByteAnd helpers, and each helper reserves its full length through ensureCapacity
 * before writing. Container headers record only counts, so the caller must pack exactly that many
 * items after them.
 */
package com.netease.cloudmusic.module.reactnative.rpc.msgpack;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class MsgPacker {

    /**
     * Upper bound for normal growth. A request larger than this is granted only as
     * Integer.MAX_VALUE.
     */
    private static final int MAX_SIZE = Integer.MAX_VALUE - 8;

    /**
     * Starts at 8192 bytes; only the first count bytes hold data.
     */
    private byte[] data = new byte[8192];
    private int count;

    MsgPacker() {
    }

    byte[] getData() {
        // Returns a trimmed copy, so later appends do not change an earlier result.
        return Arrays.copyOf(data, count);
    }

    void packNil() {
        writeByte((byte) 192);
    }

    void packBoolean(boolean value) {
        writeByte(value ? (byte) 195 : (byte) 194);
    }

    /**
     * Picks the shortest form by range: -20 fits in one byte, -100 takes a prefix plus one byte,
     * 300 takes a prefix plus the two bytes 0x01 0x2C, and 70000 takes a prefix plus four bytes.
     */
    void packInt(int value) {
        if (value < -32768) {
            writeByteAndInt((byte) 210, value);
        } else if (value < -128) {
            writeByteAndShort((byte) 209, (short) value);
        } else if (value < -32) {
            writeByteAndByte((byte) 208, (byte) value);
        } else if (value < 128) {
            writeByte((byte) value);
        } else if (value < 256) {
            writeByteAndByte((byte) 204, (byte) value);
        } else if (value < 65536) {
            // Values from 32768 to 65535 overflow a signed short, but the cast keeps the low 16
            // bits, so 40000 is still written as 0x9C 0x40.
            writeByteAndShort((byte) 205, (short) value);
        } else {
            writeByteAndInt((byte) 206, value);
        }
    }

    /**
     * Same ladder as packInt, extended to 64 bits. Values up to 4294967295 are cast to int, which
     * keeps the low 32 bits, before the four-byte unsigned form is written.
     */
    void packLong(long value) {
        if (value < -2147483648L) {
            writeByteAndLong((byte) 211, value);
        } else if (value < -32768L) {
            writeByteAndInt((byte) 210, (int) value);
        } else if (value < -128L) {
            writeByteAndShort((byte) 209, (short) value);
        } else if (value < -32L) {
            writeByteAndByte((byte) 208, (byte) value);
        } else if (value < 128L) {
            writeByte((byte) value);
        } else if (value < 256L) {
            writeByteAndByte((byte) 204, (byte) value);
        } else if (value < 65536L) {
            writeByteAndShort((byte) 205, (short) value);
        } else if (value < 4294967296L) {
            writeByteAndInt((byte) 206, (int) value);
        } else {
            writeByteAndLong((byte) 207, value);
        }
    }

    void packDouble(double value) {
        // only double
        writeByteAndDouble((byte) 203, value);
    }

    void packString(String string) {
        if (string.length() == 0) {
            writeByte((byte) 160); // 0xa0
            return;
        }

        // The header length is the UTF-8 byte count, not the char count: "é" is one char but two
        // bytes, so it gets the header 0xa0|2.
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        int size = bytes.length;
        if (size < 32) {
            writeByte((byte) (0xa0 | size));
        } else if (size < 256) {
            // raw 8
            writeByteAndByte((byte) 0xd9, (byte) size);
        } else if (size < 65536) {
            // raw 16
            writeByteAndShort((byte) 0xda, (short) size);
        } else {
            // raw 32
            writeByteAndInt((byte) 0xdb, size);
        }
        // Payload space is reserved here because the header helpers reserve room only for the
        // header.
        ensureCapacity(count + size);
        System.arraycopy(bytes, 0, data, count, size);
        count += size;
    }

    void packArrayHeader(int size) {
        if (size < 16) {
            writeByte((byte) (0x90 | size));
        } else if (size < 65536) {
            writeByteAndShort((byte) 0xdc, (short) size);
        } else {
            writeByteAndInt((byte) 0xdd, size);
        }
    }

    void packMapHeader(int size) {
        if (size < 16) {
            writeByte((byte) (0x80 | size));
        } else if (size < 65536) {
            writeByteAndShort((byte) 0xde, (short) size);
        } else {
            writeByteAndInt((byte) 0xdf, size);
        }
    }

    private void writeByte(byte b) {
        ensureCapacity(count + 1);
        data[count++] = b;
    }

    private void writeByteAndByte(byte b, byte v) {
        ensureCapacity(count + 2);

        data[count++] = b;
        data[count++] = v;
    }

    private void writeByteAndShort(byte b, short v) {
        ensureCapacity(count + 3);

        data[count++] = b;
        data[count++] = (byte) (v >> 8);
        data[count++] = (byte) v;
    }

    private void writeByteAndInt(byte b, int v) {
        ensureCapacity(count + 5);

        data[count++] = b;
        data[count++] = (byte) (v >> 24);
        data[count++] = (byte) (v >> 16);
        data[count++] = (byte) (v >> 8);
        data[count++] = (byte) v;
    }

    private void writeByteAndLong(byte b, long v) {
        ensureCapacity(count + 9);

        data[count++] = b;
        data[count++] = (byte) (v >> 56);
        data[count++] = (byte) (v >> 48);
        data[count++] = (byte) (v >> 40);
        data[count++] = (byte) (v >> 32);
        data[count++] = (byte) (v >> 24);
        data[count++] = (byte) (v >> 16);
        data[count++] = (byte) (v >> 8);
        data[count++] = (byte) v;
    }

    private void writeByteAndDouble(byte b, double v) {
        // Writes the IEEE 754 bits of the double as eight big-endian bytes after the prefix.
        writeByteAndLong(b, Double.doubleToRawLongBits(v));
    }

    /**
     * Grows to the larger of the request and double the current size, so a full 8192-byte buffer
     * that needs 8193 becomes 16384. Near the limit the size is clamped to MAX_SIZE, or to
     * Integer.MAX_VALUE when the request itself exceeds MAX_SIZE.
     */
    private void ensureCapacity(int capacity) {
        int data_len = data.length;

        if (capacity > data_len) {
            int nextSize = Math.max(capacity, data_len << 1);
            if (nextSize > MAX_SIZE) {
                nextSize = capacity <= MAX_SIZE ? MAX_SIZE : Integer.MAX_VALUE;
            }

            data = Arrays.copyOf(data, nextSize);
        }
    }

}
