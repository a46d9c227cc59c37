// Stand-in for the maker's IM SDK (not served): ON mutes a P2P peer's messages, OFF does not.
package com.netease.nimlib.sdk.v2.setting.enums;

public enum V2NIMP2PMessageMuteMode {
    V2NIM_P2P_MESSAGE_MUTE_MODE_OFF,
    V2NIM_P2P_MESSAGE_MUTE_MODE_ON
}
