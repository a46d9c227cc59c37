// Stand-in for the maker's IM SDK (not served): failure callback of every V2 service call.
package com.netease.nimlib.sdk.v2;

public interface V2NIMFailureCallback {
    void onFailure(V2NIMError error);
}
