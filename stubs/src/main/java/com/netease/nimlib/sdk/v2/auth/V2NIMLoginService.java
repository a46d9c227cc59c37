// Stand-in for the maker's IM SDK (not served): the sign-in side. There is no IM server to check the
// token against: a login with a non-empty account and token succeeds locally and opens that account's
// local store.
package com.netease.nimlib.sdk.v2.auth;

import com.netease.nimlib.sdk.v2.LocalCallbacks;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

public class V2NIMLoginService {
    private volatile V2NIMLoginStatus status = V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
    private volatile String loginUser;

    public void login(String accountId, String token, V2NIMLoginOption option, V2NIMSuccessCallback<Void> success,
                      V2NIMFailureCallback failure) {
        if (accountId == null || accountId.isEmpty() || token == null || token.isEmpty()) {
            LocalCallbacks.fail(failure, V2NIMError.INVALID_PARAMETER, "account or token missing");
            return;
        }
        loginUser = accountId;
        status = V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;
        LocalCallbacks.succeed(success, null);
    }

    public void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        loginUser = null;
        status = V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
        LocalCallbacks.succeed(success, null);
    }

    public V2NIMLoginStatus getLoginStatus() {
        return status;
    }

    /** null while logged out. */
    public String getLoginUser() {
        return loginUser;
    }
}
