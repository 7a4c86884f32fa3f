package com.zenneria.sport.framework.networkservices;

/**
 * Turns the app's network service on and off; Framework keeps it on while it is in the foreground.
 */
public class NetworkServiceInterface {
    public static boolean mServiceEnabled = false;

    public static void enableService() {
        mServiceEnabled = true;
    }

    public static void disableService() {
        mServiceEnabled = false;
    }
}
