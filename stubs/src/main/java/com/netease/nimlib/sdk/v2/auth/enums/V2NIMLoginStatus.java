// Stand-in for the maker's IM SDK (not served): the login state of the IM client.
package com.netease.nimlib.sdk.v2.auth.enums;

public enum V2NIMLoginStatus {
    V2NIM_LOGIN_STATUS_LOGOUT,
    V2NIM_LOGIN_STATUS_LOGINED,
    V2NIM_LOGIN_STATUS_LOGINING
}
