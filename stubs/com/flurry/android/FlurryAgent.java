/*
 * Stand-in for the analytics service, whose server can't be reached here: it keeps whether a
 * session is on and writes each event, with its parameters, to the log under the tag "Analytics".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Unlike Flurry's SDK, which sends events and session properties to its servers, this stub only
 * writes them to the log and ignores the session calls' context.
 */
public final class FlurryAgent {
    private static final String TAG = "Analytics";
    private static boolean sessionActive;
    private static FlurryAgentListener listener;

    private FlurryAgent() {}

    /** The listener is told when a session starts. */
    public static void registerListener(FlurryAgentListener sessionListener) {
        listener = sessionListener;
    }

    /** Starts a session and tells the listener. */
    public static void onStartSession(Context context) {
        sessionActive = true;
        Log.i(TAG, "session started");
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    /** Whether a session is on. */
    public static boolean isSessionActive() {
        return sessionActive;
    }

    /** Records a property of the session. */
    public static void addSessionProperty(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    /** Records an event with its parameters. */
    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    /** Ends the session. */
    public static void onEndSession(Context context) {
        sessionActive = false;
        Log.i(TAG, "session ended");
    }
}
