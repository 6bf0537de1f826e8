/*
 * Null-safe emptiness check for a collection that treats a null reference as empty.
 */
package com.easy.common.commonutils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isNullOrEmpty(final Collection c) {
        return c == null || c.isEmpty();
    }
}
