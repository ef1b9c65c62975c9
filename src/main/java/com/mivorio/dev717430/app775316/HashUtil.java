/*
 * Each call multiplies the seed by 37 and adds the value, wrapping on int overflow; e.g. hash(2,
 * 3) = 77. The array form adds Arrays.hashCode instead.
 */
package com.mivorio.dev717430.app775316;

import java.util.Arrays;

/**
 * Folds values into a running hash, seed first.
 */
final class HashUtil {
    private static final int PRIME = 37;

    private HashUtil() {}

    static int hash(int seed, int value) {
        return seed * PRIME + value;
    }

    static int hash(int seed, Object[] values) {
        return seed * PRIME + Arrays.hashCode(values);
    }
}
