// Stand-in for the maker's JS bridge (com.netease.jsbridge, not served): the answer channel back to the page.
package com.netease.jsbridge;

public interface CallBackFunction {
    /** Sends data to the page as the answer to the call that produced this function. */
    void onCallBack(String data);
}
