// Stand-in for the AndroidLame library (native LAME, not served): collects the encoder settings.
package com.naman14.androidlame;

public class LameBuilder {
    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    int outSampleRate;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /**
     * This stub's AndroidLame drops these settings; the library's hands them to LAME.
     */
    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
