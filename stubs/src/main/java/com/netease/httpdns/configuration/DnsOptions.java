// Stand-in for the maker's httpdns SDK (not served): the options the project sets when it starts
// the service.
package com.netease.httpdns.configuration;

public class DnsOptions {
    private final boolean openScope;

    private DnsOptions(Builder builder) {
        openScope = builder.openScope;
    }

    public boolean isOpenScope() {
        return openScope;
    }

    public static class Builder {
        private String productKey;
        private boolean useHttp;
        private boolean openScope;

        public Builder setProductKey(String productKey) {
            this.productKey = productKey;
            return this;
        }

        public Builder setUseHttp(boolean useHttp) {
            this.useHttp = useHttp;
            return this;
        }

        public DnsOptions build() {
            return new DnsOptions(this);
        }
    }
}
