package com.mivorio.dev717430.app775316;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Each public method here does nothing unless isEnabled() returns true.
 */
public final class Analytics {

    public static void logPageView(final String activityType) {
        if (!isEnabled()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev717430.app775316");
        // A null or empty activity type leaves out the activity_type key, so only package_name is
        // sent.
        if (activityType != null && !activityType.equals(""))
            params.put("activity_type", activityType);
        a.a("page_view", params);
    }

    public static boolean isEnabled() {
        return a.a();
    }

    public static void endSession() {
        if (!isEnabled()) {
            return;
        }

        a.b();
    }

    public static void logBannerAd() {
        if (!isEnabled()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev717430.app775316");
        a.a("banner_ad", params);
    }

}
