/*
 * Builds encoded-image cache keys for requests. Before building a key, it replaces the source
 * URI's authority with one shared domain when the URI's host is in a configured set, so the same
 * path on any listed host gets the same key. Each key also carries the request's download-file
 * supplier.
 */
package org.renrevo.android.novaimageloader.imagepipeline.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.NovaImageRequests;

import java.util.HashSet;

import javax.annotation.Nullable;

import org.renrevo.android.novaimageloader.cache.NovaCacheKey;

public class NovaCacheKeyFactory extends DefaultCacheKeyFactory {
    private HashSet<String> mCnds;
    private String mDomain;

    public NovaCacheKeyFactory(HashSet<String> cnds, String domain) {
        mCnds = cnds;
        mDomain = domain;
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, @Nullable Object callerContext) {
        return new NovaCacheKey(
                getCacheKeySourceUri(sourceUri),
                NovaImageRequests.getNovaDownloadFileSupplier(request)
        );
    }

    /**
     * Rewrites only network URIs whose host is in mCnds, and replaces the whole authority with
     * mDomain. If either field is null, the URI is returned unchanged.
     */
    @Override
    public Uri getCacheKeySourceUri(Uri sourceUri) {
        // 通过 CNAME 获取资源
        if(UriUtil.isNetworkUri(sourceUri) && mCnds != null && mDomain != null && mCnds.contains(sourceUri.getHost())) {
            sourceUri = sourceUri.buildUpon().authority(mDomain).build();
        }

        return sourceUri;
    }
}
