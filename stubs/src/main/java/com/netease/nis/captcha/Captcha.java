// Stand-in for the maker's captcha SDK (not served; no challenge is shown here): how a challenge closed.
package com.netease.nis.captcha;

public class Captcha {
    public enum CloseType {
        USER_CLOSE
    }
}
