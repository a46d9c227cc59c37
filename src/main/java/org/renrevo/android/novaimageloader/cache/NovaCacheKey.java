/*
 * Cache key wrapping a Uri and a download-file supplier. Equality, hashing and the URI string all
 * come from the Uri alone, so keys with different suppliers but the same Uri match.
 */
package org.renrevo.android.novaimageloader.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;

public class NovaCacheKey implements CacheKey {

    protected Uri mUri;
    protected NovaDownloadFileSupplier mNovaDownloadFileSupplier;

    public NovaCacheKey(Uri uri, NovaDownloadFileSupplier downloadFileSupplier) {
        mUri = uri;
        mNovaDownloadFileSupplier = downloadFileSupplier;
    }

    public Uri getUri() {
        return mUri;
    }

    public NovaDownloadFileSupplier getNovaDownloadFileSupplier() {
        return mNovaDownloadFileSupplier;
    }

    @Override
    public String toString() {
        return mUri.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class check means a subclass key, such as NovaDimensionCacheKey, never equals
        // a plain key, even for the same Uri.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NovaCacheKey that = (NovaCacheKey) o;

        return mUri.equals(that.mUri);
    }

    @Override
    public int hashCode() {
        return mUri.hashCode();
    }

    @Override
    public boolean isResourceIdForDebugging() {
        return false;
    }

    @Override
    public boolean containsUri(Uri uri) {
        return mUri.equals(uri);
    }

    @Override
    public String getUriString() {
        return mUri.toString();
    }
}
