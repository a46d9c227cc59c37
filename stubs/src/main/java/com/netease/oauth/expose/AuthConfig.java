// Stand-in for the maker's URS oauth SDK (not served): the third-party apps a user can authorize with.
package com.netease.oauth.expose;

public class AuthConfig {
    public enum AuthChannel {
        QQ,
        WEIXIN,
        SINAWEIBO
    }
}
