// Stand-in for the GSYVideoPlayer library (not served on Maven Central): what the shared media player
// tells the player view that uses it.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Playback was taken away (another view prepares, or it was released). */
    void onCompletion();

    void onError(int what, int extra);

    void onVideoSizeChanged();
}
