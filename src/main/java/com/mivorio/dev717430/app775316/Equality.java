/*
 * Static int equality: true only when a and b hold the same value.
 */
package com.mivorio.dev717430.app775316;

final class Equality {
    private Equality() {}

    static boolean equal(int a, int b) {
        return a == b;
    }
}
