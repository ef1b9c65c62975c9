/*
 * Sends activity starts through the shared interstitial: the intent becomes the pending action,
 * and the ad is displayed only when showAd asks for it.
 */
package com.mivorio.dev717430.app775316;

import android.app.Activity;
import android.content.Intent;

final class IntentLauncher {
    private IntentLauncher() {}

    /**
     * Starts the intent through the interstitial, at the moment its timing says.
     */
    static void launch(final Activity activity, final Intent intent) {
        InterstitialHelperBase interstitial = AdLoader.getInterstitial();
        // False means no ad; as AdsTest shows for an unloaded helper, the action has then already
        // run.
        if (interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        })) {
            interstitial.displayAd(activity);
        }
    }
}
