// Stand-in for the maker's extension library (not served): a value made by its function on the first get.
package com.netease.android.extension.usage;

import com.netease.android.extension.func.NFunc0R;

public class NLazy<T> {
    private final NFunc0R<T> factory;
    private T value;
    private boolean made;

    public NLazy(NFunc0R<T> factory) {
        this.factory = factory;
    }

    public synchronized T get() {
        if (!made) {
            value = factory.call();
            made = true;
        }
        return value;
    }
}
