// Stand-in for the analytics SDK's A/B test part (com.cydanex.mobidroid.abtest, not served).
package com.cydanex.mobidroid.abtest;

public interface OnVariableReceived<V> {
    void onReceived(V value);
}
