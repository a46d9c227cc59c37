// Stand-in for the maker's httpdns SDK (not served): the options the project sets when it starts
// the service.
package com.netease.httpdns.configuration;

public class DnsOptions {
    private final String productKey;
    private final boolean useHttp;
    private final boolean openScope;

    private DnsOptions(Builder builder) {
        productKey = builder.productKey;
        useHttp = builder.useHttp;
        openScope = builder.openScope;
    }

    public String getProductKey() {
        return productKey;
    }

    public boolean isUseHttp() {
        return useHttp;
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
