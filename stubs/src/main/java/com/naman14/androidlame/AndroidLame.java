// Stand-in for the AndroidLame library (not served): its MP3 encoder is native LAME, which cannot load
// here, and an MP3 encoder would outgrow its one caller. This plain stand-in encodes nothing: encode and
// flush report 0 bytes written, so a recording made through it is an empty file.
package com.naman14.androidlame;

public class AndroidLame {
    private boolean closed;

    AndroidLame(LameBuilder builder) {
    }

    /** Returns the number of MP3 bytes written to mp3buf: none here. */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (closed) {
            throw new IllegalStateException("encoder closed");
        }
        return 0;
    }

    public int flush(byte[] mp3buf) {
        return 0;
    }

    public void close() {
        closed = true;
    }
}
