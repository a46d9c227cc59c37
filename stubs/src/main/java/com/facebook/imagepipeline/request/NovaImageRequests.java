// Stand-in for the maker's Fresco fork member ImageRequest.getNovaDownloadFileSupplier() (not
// published): the download-file supplier attached to a request; a request without one gives null.
package com.facebook.imagepipeline.request;

import org.renrevo.android.novaimageloader.cache.NovaDownloadFileSupplier;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class NovaImageRequests {
    private static final Map<ImageRequest, NovaDownloadFileSupplier> SUPPLIERS =
            Collections.synchronizedMap(new WeakHashMap<ImageRequest, NovaDownloadFileSupplier>());

    private NovaImageRequests() {
    }

    public static ImageRequest setNovaDownloadFileSupplier(ImageRequest request, NovaDownloadFileSupplier supplier) {
        SUPPLIERS.put(request, supplier);
        return request;
    }

    public static NovaDownloadFileSupplier getNovaDownloadFileSupplier(ImageRequest request) {
        return SUPPLIERS.get(request);
    }
}
