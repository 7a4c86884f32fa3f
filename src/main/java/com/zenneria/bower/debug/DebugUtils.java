/*
 * Logging gated by a static flag: w and i reach android.util.Log only after setDebug has found the
 * app debuggable, and before any setDebug call they drop everything.
 */
package com.zenneria.bower.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {

    /**
     * Logs through android.util.Log, only while the app is debuggable.
     */
    public static class Log {
        private static boolean mDebug = false;

        public static void setDebug(Context context) {
            // Each call overwrites the flag, so the last context passed decides.
            mDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public static void w(String tag, String msg) {
            if (mDebug) {
                android.util.Log.w(tag, msg);
            }
        }

        public static void i(String tag, String msg) {
            if (mDebug) {
                android.util.Log.i(tag, msg);
            }
        }
    }
}
