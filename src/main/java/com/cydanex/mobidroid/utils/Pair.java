package com.cydanex.mobidroid.utils;

/**
 * Two values carried together, for example in a handler message.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
