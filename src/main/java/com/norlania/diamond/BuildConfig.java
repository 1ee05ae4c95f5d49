package com.norlania.diamond;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
