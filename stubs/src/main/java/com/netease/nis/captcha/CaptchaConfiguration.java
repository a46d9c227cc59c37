// Stand-in for the maker's captcha SDK (not served; no challenge is shown here): challenge settings.
package com.netease.nis.captcha;

public class CaptchaConfiguration {
    public static class Builder {
        private long timeout;

        public Builder timeout(long timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }
    }
}
