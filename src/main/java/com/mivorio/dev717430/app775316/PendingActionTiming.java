/*
 * Int codes for the pending action; AdsTest traces each: BEFORE_AD and AFTER_SHOW run within
 * showAd, AFTER_CLOSE only on close, AFTER_CLOSE_OR_FAILURE on either.
 */
package com.mivorio.dev717430.app775316;

/**
 * When InterstitialHelperBase runs the action handed to showAd, as told by getPendingActionTiming().
 */
final class PendingActionTiming {
    static final int BEFORE_AD = 0;
    static final int AFTER_SHOW = 1;
    static final int AFTER_CLOSE = 2;
    static final int AFTER_CLOSE_OR_FAILURE = 3;

    private PendingActionTiming() {}
}
