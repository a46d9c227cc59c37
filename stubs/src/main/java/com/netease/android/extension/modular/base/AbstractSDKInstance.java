// Stand-in for the maker's URS sign-in SDK (not served): the base of SDK instances; holds the application
// context the SDK was started with.
package com.netease.android.extension.modular.base;

import android.content.Context;

public abstract class AbstractSDKInstance {
    public static Context APPLICATION_CONTEXT;
}
