/*
 * Decodes MessagePack-encoded bytes from one array by moving a single read cursor forward. A
 * caller first peeks at the next value's category with getNextType and then calls the matching
 * unpack method, which reads the format byte and the payload. Array and map headers return only a
 * count, so the caller reads that many values (or key/value pairs) itself. Strings can be interned
 * through a per-instance cache keyed by their raw bytes. Ext headers and cache keys are drawn from
 * and returned to small free lists to limit allocation.
 */
package com.netease.cloudmusic.module.reactnative.rpc.msgpack;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

class MsgUnpacker {
    static final int STR_UTF8 = 0;
    static final int STR_ASCII = 1;
    static final int STR_UTF16 = 2;
    
    /**
     * Category for each of the 256 possible format bytes, computed once so that getNextType is a
     * plain array lookup.
     */
    private static final int[] types;

    static {
        types = new int[256];
        for (int i = 0; i <= 255; i++) {
            types[i] = MsgFormat.getType((byte) i);
        }
    }

    private final byte[] data;
    /**
     * Index of the next unread byte; every unpack method advances it past the format byte and all
     * bytes it consumes.
     */
    private int position = 0;

    /**
     * Grows without bound for the life of this unpacker, so repeated strings keep resolving to the
     * same String instance.
     */
    private final HashMap<ByteRange, String> strCache = new HashMap<>(16);

    MsgUnpacker(byte[] data) {
        this.data = data;
    }

    boolean hasNext() {
        return position < data.length;
    }

    int getNextType() {
        byte code = data[position];
        // Masking turns the signed byte into an index from 0 to 255; for example, byte -1 becomes
        // 255.
        return types[code & 0x000000FF];
    }

    void unpackNil() {
        position++;
    }

    boolean unpackBoolean() {
        byte code = data[position++];
        // Any other format byte, not only false's, yields false.
        if (code == (byte) 0xc3) { // true
            return true;
        }
        return false;
    }

    long unpackLong() {
        byte code = data[position++];
        if (MsgFormat.isFixInt(code)) {
            // Fixints are read as the signed byte itself, so 0x7f gives 127 and 0xe0 gives -32.
            return code;
        }

        switch (code) {
            case (byte) 0xcc: // uint 8
                return data[position++] & 0x00000000000000FFL;
            case (byte) 0xcd: // uint 16
                return readShort() & 0x000000000000FFFFL;
            case (byte) 0xce: // uint 32
                int value = readInt();
                // An unsigned value above Integer.MAX_VALUE comes back negative from readInt; for
                // example, 0xFFFFFFFF reads as -1, and 0x7FFFFFFF + 0x80000000 gives 4294967295.
                return value < 0 ? (value & 0x7FFFFFFFL) + 0x0000000080000000L : value;
            case (byte) 0xcf: // uint 64
                long l = readLong();
                // A uint 64 with its top bit set does not fit in a signed long.
                if (l < 0L)
                    throw new MsgPackException("Integer out of long range");
                return l;
            case (byte) 0xd0: // int 8
                return (long)data[position++];
            case (byte) 0xd1: // int 16
                return (long) readShort();
            case (byte) 0xd2: // int 32
                return (long) readInt();
            case (byte) 0xd3: // int 64
                return readLong();
            default:
                throw new MsgPackException(
                        String.format("Expected type %d, but got %d", 3, MsgFormat.getType(code))
                );
        }
    }

    double unpackDouble() {
        byte code = data[position++];
        if (code == (byte) 0xca) { // float 32
            return readFloat();
        }
        // Any format byte other than float 32 is read as an 8-byte double.
        return readDouble();
    }

    String unpackString(boolean keepPayloadAsBuffer) {
        byte code = data[position++];
        int len;
        if (MsgFormat.isFixStr(code)) { // FixStr
            // A fixstr keeps its length in the low five bits; for example, 0xa5 means 5 bytes.
            len = (code & 0x1F);
        } else if (code == (byte) 0xd9) { // str 8
            len = data[position++] & 0x000000FF;
        } else if (code == (byte) 0xda) { // str 16
            len = unpackLength16();
        } else if (code == (byte) 0xdb) { // str 32
            len = unpackLength32();
        } else {
            throw new MsgPackException(String.format("Unexpected format %d", code));
        }
        // An empty string returns before the cache, so empty strings never create a cache entry.
        if (len == 0) {
            return "";
        }
        return unpackStringInternal(keepPayloadAsBuffer, len, STR_UTF8);
    }

