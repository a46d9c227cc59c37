// Stand-in for the maker's Fresco fork member ImageRequest.getNovaDownloadFileSupplier() (not
// published): an upstream request carries no download-file supplier, and nothing here attaches
// one, so a request gives null.
package com.facebook.imagepipeline.request;

import org.renrevo.android.novaimageloader.cache.NovaDownloadFileSupplier;

public final class NovaImageRequests {
    private NovaImageRequests() {
    }

    public static NovaDownloadFileSupplier getNovaDownloadFileSupplier(ImageRequest request) {
        return null;
    }
}
