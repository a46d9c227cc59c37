// Stand-in for the analytics SDK's floating window (com.cydanex.mobidroid.floatwindow, not served).
package com.cydanex.mobidroid.floatwindow;

/**
 * Told whether the window could be shown over other apps.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
