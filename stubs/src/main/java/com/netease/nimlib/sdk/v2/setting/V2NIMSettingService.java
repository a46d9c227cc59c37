// Stand-in for the maker's IM SDK (not served): per-peer mute settings, kept in memory; a muted peer's
// conversation reports isMute().
package com.netease.nimlib.sdk.v2.setting;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps mute modes only in memory and reports success without the IM server, whereas the IM SDK
 * stores them through the server.
 */
public class V2NIMSettingService {
    private final Map<String, V2NIMP2PMessageMuteMode> p2pMuteModes = new ConcurrentHashMap<>();

    public void setP2PMessageMuteMode(String accountId, V2NIMP2PMessageMuteMode muteMode,
                                      V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (accountId == null || accountId.isEmpty() || muteMode == null) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "account or mode missing");
            return;
        }
        p2pMuteModes.put(accountId, muteMode);
        LocalCallbacks.succeed(success, null);
    }

    public V2NIMP2PMessageMuteMode getP2PMessageMuteMode(String accountId) {
        V2NIMP2PMessageMuteMode mode = accountId == null ? null : p2pMuteModes.get(accountId);
        return mode == null ? V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF : mode;
    }
}