    int unpackArrayHeader() {
        byte code = data[position++];
        if (MsgFormat.isFixedArray(code)) { // fixarray
            // Each element takes at least one byte, so a count larger than the bytes remaining is
            // rejected before the caller loops over it.
            return checkRemaining(code & 0x0F);
        } else if (code == (byte) 0xdc) { // array 16
            return checkRemaining(unpackLength16());
        } else {
            // Any format byte that is neither fixarray nor array 16 is read as array 32.
            return checkRemaining(unpackLength32());
        }
    }

    int unpackMapHeader() {
        byte code = data[position++];
        if (MsgFormat.isFixedMap(code)) {
            return checkRemaining(code & 0x0F);
        } else if (code == (byte) 0xde) { // map 16
            return checkRemaining(unpackLength16());
        } else {
            return checkRemaining(unpackLength32());
        }
    }

    ExtHeader unpackExtHeader() {
        byte code = data[position++];
        switch (code) {
            case (byte) 0xc7: // ext 8
                final int len8 = data[position++] & 0x000000FF;
                // For ext 8, 16 and 32 the length comes before the ext type byte.
                return getExtHeader(data[position++], len8);
            case (byte) 0xc8: // ext 16
                int len16 = unpackLength16();
                return getExtHeader(data[position++], len16);
            case (byte) 0xc9: // ext 32
                int len32 = unpackLength32();
                return getExtHeader(data[position++], len32);
            case (byte) 0xd4: // fixext 1
                return getExtHeader(data[position++], 1);
            case (byte) 0xd5: // fixext 2
                return getExtHeader(data[position++], 2);
            case (byte) 0xd6: // fixext 4
                return getExtHeader(data[position++], 4);
            case (byte) 0xd7: // fixext 8
                return getExtHeader(data[position++], 8);
            case (byte) 0xd8: // fixext 16
                return getExtHeader(data[position++], 16);
            default:
                throw new MsgPackException(String.format("Unexpected format %d", code));
        }
    }

    String unpackExtString(ExtHeader header, boolean shadowPayload) {
        // ext type 1 carries a one-byte-per-char string, any other type UTF-16
        String result = unpackStringInternal(
                shadowPayload, header.length, header.type != 1 ? STR_UTF16 : STR_ASCII
        );
        // The header goes back to the pool here, so the caller must not use it after this call.
        recycleExtHeader(header);
        return result;
    }

    /**
     * Free list of headers linked through their next field.
     */
    private ExtHeader extHeaderPool;

    private ExtHeader getExtHeader(byte extType, int len) {
        ExtHeader h = extHeaderPool;
        if (h != null) {
            extHeaderPool = h.next;
            h.next = null;
        } else {
            h = new ExtHeader();
        }
        h.type = extType;
        h.length = len;
        return h;
    }

    private void recycleExtHeader(ExtHeader h) {
        h.next = extHeaderPool;
        extHeaderPool = h;
    }

    private String unpackStringInternal(boolean keepPayloadAsBuffer, int len, int strType) {
        checkRemaining(len);
        // The local copy keeps the string's start position after the cursor has been moved past
        // the payload.
        int position = this.position;
        this.position = position + len;
        if (keepPayloadAsBuffer) {
            // The key points into data rather than copying it, and it stays in use as the map key
            // when a new entry is stored.
            ByteRange b = getByteRange(strType, data, position, len);
            String cached = strCache.get(b);
            if (cached == null) {
                String s = newString(position, len, strType);
                strCache.put(b, s);
                return s;
            }
            // The key is only handed back to the pool when an equal key is already cached.
            recycleByteRange(b);
            return cached;
        }
        return newString(position, len, strType);
    }

