package com.ixtetix.diamond;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
