// Stand-in for the analytics SDK's A/B test part (com.cydanex.mobidroid.abtest, not served).
package com.cydanex.mobidroid.abtest;

/**
 * Told on the main thread when an experiment fetch has finished.
 */
public interface OnExpReceived {
    void onReceived();
}
