/*
 * Holds only a nested enum of four playback states.
 */
package com.mivorio.dev717430.app775316;

public final class Player {
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
