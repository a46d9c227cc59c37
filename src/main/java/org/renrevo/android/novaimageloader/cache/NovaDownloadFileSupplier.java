package org.renrevo.android.novaimageloader.cache;

import com.facebook.common.internal.Supplier;

import java.io.File;

/**
 * Supplies the file an image request downloads to. A cache key carries it along but leaves it out
 * of equality.
 */
public interface NovaDownloadFileSupplier extends Supplier<File> {
}
