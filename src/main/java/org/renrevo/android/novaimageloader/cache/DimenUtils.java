package org.renrevo.android.novaimageloader.cache;

/**
 * Dimension buckets for comparing cached sizes: a size is rounded up to the next power of two, so
 * 300 and 500 both compare as 512. Sizes of 0 or less compare as 0.
 */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int convertToComparableDimen(int dimen) {
        if (dimen <= 0) {
            return 0;
        }
        int bucket = Integer.highestOneBit(dimen);
        return bucket == dimen ? dimen : bucket << 1;
    }
}
