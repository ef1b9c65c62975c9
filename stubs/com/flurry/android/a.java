/*
 * Stand-in for the analytics service, whose server can't be reached here: it keeps whether a
 * session is on and writes each event, with its parameters, to the log under the tag "Analytics".
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class a {
    private static final String TAG = "Analytics";
    private static boolean sessionActive;

    private a() {}

    /** Starts a session and tells the listener. */
    public static void a(b listener) {
        sessionActive = true;
        Log.i(TAG, "session started");
        if (listener != null) {
            listener.a();
        }
    }

    /** Whether a session is on. */
    public static boolean a() {
        return sessionActive;
    }

    /** Records an event with one parameter. */
    public static void a(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    /** Records an event with its parameters. */
    public static void a(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    /** Ends the session. */
    public static void b() {
        sessionActive = false;
        Log.i(TAG, "session ended");
    }
}