    /**
     * Free list of lookup keys, linked through next.
     */
    private ByteRange byteRangePool;

    private ByteRange getByteRange(int strType, byte[] data, int start, int len) {
        ByteRange r = byteRangePool;
        if (r != null) {
            byteRangePool = r.next;
            r.next = null;
        } else {
            r = new ByteRange();
        }
        r.type = strType;
        r.bytes = data;
        r.start = start;
        r.len = len;
        return r;
    }

    private void recycleByteRange(ByteRange r) {
        r.next = byteRangePool;
        byteRangePool = r;
    }

    private String newString(int inputBufferReference, int len, int strType) {
        if (strType == STR_ASCII) {
            char[] chars = new char[len];
            for (int i = 0; i < len; i++) {
                // Each byte becomes one char from 0 to 255.
                chars[i] = (char) (data[inputBufferReference + i] & 0xff);
            }
            return new String(chars);
        } else if (strType == STR_UTF16) {
            // Two bytes per char with the low byte first; for example, 0x41 0x00 gives 'A'. An odd
            // trailing byte is ignored.
            int len2 = len/2;
            char[] chars = new char[len2];
            for (int i = 0; i < len2; i++) {
                int offset = i * 2 + inputBufferReference;
                // The sign extension from the shift is cut off by the char cast, which keeps only
                // 16 bits.
                chars[i] = (char) ((data[offset] & 0xff) | (data[offset + 1] << 8));
            }
            return new String(chars);
        } else {
            return new String(data, inputBufferReference, len, StandardCharsets.UTF_8);
        }
    }

    private int unpackLength16() {
        return readShort() & 0x0000FFFF;
    }

    private int checkRemaining(int len) {
        // Written as a subtraction so that a large len cannot overflow position + len.
        if (len < 0 || len > data.length - position) {
            throw new MsgPackException("Data length over limit");
        }
        return len;
    }

    private int unpackLength32() {
        int len = readInt();
        // A 32-bit length of 2^31 or more reads as negative and is rejected.
        if (len < 0) {
            throw new MsgPackException("Data length over limit");
        }
        return len;
    }

    private short readShort() {
        // Big-endian: the first byte holds the high-order bits.
        short r = (short) ((data[position] << 8) | (data[position+1] & 0x000000FF));
        position += 2;
        return r;
    }

    private int readInt() {
        int r = (data[position] << 24) | (data[position+1] & 0x000000FF) << 16
                | (data[position+2] & 0x000000FF) << 8 | (data[position+3] & 0x000000FF);
        position += 4;
        return r;
    }

    private long readLong() {
        // Only the first byte keeps its sign, and it lands in the top byte; the others are masked
        // to unsigned values.
        long r = ((long) data[position] << 56)
                | (data[position+1] & 0x00000000000000FFL) << 48
                | (data[position+2] & 0x00000000000000FFL) << 40
                | (data[position+3] & 0x00000000000000FFL) << 32
                | (data[position+4] & 0x00000000000000FFL) << 24
                | (data[position+5] & 0x00000000000000FFL) << 16
                | (data[position+6] & 0x00000000000000FFL) << 8
                | (data[position+7] & 0x00000000000000FFL);
        position += 8;
        return r;
    }

    private float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    private double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Lookup key that compares strings by encoding type and raw bytes, so two equal payloads found
     * at different offsets match one cache entry.
     */
    static class ByteRange {
        byte[] bytes;
        int start;
        int len;
        int type;
        ByteRange next;

        @Override
        public boolean equals(Object o) {
            // Only other ByteRange instances are expected, since this cast has no type check.
            ByteRange b2 = (ByteRange) o;
            if (type != b2.type) {
                return false;
            } else if (len != b2.len) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                if (bytes[start + i] != b2.bytes[b2.start + i]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 31 + type;
            result = result * 31 + len;
            // The hash covers the same type, length and bytes that equals compares, so equal
            // ranges always share a hash.
            for (int i = start, d = len + start; i < d; i++) {
                result = result * 31 + bytes[i];
            }
            return result;
        }
    }
}
