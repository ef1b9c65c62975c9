/*
 * Stand-in for the analytics service's session listener (the service's server can't be reached
 * here): onSessionStarted() is called once a session has started.
 */
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
