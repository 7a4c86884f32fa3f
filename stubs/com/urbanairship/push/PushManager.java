// Stand-in for Urban Airship's push manager: there is no push server, so no pushes arrive; it logs
// what the app sets. The app's receiver takes ACTION_NOTIFICATION_OPENED when a notification is opened.
package com.urbanairship.push;

import com.urbanairship.Logger;

public class PushManager {
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

    private static final PushManager mShared = new PushManager();
    private final PushPreferences mPreferences = new PushPreferences();

    public static void enablePush() {
        Logger.info("push enabled");
    }

    public static PushManager shared() {
        return mShared;
    }

    public void setIntentReceiver(Class<?> receiver) {
        Logger.info("intent receiver: " + receiver.getName());
    }

    public PushPreferences getPreferences() {
        return mPreferences;
    }
}
