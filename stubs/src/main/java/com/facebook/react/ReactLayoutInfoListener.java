// Stand-in for the interface ReactInstanceManager.ReactLayoutInfoListener that only the maker's
// fork of React Native has: its views report what they draw and lay out. Upstream views never call
// it.
package com.facebook.react;

import android.view.View;

import java.util.Map;

public interface ReactLayoutInfoListener {
    void onChildDraw(View child, Map<Object, Object> extraInfo);

    void onChildLayout(View child, Map<Object, Object> extraInfo);
}
