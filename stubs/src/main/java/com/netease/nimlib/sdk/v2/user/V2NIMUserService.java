// Stand-in for the maker's IM SDK (not served): users known locally (the logged-in account and the
// peers of its conversations) and the block list, kept in memory. Profiles live on the IM server,
// which this build lacks.
package com.netease.nimlib.sdk.v2.user;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.LocalImStore;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2NIMUserService {
    private final List<String> blockList = new CopyOnWriteArrayList<>();
    private final List<V2NIMUserListener> listeners = new CopyOnWriteArrayList<>();

    /** Unknown accounts are left out. */
    public void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success,
                            V2NIMFailureCallback failure) {
        List<V2NIMUser> users = new ArrayList<>();
        if (accountIds != null) {
            for (String id : accountIds) {
                if (LocalImStore.current().knowsAccount(id)) {
                    users.add(new V2NIMUser(id));
                }
            }
        }
        LocalCallbacks.succeed(success, users);
    }

    public void getUserListFromCloud(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> success,
                                     V2NIMFailureCallback failure) {
        // Always fails through LocalCallbacks.noServer and never calls success, where the real SDK
        // fetches the profiles from the server.
        LocalCallbacks.noServer(failure);
    }

    public void updateSelfUserProfile(V2NIMUserUpdateParams updateParams, V2NIMSuccessCallback<Void> success,
                                      V2NIMFailureCallback failure) {
        // Likewise fails through LocalCallbacks.noServer, and no profile is changed.
        LocalCallbacks.noServer(failure);
    }

    public void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (accountId == null || accountId.isEmpty()) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "no account");
            return;
        }
        // The block list is held only in this process's memory and is lost when the process ends,
        // unlike the real SDK, which keeps it on the server.
        if (!blockList.contains(accountId)) {
            blockList.add(accountId);
        }
        LocalCallbacks.succeed(success, null);
    }

    public void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> success,
                                        V2NIMFailureCallback failure) {
        blockList.remove(accountId);
        LocalCallbacks.succeed(success, null);
    }

    public void getBlockList(V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        LocalCallbacks.succeed(success, new ArrayList<>(blockList));
    }

    public void addUserListener(V2NIMUserListener listener) {
        listeners.add(listener);
    }

    public void removeUserListener(V2NIMUserListener listener) {
        listeners.remove(listener);
    }
}
