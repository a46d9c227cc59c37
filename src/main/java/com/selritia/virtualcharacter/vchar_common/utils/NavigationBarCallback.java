/*
 * Callback that receives a navigation bar height together with whether the bar is shown.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

public interface NavigationBarCallback {
    void onHeight(int height,boolean isShow);
}
