/*
 * Keeps the running Application in a static field for code that has no Context, and starts the
 * analytics session. getInstance returns null until onCreate has run.
 */
package com.mivorio.dev717430.app775316;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Starts the analytics session; the listener logs app_launch once it is on.
        FlurryAgent.registerListener(new AnalyticsSessionListener());
        FlurryAgent.onStartSession(this);
    }
}
