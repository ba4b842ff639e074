/*
 * Null-tolerant collection check: a null collection counts as empty.
 */
package com.bytedance.bdlocation;

import java.util.Collection;

public final class Util {

    private Util() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
