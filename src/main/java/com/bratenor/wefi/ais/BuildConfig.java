package com.bratenor.wefi.ais;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
