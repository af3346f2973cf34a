package com.sellerio.apmobilesdk.objects;

/**
 * Stateless helper holding a single static hash-mixing function.
 */
public final class HashUtils {
    /**
     * Adds {@code b} to the hash of {@code a} and multiplies the sum by {@code r}.
     */
    public static int combineHashes(int a, int b, int r) {
        // Integer.hashCode(a) is a itself, so a=3, b=4, r=31 gives 217. Overflow wraps.
        return (Integer.hashCode(a) + b) * r;
    }
}
