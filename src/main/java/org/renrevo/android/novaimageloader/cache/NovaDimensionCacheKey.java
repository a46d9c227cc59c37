/*
 * Cache key for network URLs whose query carries a size as width, separator, height. It parses the
 * two numbers and reports the URL with that parameter removed, while the inherited equality still
 * compares the full Uri.
 */
package org.renrevo.android.novaimageloader.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;

public class NovaDimensionCacheKey extends NovaCacheKey {


    private int mWidth;
    private int mHeight;
    private String mBaseUrl;

    public NovaDimensionCacheKey(Uri uri, NovaDownloadFileSupplier downloadFileSupplier, String mQueryName, String mSizeSeparator) {
        super(uri, downloadFileSupplier);
        String baseUrl = uri.toString();
        mBaseUrl = baseUrl;
        if (UriUtil.isNetworkUri(uri)) {
            String regionValue = uri.getQueryParameter(mQueryName);
            if (!TextUtils.isEmpty(regionValue)) {
                if (regionValue.contains(mSizeSeparator)) {
                    mBaseUrl = baseUrl.replace(mQueryName + "=" + regionValue, "");
                    // split treats the separator as a regular expression. Other than two parts
                    // leaves width and height at 0 while the URL stays stripped, and non-numeric
                    // parts make parseInt throw.
                    String[] split = regionValue.split(mSizeSeparator);
                    if (split.length == 2) {
                        mWidth = Integer.parseInt(split[0]);
                        mHeight = Integer.parseInt(split[1]);
                    }
                }
            }
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getComparableWidth() {
        return DimenUtils.convertToComparableDimen(mWidth);
    }

    public int getComparableHeight() {
        return DimenUtils.convertToComparableDimen(mHeight);
    }

    @Override
    public String toString() {
        return mBaseUrl;
    }

    @Override
    public String getUriString() {
        return mBaseUrl;
    }
}
