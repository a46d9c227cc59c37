package com.cydanex.mobidroid.visualization;

import java.util.LinkedList;

/**
 * Activities in the order they were added, each once. Used from the main thread only.
 */
public class UIThreadSet<T> {
    private final LinkedList<T> mItems = new LinkedList<>();

    public void add(T item) {
        if (!mItems.contains(item)) {
            mItems.add(item);
        }
    }

    public void remove(T item) {
        mItems.remove(item);
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /**
     * A copy, last added last.
     */
    public LinkedList<T> getAll() {
        return new LinkedList<>(mItems);
    }
}
