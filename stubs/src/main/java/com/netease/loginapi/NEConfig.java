// Stand-in for the maker's URS sign-in SDK (not served): the app registration of one product, made by
// requestInitMobApp.
package com.netease.loginapi;

public class NEConfig {
    private final String product;
    private final String id;

    NEConfig(String product, String id) {
        this.product = product;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Forgets the registration; the product must be initialised again. */
    public void reset() {
        URSdk.removeConfig(product);
    }
}
