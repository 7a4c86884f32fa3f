package com.cyvarix.chicagoblackhawks;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
