/*
 * Receives FlurryAgent's session callback, which MivorioApplication registers before it starts the
 * session. When a session begins, it tags the session with the package name and logs an app_launch
 * event.
 */
package com.mivorio.dev717430.app775316;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

final class AnalyticsSessionListener
        implements FlurryAgentListener {
    @Override
    public final void onSessionStarted() {
        // The package name is passed once on its own and again inside the app_launch parameters.
        FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev717430.app775316");
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev717430.app775316");
        FlurryAgent.logEvent("app_launch", params);
    }
}
