/*
 * Stand-in for the ad network, which is not rebuilt here: a banner is a plain bar that says
 * "Ad" and its placement, and the interstitial is PlaceholderInterstitialHelper.
 */
package com.mivorio.dev717430.app775316;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader {
    /**
     * Shared by every screen: built and first loaded on the first getInterstitial call, then kept
     * for the life of the process.
     */
    private static InterstitialHelperBase interstitial;

    private AdLoader() {}

    /**
     * Defaults to the CONTENT placement.
     */
    public static void load(Activity activity, LinearLayout layout) {
        load(activity, layout, AdConfig.AdPlacement.CONTENT);
    }

    public static void load(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
        // A screen without an ad region gets no banner and logs no banner event.
        if (layout == null) {
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad \u00b7 " + placement.name());
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        // 50 dp in pixels for this screen's density, e.g. 100 px at xhdpi (2 px per dp).
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        Analytics.logBannerAd();
    }

    /**
     * Builds and loads the helper lazily, so callers such as IntentLauncher always get a non-null
     * helper.
     */
    static InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new PlaceholderInterstitialHelper();
            interstitial.loadAd();
        }
        return interstitial;
    }

    /**
     * Readies the next interstitial once the last one has run its course.
     */
    public static void reset() {
        // On the very first call this loads twice, once inside getInterstitial and once here.
        getInterstitial().loadAd();
    }
}
