/*
 * Sends page-view and banner-ad events to Flurry and ends the Flurry session. Each of these calls
 * returns without doing anything unless Flurry reports an active session.
 */
package com.mivorio.dev717430.app775316;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {

    public static void logPageView(final String activityType) {
        if (!isEnabled()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev717430.app775316");
        // A null or empty activity type is left out, so the event then carries only the package
        // name.
        if (activityType != null && !activityType.equals(""))
            params.put("activity_type", activityType);
        FlurryAgent.logEvent("page_view", params);
    }

    public static boolean isEnabled() {
        return FlurryAgent.isSessionActive();
    }

    public static void endSession() {
        if (!isEnabled()) {
            return;
        }

        FlurryAgent.onEndSession(MivorioApplication.getInstance());
    }

    public static void logBannerAd() {
        if (!isEnabled()) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev717430.app775316");
        FlurryAgent.logEvent("banner_ad", params);
    }

}
