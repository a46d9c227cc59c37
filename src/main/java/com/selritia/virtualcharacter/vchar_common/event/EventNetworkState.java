/*
 * Carries one network flag in a public field that is set by the constructor and can be changed
 * afterwards.
 */
package com.selritia.virtualcharacter.vchar_common.event;

/**
 * 网络连接状态事件
 *
 */

public class EventNetworkState {
    public boolean isConnected;

    public EventNetworkState(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
