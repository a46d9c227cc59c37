/*
 * Carries one isLogin flag, which is public and set at construction.
 */
package com.selritia.virtualcharacter.vchar_common.event.eventObject;

/**
 * IM登录监听
 * 
 */

public class IMLoginEvent {
    public boolean isLogin;

    public IMLoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
