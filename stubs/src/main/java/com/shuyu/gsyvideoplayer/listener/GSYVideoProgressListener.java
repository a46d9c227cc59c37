// Stand-in for the GSYVideoPlayer library (not served on Maven Central): playback progress; progress
// and secProgress (buffered) are percent, the positions milliseconds.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
