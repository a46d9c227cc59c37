/*
 * Variant of the cache key factory that keeps the inherited host rewriting and download-file
 * supplier but produces a NovaDimensionCacheKey. That key also receives a dimension parameter key
 * and a separator, both fixed at construction.
 */
package org.renrevo.android.novaimageloader.imagepipeline.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.NovaImageRequests;

import java.util.HashSet;

import javax.annotation.Nullable;

import org.renrevo.android.novaimageloader.cache.NovaDimensionCacheKey;

public class NovaDimensionCacheKeyFactory extends NovaCacheKeyFactory {
    private final String mDimensionParamKey;
    private final String mDimensionSeparator;

    public NovaDimensionCacheKeyFactory(HashSet<String> cnds, String domain,
                                        String dimensionParamKey, String dimensionSeparator) {
        super(cnds, domain);
        mDimensionParamKey = dimensionParamKey;
        mDimensionSeparator = dimensionSeparator;
    }

    /**
     * Uses the same rewritten URI as the parent, so host aliasing applies here too. The two
     * dimension strings are passed unchanged for every request, and callerContext is ignored.
     */
    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, @Nullable Object callerContext) {
        return new NovaDimensionCacheKey(
                getCacheKeySourceUri(sourceUri),
                NovaImageRequests.getNovaDownloadFileSupplier(request),
                mDimensionParamKey,
                mDimensionSeparator
        );
    }
}
