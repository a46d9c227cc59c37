// Stand-in for the maker's IM SDK (not served): friends live on the IM server, which this build lacks.
// The account has no friend and no application here: lists are empty, checks say "not a friend", and
// every change fails with V2NIMError.NO_SERVER.
package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2NIMFriendService {
    private final List<V2NIMFriendListener> listeners = new CopyOnWriteArrayList<>();

    public void addFriend(String accountId, V2NIMFriendAddParams params, V2NIMSuccessCallback<Void> success,
                          V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void deleteFriend(String accountId, V2NIMFriendDeleteParams params, V2NIMSuccessCallback<Void> success,
                             V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void acceptAddApplication(V2NIMFriendAddApplication application, V2NIMSuccessCallback<Void> success,
                                     V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void rejectAddApplication(V2NIMFriendAddApplication application, String postscript,
                                     V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void setFriendInfo(String accountId, V2NIMFriendSetParams params, V2NIMSuccessCallback<Void> success,
                              V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> success, V2NIMFailureCallback failure) {
        LocalCallbacks.succeed(success, new ArrayList<>());
    }

    public void getFriendByIds(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMFriend>> success,
                               V2NIMFailureCallback failure) {
        LocalCallbacks.succeed(success, new ArrayList<>());
    }

    public void checkFriend(List<String> accountIds, V2NIMSuccessCallback<Map<String, Boolean>> success,
                            V2NIMFailureCallback failure) {
        Map<String, Boolean> result = new HashMap<>();
        if (accountIds != null) {
            for (String id : accountIds) {
                result.put(id, false);
            }
        }
        LocalCallbacks.succeed(success, result);
    }

    /**
     * The one query here that fails with V2NIMError.NO_SERVER instead of answering empty; the SDK
     * answers it with the account's friend applications.
     */
    public void getAddApplicationList(V2NIMFriendAddApplicationQueryOption option,
                                      V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> success,
                                      V2NIMFailureCallback failure) {
        LocalCallbacks.noServer(failure);
    }

    public void getAddApplicationUnreadCount(V2NIMSuccessCallback<Integer> success, V2NIMFailureCallback failure) {
        LocalCallbacks.succeed(success, 0);
    }

    public void setAddApplicationRead(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        LocalCallbacks.succeed(success, null);
    }

    public void addFriendListener(V2NIMFriendListener listener) {
        listeners.add(listener);
    }

    public void removeFriendListener(V2NIMFriendListener listener) {
        listeners.remove(listener);
    }
}
