// Stand-in for the Urban Airship SDK's logger: android.util.Log at logLevel and above.
package com.urbanairship;

import android.util.Log;

public class Logger {
    public static int logLevel = Log.INFO;

    public static void info(String message) {
        if (logLevel <= Log.INFO) {
            Log.i("UALib", message);
        }
    }
}
