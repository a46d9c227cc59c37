// Stand-in for the maker's UI kit (not served): something an audio control can play.
package com.netease.yunxin.kit.corekit.im2.audioplayer;

public interface Playable {
    /** The file path or URL of the audio. */
    String getPath();

    /** In milliseconds. */
    long getDuration();
}
