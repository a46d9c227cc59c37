// Stand-in for the maker's extension library (not served): a function of no arguments.
package com.netease.android.extension.func;

public interface NFunc0R<R> {
    R call();
}
