// Stand-in for the Urban Airship SDK's entry point: there is no push server; takeOff only logs.
package com.urbanairship;

import android.app.Application;

public class UAirship {
    public static void takeOff(Application application) {
        Logger.info("took off: " + application.getPackageName());
    }
}
