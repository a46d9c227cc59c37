// Stand-in for the maker's IM SDK internals (not served): collection helpers.
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    public interface Transformer<A, B> {
        B transform(A element);
    }

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** A new list of each element transformed; a null list gives an empty one. */
    public static <A, B> List<B> transform(List<A> list, Transformer<A, B> transformer) {
        List<B> result = new ArrayList<>();
        if (list != null) {
            for (A element : list) {
                result.add(transformer.transform(element));
            }
        }
        return result;
    }
}
