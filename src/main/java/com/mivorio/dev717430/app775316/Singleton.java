/*
 * Creates its one instance lazily, when the holder class is first used.
 */
package com.mivorio.dev717430.app775316;

public final class Singleton {
    static final class InstanceHolder {
        public static final Singleton INSTANCE = new Singleton();
    }

    private Singleton() {}

}
