// Stand-in for the Flurry analytics SDK: it logs what the app reports and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started: " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "event: " + eventId);
    }
}
