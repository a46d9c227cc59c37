// Stand-in for the maker's URS oauth service (not served; sign-in is not rebuilt): authorizing needs
// the third-party app and its servers, which are not here, so every authorization is refused through
// the caller's callback.
package com.netease.oauth;

import android.app.Activity;
import android.content.Intent;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSException;
import com.netease.oauth.expose.AuthConfig;

public class URSOauth {
    public static final int ERR_AUTH_UNAVAILABLE = 501;
    public static URSOauth obtain(String product) {
        return new URSOauth();
    }

    public void authorize(Activity activity, AuthConfig.AuthChannel channel, URSAPICallback callback) {
        String message = channel + " 授权不可用";
        callback.onError(URSAPI.OAUTH, 1, ERR_AUTH_UNAVAILABLE, 0, message, new URSException(message, null), null);
    }

    /** No authorization is ever under way, so no result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
